/*
 * Builds list rows that show Ad Manager banner ads and keeps every banner it creates in a map
 * keyed by list position, so the owning screen can resume, pause or destroy them all at once.
 * makeNoticeAdView and makeFrontAdView pick a layout from an AdPosition, tag the banner with the
 * matching integer constant, load it with makeAdRequest and register it through addAdView.
 * makeAdRequest joins the fixed targeting keys here with the section and region values that
 * subclasses must supply, plus the location when one was given. destroyAd empties the map, so
 * lifecycle calls after it reach no banner until new rows are built.
 */
package sw.tytdroid.ui.adapter;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.HashMap;
import java.util.Set;

import sw.tytdroid.R;
import sw.tytdroid.ads.PublisherAdRequestBuilder;
import sw.tytdroid.ui.interfaces.AdAdapterInterface;

/**
 * Abstract {@link android.widget.Adapter} con funcionalidad de content entre
 * diferentes Adapter
 *
 * @see sw.tytdroid.ui.interfaces.AdAdapterInterface
 */
public abstract class AdAdapter extends BaseAdapter implements AdAdapterInterface {

    private static final String TAG = AdAdapter.class.getSimpleName();

    /**
     * Integer tags written onto each banner by the make*AdView methods, one for each AdPosition
     * value, so code holding only the view can tell which slot it fills.
     */
    public static final int AD_TOP    = 0,
                            AD_BOTTOM = 1,
                            AD_RIGHT1 = 2,
                            AD_RIGHT2 = 3,
                            AD_RIGHT3 = 4;

    /**
     * Keyed by list row position; putting a second banner at the same position replaces the
     * earlier entry, and only banners still in the map get the resume, pause and destroy calls.
     */
    private HashMap<Integer, PublisherAdView> adViewMap = new HashMap<>();
    /**
     * May be null, in which case makeAdRequest builds the request without a location.
     */
    private Location location;

    public AdAdapter(Location location){
        super();
        this.location = location;
    }

    /**
     * Leaves the map unchanged, so resumeAd and pauseAd can be called any number of times across
     * screen pauses.
     */
    public void resumeAd(){
        Set<Integer> keys = adViewMap.keySet();
        for(Integer key : keys){
                adViewMap.get(key).resume();
        }
    }

    public void pauseAd(){
        Set<Integer> keys = adViewMap.keySet();
        for(Integer key : keys){
            adViewMap.get(key).pause();
        }
    }

    /**
     * Destroys each banner before clearing the map, so a later resumeAd or pauseAd loops over
     * nothing.
     */
    public void destroyAd(){
        Set<Integer> keys = adViewMap.keySet();
        for(Integer key : keys){
            adViewMap.get(key).destroy();
        }
        adViewMap.clear();
    }


    public void addAdView(final int position, final PublisherAdView publisherAdView) {
        adViewMap.put(position, publisherAdView);
    }

    @Override
    public String getAdSectionKey() {
        return "tyt_secc";
    }


    public PublisherAdRequest makeAdRequest(){
        PublisherAdRequest adRequest;
        if(location!=null) {
            adRequest = PublisherAdRequestBuilder.make()
                        .addCustomTargeting(getAdSectionKey(),getAdSectionValue())
                        .addCustomTargeting(getAdRegionKey(),getAdRegionValue())
                        .setLocation(location)
                        .build();
        }else{
            adRequest = PublisherAdRequestBuilder.make()
                        .addCustomTargeting(getAdSectionKey(),getAdSectionValue())
                        .addCustomTargeting(getAdRegionKey(),getAdRegionValue())
                        .build();
        }

        return adRequest;
    }

    @Override
    public String getAdRegionKey() {
        return "region";
    }

    /**
     * Unlike destroyAd, this only forgets the banners without destroying them.
     */
    public void clearAdViews(){
        if(adViewMap!=null){
            adViewMap.clear();
        }
    }

    /**
     * Any AdPosition other than TOP, BOTTOM, RIGHT1 or RIGHT2 falls through to the right3 layout;
     * each layout needs a FrameLayout root holding a banner with id adView, because both casts
     * depend on it.
     */
    protected FrameLayout makeNoticeAdView (final ViewGroup viewGroup,
                                                   final AdPosition adPosition,
                                                   final int position){
        View v;
        if(adPosition.name().equals(AdPosition.TOP.name()) ){
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_publisheradview_notice_top, viewGroup, false);
        }else if(adPosition.name().equals(AdPosition.BOTTOM.name())){
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_publisheradview_notice_bottom, viewGroup, false);
        }else if(adPosition.name().equals(AdPosition.RIGHT1.name())){
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_publisheradview_notice_right1, viewGroup, false);
        }else if(adPosition.name().equals(AdPosition.RIGHT2.name())){
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_publisheradview_notice_right2, viewGroup, false);
        }else{
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_publisheradview_notice_right3, viewGroup, false);
        }

        PublisherAdView publisherAdView = (PublisherAdView) v.findViewById(R.id.adView);

        // Repeats the layout choice to set the tag, so RIGHT2 gets layout right2 and tag
        // AD_RIGHT2, which is 3.
        if(adPosition.name().equals(AdPosition.TOP.name()) ){
            publisherAdView.setTag(AdAdapter.AD_TOP);
        }else if(adPosition.name().equals(AdPosition.BOTTOM.name())){
            publisherAdView.setTag(AdAdapter.AD_BOTTOM);
        }else if(adPosition.name().equals(AdPosition.RIGHT1.name())){
            publisherAdView.setTag(AdAdapter.AD_RIGHT1);
        }else if(adPosition.name().equals(AdPosition.RIGHT2.name())){
            publisherAdView.setTag(AdAdapter.AD_RIGHT2);
        }else{
            publisherAdView.setTag(AdAdapter.AD_RIGHT3);
        }

        publisherAdView.loadAd(makeAdRequest());
        // Registration comes after the load starts; without it the banner would never receive
        // resumeAd, pauseAd or destroyAd.
        addAdView(position, publisherAdView);

        return (FrameLayout) v;
    }

    /**
     * Front-page rows have only two layouts: TOP gets the top layout and tag AD_TOP, while every
     * other position, RIGHT1 to RIGHT3 included, gets the bottom layout and AD_BOTTOM.
     */
    protected FrameLayout makeFrontAdView(final ViewGroup viewGroup,
                                        final AdPosition adPosition,
                                        final int position){

        View v;
        if(adPosition.name().equals(AdPosition.TOP.name()) ){
             v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.row_publisheradview_portada_top, viewGroup, false);
        }else{
             v = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.row_publisheradview_portada_bottom, viewGroup, false);
        }

        PublisherAdView publisherAdView = (PublisherAdView) v.findViewById(R.id.adView);
        publisherAdView.setTag(adPosition.name().equals(AdPosition.TOP.name()) ? AdAdapter.AD_TOP : AdAdapter.AD_BOTTOM );
        publisherAdView.loadAd(makeAdRequest());
        addAdView(position, publisherAdView);

        return (FrameLayout) v;
    }

    public enum AdPosition{
        TOP,
        BOTTOM,
        RIGHT1,
        RIGHT2,
        RIGHT3;
    }
}
