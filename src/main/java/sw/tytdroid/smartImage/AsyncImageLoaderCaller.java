/*
 * Callback contract for reporting whether an asynchronous image load succeeded.
 */
package sw.tytdroid.smartImage;

public interface AsyncImageLoaderCaller {
    public void notifyImageLoaded(boolean loaded);
}
