package sw.tytdroid.ui.runnable;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Interfaz para los metodos que controlan el ciclo de vida AdView
 */
public interface AdLifeCycle {
    void resumeAd();
    void pauseAd();
    void destroyAd();
    /**
     * Used to build the request for the ads this interface controls.
     */
    PublisherAdRequest makeAdPublisherRequest();
}
