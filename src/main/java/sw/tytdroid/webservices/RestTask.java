/*
 * Runs one HTTP request off the main thread with OkHttp and announces the result as a broadcast.
 * doInBackground executes the request and turns the response into a string through
 * BaseResponseParser.parse. onPostExecute then sends an Intent with the action given to the
 * constructor, carrying that string under HTTP_RESPONSE. Receivers get null as the extra when the
 * request or parsing throws.
 */
package sw.tytdroid.webservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class RestTask extends AsyncTask<Request, Void, String> {

    public static final String HTTP_RESPONSE = "httpResponse";

    private String mAction;
    private Context mContext;
    private OkHttpClient mClient;

    public RestTask(Context context, String action){
        mContext = context;
        mAction = action;
        mClient = new OkHttpClient();
    }

    public RestTask(Context context, String action, OkHttpClient client){
        mContext = context;
        mAction = action;
        mClient = client;
    }

    @Override
    protected String doInBackground(Request... requests) {
        String responseString = null;
        try {
            // Only the first request is used. An empty argument array throws inside the try and
            // also yields null.
            Request request = requests[0];
            Response serverResponse = mClient.newCall(request).execute();
            responseString = BaseResponseParser.parse(serverResponse);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String result){
        Intent intent = new Intent(mAction);
        intent.putExtra(HTTP_RESPONSE, result);
        mContext.sendBroadcast(intent);
        // Drops the context reference once the broadcast is sent, so the finished task no longer
        // holds it.
        mContext = null;
    }
}
