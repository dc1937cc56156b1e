/*
 * Checked exception for when no device location has been received yet.
 */
package sw.tytdroid.location;

public class NotFoundLocationException extends Exception {

	public NotFoundLocationException() {
		super("Not found any location yet. Try again later");
	}
}
