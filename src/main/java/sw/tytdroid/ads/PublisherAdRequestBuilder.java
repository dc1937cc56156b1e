/*
 * Gives a preset ad request builder with a publisher-provided id and test devices set; callers may
 * add more before building.
 */
package sw.tytdroid.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class PublisherAdRequestBuilder {

    private static String publisherProvideId = "YOUR_PUBLISHER_PROVIDED_ID";
    private static String swDogee300 = "YOUR_TEST_DEVICE_ID_1";
    private static String swNexus7 = "YOUR_TEST_DEVICE_ID_2";
    private static String swMotoG2013 = "YOUR_TEST_DEVICE_ID_3";
    private static String swGalaxyTab = "YOUR_TEST_DEVICE_ID_4";

    /**
     * The emulator and two listed devices are registered as test devices; the other device ids are
     * not added.
     */
    public static PublisherAdRequest.Builder make() {
        return new PublisherAdRequest.Builder()
                .setPublisherProvidedId(publisherProvideId)
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(swNexus7)
                .addTestDevice(swMotoG2013);
    }
}
