package sw.tytdroid.ui.interfaces;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Interfaz para metodos de interaccion con {@link com.google.android.gms.ads.doubleclick.PublisherAdView}
 *
 * Debe implementarse. En el adapter.
 *
 * {@link sw.tytdroid.ui.adapter.AdAdapter}
 */
public interface AdAdapterInterface {
    /**
     * Value and key pairs are sent as custom targeting on each request built by makeAdRequest.
     */
    String getAdSectionValue();
    String getAdSectionKey();
    String getAdRegionValue();
    String getAdRegionKey();
    /**
     * Each of these calls reaches every ad view registered through addAdView.
     */
    void resumeAd();
    void pauseAd();
    void destroyAd();
    void addAdView(final int position, final PublisherAdView publisherAdView);
    void clearAdViews();
    PublisherAdRequest makeAdRequest();
}
