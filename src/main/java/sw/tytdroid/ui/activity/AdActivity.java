/*
 * Base activity that runs Google publisher ads: the banner views a subclass registers, plus one
 * interstitial shown before navigating on. initAds resets state, has the subclass bind its banner
 * views through addAdView, then loads them all with one shared request and creates, loads and
 * wires the interstitial. The onResume, onPause and onDestroy hooks forward to every registered
 * banner and to the optional AdAdapter. The showInterstitial overloads hold back a pending
 * navigation in the fields i, parentActivity, nameActivity and childActivity. The interstitial
 * listener replays that navigation when the ad is closed. Ad requests carry section and region
 * targeting from subclass hooks, plus the last known location when one exists.
 */
package sw.tytdroid.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import sw.tytdroid.Activities.MyApplication;
import sw.tytdroid.Activities.TabGroupActivity;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.ads.PublisherAdRequestBuilder;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.ui.adapter.AdAdapter;

public abstract class AdActivity extends NavigationActivity {
    private static final String TAG = AdActivity.class.getSimpleName();
    /**
     * Chooses how onAdClosed resumes navigation: true goes through
     * parentActivity.startChildActivity, false goes through this activity's startActivity.
     */
    private boolean childActivity;
    private PublisherInterstitialAd publisherInterstitialAd;
    private TabGroupActivity parentActivity;
    /**
     * Intent held back while the interstitial is on screen; it is cleared once the navigation is
     * started.
     */
    private Intent i;
    private String nameActivity;
    private AdAdapter adAdapter;
    /**
     * Banner views registered through addAdView during bindAdViews; lifecycle callbacks iterate
     * over this list.
     */
    private List<PublisherAdView> adViewList = new ArrayList<PublisherAdView>();

    /**
     * The order is required: the list is cleared before bindAdViews so repeated calls do not
     * register views twice. Views must be bound before loadAdViews, and the interstitial must
     * exist before it is requested.
     */
    protected void initAds() {
        this.parentActivity = null;
        this.i = null;
        this.nameActivity = null;
        this.childActivity = true;
        this.clearAdViews();
        this.bindAdViews();
        this.loadAdViews();
        this.createInterstitial();
        this.requestNewInterstitial();
        this.setupInterstitialListener();
    }

    private void clearAdViews() {
        this.adViewList.clear();
    }

    protected Location fetchLocation() throws NotFoundLocationException {
        MyApplication myApplication = (MyApplication) getApplication();
        return myApplication.getLastLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.resumeAdViews();
    }

    private void resumeAdViews() {
        for (PublisherAdView publisherAdView : adViewList) {
            publisherAdView.resume();
        }
        if (this.adAdapter != null) {
            this.adAdapter.resumeAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.pauseAdViews();
    }

    private void pauseAdViews() {
        for (PublisherAdView publisherAdView : adViewList) {
            publisherAdView.pause();
        }
        if (this.adAdapter != null) {
            this.adAdapter.pauseAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyAdViews();
    }

    /**
     * After destroying, the list and adapter reference are dropped, so later lifecycle callbacks
     * have nothing to act on.
     */
    private void destroyAdViews() {
        for (PublisherAdView publisherAdView : adViewList) {
            publisherAdView.destroy();
        }
        if (this.adAdapter != null) {
            this.adAdapter.destroyAd();
            this.adAdapter.clearAdViews();
        }
        this.adViewList.clear();
        this.adAdapter = null;
    }

    private void createInterstitial() {
        publisherInterstitialAd = new PublisherInterstitialAd(this);
        publisherInterstitialAd.setAdUnitId(getInterstitialAdUnitId());
    }

    protected void requestNewInterstitial() {
        publisherInterstitialAd.loadAd(this.makeAdRequest());
    }

    protected boolean isInterstitialLoaded() {
        return this.publisherInterstitialAd.isLoaded();
    }

    /**
     * If no interstitial is ready, the intent starts at once; otherwise it waits in this.i until
     * onAdClosed.
     */
    public void showInterstitial(Intent i) {
        this.i = i;
        this.childActivity = false;
        if (this.publisherInterstitialAd != null && publisherInterstitialAd.isLoaded()) {
            publisherInterstitialAd.show();
        } else {
            this.startActivity(i);
            this.i = null;
        }
    }

    /**
     * Same deferral as the single-argument overload, but the target opens as a child of the given
     * TabGroupActivity under nameActivity.
     */
    public void showInterstitial(TabGroupActivity parentActivity, Intent i, String nameActivity) {

        this.parentActivity = parentActivity;
        this.i = i;
        this.nameActivity = nameActivity;
        this.childActivity = true;
        if (this.publisherInterstitialAd != null && publisherInterstitialAd.isLoaded()) {
            publisherInterstitialAd.show();
        } else {
            parentActivity.startChildActivity(nameActivity, i);
            this.parentActivity = null;
            this.i = null;
            this.nameActivity = null;
        }
    }


    private void setupInterstitialListener() {
        publisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ConfigurationHelper.saveTipResumeFromActivity(AdActivity.this.getApplicationContext(), false);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            // Reads the fields set by whichever showInterstitial overload ran last.
            @Override
            public void onAdClosed() {
                // Continue the navigation that was held back while the interstitial was shown
                if (childActivity) {
                    parentActivity.startChildActivity(nameActivity, i);
                    parentActivity = null;
                    nameActivity = null;
                    i = null;
                } else {
                    AdActivity.this.startActivity(i);
                    i = null;
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failure codes are only logged; codes outside these four cases produce no log
                // line.
                switch (errorCode) {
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
                }
            }
        });

    }

    private PublisherAdRequest makeAdRequest() {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        md5(android_id).toUpperCase();


        PublisherAdRequest adRequest;
        // Location is optional: when fetchLocation throws, the same section and region targeting
        // is built without it.
        try {
            Location location = this.fetchLocation();
            adRequest = PublisherAdRequestBuilder.make().addCustomTargeting(this.getAdSectionKey(), this.getAdSectionValue())
                    .addCustomTargeting(this.getAdRegionKey(), this.getAdRegionValue())
                    .setLocation(location)
                    .build();
        } catch (NotFoundLocationException e) {
            e.printStackTrace();
            adRequest = PublisherAdRequestBuilder.make().addCustomTargeting(this.getAdSectionKey(), this.getAdSectionValue())
                    .addCustomTargeting(this.getAdRegionKey(), this.getAdRegionValue())
                    .build();

        }
        return adRequest;
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset, two
     * lowercase digits per byte, giving 32 characters. A null argument throws when getBytes is
     * called.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF gives an unsigned value; byte 0x0A yields "a", which the loop
                // pads to "0a" so every byte takes exactly two characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }


    /**
     * Default targeting keys; subclasses may override them, and the values come from the abstract
     * hooks below.
     */
    protected String getAdSectionKey() {
        return "tyt_secc";
    }

    protected String getAdRegionKey() {
        return "region";
    }

    /**
     * Meant to be called from bindAdViews so the view is included in loadAdViews and the lifecycle
     * forwarding. A view whose ad fails to load is hidden with GONE, so it takes no layout space.
     */
    protected void addAdView(final PublisherAdView publisherAdView) {
        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                publisherAdView.setVisibility(View.GONE);
            }
        });
        this.adViewList.add(publisherAdView);

    }

    private void loadAdViews() {
        // One request is built and shared by every registered view instead of one per view.
        PublisherAdRequest adRequest = this.makeAdRequest();
        for (PublisherAdView publisherAdView : adViewList) {
            publisherAdView.loadAd(adRequest);
        }
    }

    /**
     * Counts items flagged as ads; a null list gives 0, and a list with two ad items among five
     * gives 2.
     */
    protected int getNumberOfAdsIn(List<Item> itemList) {
        int numberOfAds = 0;
        if (itemList != null) {
            for (Item item : itemList) {
                if (item.isAd()) {
                    numberOfAds++;
                }
            }
        }
        return numberOfAds;
    }

    public void setAdAdapter(AdAdapter adAdapter) {
        this.adAdapter = adAdapter;
    }

    protected abstract String getAdSectionValue();

    protected abstract String getAdRegionValue();

    protected abstract String getInterstitialAdUnitId();

    protected abstract void bindAdViews();
}
