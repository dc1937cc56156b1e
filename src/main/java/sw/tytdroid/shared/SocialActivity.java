package sw.tytdroid.shared;

import android.content.Intent;
import android.net.Uri;

/**
 * Shares a screen's text and link on Facebook, Twitter or by mail.
 */
public class SocialActivity extends GTMActivity {

	public void shareOnFacebook(String text, String url) {
		// Text and link are percent-encoded, so an & or # in them cannot split the query;
		// getQueryParameter reads them back unchanged.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(url)
						+ "&quote=" + Uri.encode(text))));
	}

	public void shareOnTwitter(String text, String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"https://twitter.com/intent/tweet?text=" + Uri.encode(text)
						+ "&url=" + Uri.encode(url))));
	}

	public void shareOnMail(String text, String url) {
		// The text serves as both the subject and the body's first line, with the link on the
		// next.
		sendMail(text, text + "\n" + url);
	}

	/**
	 * The map's title is the subject; the body names the region before the link.
	 */
	public void shareOnMailMap(String title, String url, String regionName) {
		sendMail(title, regionName + "\n" + url);
	}

	private void sendMail(String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type asks for apps that handle mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// The send intent travels inside the chooser intent as its EXTRA_INTENT.
		startActivity(Intent.createChooser(intent, "Enviar por correo"));
	}
}
