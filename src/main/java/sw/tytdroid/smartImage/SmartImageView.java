package sw.tytdroid.smartImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageView that loads its image from a URL off the main thread.
 */
public class SmartImageView extends ImageView {

	private AsyncImageLoaderCaller caller;

	/**
	 * Built from a layout, this view has no caller, so its loads are not reported.
	 */
	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AsyncImageLoaderCaller caller) {
		super(context);
		this.caller = caller;
	}

	/**
	 * Shows the image once loaded, then tells the caller, if any, whether it loaded. The loads of
	 * many views run in parallel rather than queueing behind each other.
	 */
	public void setImageUrl(String url) {
		// Each call starts a new load and does not cancel an earlier one still running.
		new ImageLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... urls) {
			HttpURLConnection urlConnection = null;
			try {
				urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
				// decodeStream gives null for data it cannot decode, which is then reported as not
				// loaded.
				return BitmapFactory.decodeStream(urlConnection.getInputStream());
			} catch (Exception e) {
				// Any failure, such as a bad URL, no network or a non-HTTP connection, becomes
				// null rather than an error.
				return null;
			} finally {
				// Disconnects on success and on failure alike, after the stream has been decoded.
				if (urlConnection != null)
					urlConnection.disconnect();
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// On failure the view keeps whatever image it already showed.
			if (bitmap != null)
				setImageBitmap(bitmap);
			if (caller != null)
				caller.notifyImageLoaded(bitmap != null);
		}
	}
}
