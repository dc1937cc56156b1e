package sw.tytdroid.md5;

import sw.tytdroid.ui.activity.AdActivity;

/**
 * API request signing: the key pair and the digest that signatures use.
 */
public class MD5Helper {

	// Placeholders: the real API key pair belongs to the API owner and is not in the code.
	public static final String publicKey = "PUBLIC_KEY";
	public static final String privateKey = "PRIVATE_KEY";

	/**
	 * Lowercase hex MD5 of the string; the digest code lives in AdActivity.md5.
	 */
	public static String md5(String s) {
		// Any change to AdActivity.md5 changes every signature built with this helper.
		return AdActivity.md5(s);
	}
}
