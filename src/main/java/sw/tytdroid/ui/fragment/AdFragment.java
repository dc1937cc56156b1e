/*
 * Shows one banner ad in its own fragment, with an ad unit prefix, a section and a region passed
 * in through the fragment arguments. onCreate reads those values, onViewCreated finds the banner,
 * and onActivityCreated attaches a logging listener and loads a request built from them, so the
 * view lookup must come before that load. onResume, onPause and onDestroy forward to the banner
 * once it exists.
 */
package sw.tytdroid.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import sw.tytdroid.R;

public class AdFragment extends Fragment {

    private static final String TAG = AdFragment.class.getSimpleName();

    /**
     * Each is the empty string when the fragment has no arguments; if a bundle lacks a key,
     * getString returns null instead.
     */
    private String adUnitPrefix, section, region;
    private PublisherAdView adView;

    /**
     * Passing values through setArguments keeps them in the fragment's arguments bundle, which
     * Android restores when it recreates the fragment, unlike constructor fields.
     */
    public static AdFragment newInstance(final String adunitPrefix, final String section, final String region){
        AdFragment adFragment = new AdFragment();
        Bundle bundle = new Bundle();
        bundle.putString("adunitprefix",adunitPrefix);
        bundle.putString("section",section);
        bundle.putString("region",region);
        adFragment.setArguments(bundle);

        return adFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(hasArgs()){
            Bundle bundle = getArguments();
            adUnitPrefix = bundle.getString("adunitprefix");
            section = bundle.getString("section");
            region = bundle.getString("region");

        }else{
            adUnitPrefix = "";
            section = "";
            region = "";
        }
    }

    private boolean hasArgs(){
        return getArguments() != null;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publisher_adview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this point adView is null, which is why the lifecycle methods below check it
        // before forwarding.
        adView = (PublisherAdView) view.findViewById(R.id.fp_pav);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached before loading, so a failure of this first request is already
        // logged.
        setupCallbackEvents();
        loadAd(makeAdPublisherRequest());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null){
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass pause and destroyed before the superclass
        // destroy.
        if(adView!=null){
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(adView!=null){
            adView.destroy();
        }

        super.onDestroy();
    }

    private void setupCallbackEvents(){

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Only the four listed error codes are logged; any other code is ignored, and the
                // remaining callbacks do nothing.
                switch (i) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Log.e(TAG, "internal error");
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Log.e(TAG, "invalid request error");
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Log.e(TAG, "network error");
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        Log.e(TAG, "no fill error");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {

            }
        });
    }

    private void loadAd(final PublisherAdRequest publisherAdRequest){
        adView.loadAd(publisherAdRequest);
    }

    /**
     * A fresh request is built for each load with a fixed publisher-provided id, the emulator plus
     * two devices marked as test devices, and three targeting pairs; the keys tyt_secc and region
     * match the ones AdAdapter uses.
     */
    private PublisherAdRequest makeAdPublisherRequest(){
        return new PublisherAdRequest.Builder()
                .setPublisherProvidedId("34616581")
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("64C14BF90D9A1DCB12AE4F4C5E1E4513")
                .addTestDevice("DE5A2F7E353A15236E28D3922353F40A")
                .addCustomTargeting("AdUnitPrefix", adUnitPrefix)
                .addCustomTargeting("tyt_secc", section)
                .addCustomTargeting("region", region)
                .build();
    }
}
