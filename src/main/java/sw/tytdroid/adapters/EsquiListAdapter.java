/*
 * Adapts a list of Item rows into one ListView on top of AdAdapter, mixing EsquiSectionItem
 * headers, EsquiItem entries and four kinds of ad slots. setItems replaces the data and first
 * strips any ad that already failed to load. getItemViewType maps each row to one of six view
 * types, and getView builds a view only when none is recycled, then refills headers and entries on
 * every call. When an ad fails to load, its listener removes the matching ad row and records it in
 * failedToLoadAdList, which later setItems calls read.
 */
package sw.tytdroid.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sw.tytdroid.R;
import sw.tytdroid.ui.adapter.AdAdapter;

public class EsquiListAdapter extends AdAdapter {

   
    /**
     * View type ids for section headers and entry rows; ids 0 to 3 are taken by the ad slots, so
     * these start at 4 and stay below the 6 returned by getViewTypeCount.
     */
    private static final int ESQUI_SECTION = 4;
    private static final int ESQUI = 5;
    private Resources res;
    private ArrayList<Item> items;
    private LayoutInflater vi;
  
    /**
    * Anuncios que fallaron al cargarse
    */
    private List<Item> failedToLoadAdList = new ArrayList<Item>();
    
    private WeakReference<Context> contextWeakReference;

    /**
     * Starts with an empty list so getCount returns 0 before setItems is first called.
     */
    public EsquiListAdapter(Context context, Location location) {
        super(location);
        res = context.getResources();
        contextWeakReference = new WeakReference<Context>(context);
        vi =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = new ArrayList<Item>();
    }
    
    /**
     * A null argument becomes an empty list. The passed list is kept and changed in place, not
     * copied. List.remove matches by equals, so a recorded failed ad is dropped from the new data
     * only when the new list holds an element equal to it.
     */
    public void setItems(ArrayList<Item> items){
        this.items = items;
        if (this.items==null){
            this.items = new ArrayList<Item>();
        }
        /**
         * Borra de los nuevos datos los anuncios que ya fallaron al cargarse
         */
        for (Item item : failedToLoadAdList){
            this.items.remove(item);
        }
        notifyDataSetChanged();
    }
    
    @Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns: 0 to 3 for ads plus 4 for headers and 5
		// for entries.
		return 6;
	}

    @Override
	public int getItemViewType(int position) {
		final Item item = getItem(position);
		int viewType;

        // 0-3: anuncios superior, inferior, derecho 1 y derecho 2
        if (item.isAd()){
            if (item.isTop()){
                viewType = 0;
            }else if (item.isBottom()){
                viewType = 1;
            }else if (item.isRight1()){
                viewType = 2;
            }else{
                // Any ad that is not top, bottom or right1 lands here; for example, a right2 ad
                // gets type 3.
                viewType = 3;
            }
        }else if (item.isSection()){
            viewType = ESQUI_SECTION;//group row
        }else{
        	viewType = ESQUI;
        }


		return viewType;
	}
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        // A recycled view is reused as it is; ListView only hands back views of the same view
        // type, so the casts in the fill methods match the inflated layout.
        if (convertView == null) {
        	
        	
            if (viewType == 0  ||
                viewType == 1 ||
                viewType == 2 ||
                viewType == 3){
                convertView = makeAdView(parent, viewType, position);
            }else{
                if (viewType == ESQUI_SECTION){
                    convertView = vi.inflate(R.layout.section_header_city, parent, false);
                }else if (viewType == ESQUI){
                	convertView = vi.inflate(R.layout.list_item_entry, parent, false);
                }
            }
        }

            // Headers and entries are refilled on every call because a recycled view still shows
            // its previous row; ad containers get no refill step.
            if (viewType == ESQUI_SECTION){
                fillSection(convertView, position);
            }else if (viewType == ESQUI){
                fillEsqui(convertView, position);
            }
        
        
        return convertView;
    }
    
    private void fillSection(final View convertView, int position) {
        final EsquiSectionItem si = (EsquiSectionItem) getItem(position);
        
        // Clearing both listeners and the long-click flag keeps header rows from reacting to taps.
        convertView.setOnClickListener(null);
        convertView.setOnLongClickListener(null);
        convertView.setLongClickable(false);
        
        final TextView sectionView = (TextView) convertView.findViewById(R.id.headerTitleTv);
        sectionView.setText(si.getTitle());

    }
    
    private void fillEsqui(final View convertView, int position) {
        final EsquiItem ei = (EsquiItem) getItem(position);
        
        final TextView title = (TextView)convertView.findViewById(R.id.list_item_entry_title);
        final TextView subtitle = (TextView)convertView.findViewById(R.id.list_item_entry_summary);
        final ImageView img = (ImageView)convertView.findViewById(R.id.list_item_entry_drawable);
        
        // Each view is null-checked, so a layout that lacks one of these ids still fills the rest.
        if (title!=null){
        	title.setText(ei.getTitle());
        }
        if (subtitle!=null){
        	subtitle.setText(ei.getSubtitle());
        }
        // A zero image id is skipped, because 0 is never a valid resource id.
        if (img!=null && ei.getImg() != 0){
        	Drawable drawable = res.getDrawable(ei.getImg());
        	img.setImageDrawable(drawable);
        }
       
}

   
    private FrameLayout makeAdView(ViewGroup parent, int itemViewType, int position) {
        FrameLayout containerFL;
        if (itemViewType == 0){
        	containerFL = makeNoticeAdView(parent, AdPosition.TOP, position);
        }else if (itemViewType == 1){
        	containerFL = makeNoticeAdView(parent, AdPosition.BOTTOM, position);
        }else if (itemViewType == 2){
        	containerFL = makeNoticeAdView(parent, AdPosition.RIGHT1, position);
        }else{
        	containerFL = makeNoticeAdView(parent, AdPosition.RIGHT2, position);
        }
        
        final PublisherAdView view = (PublisherAdView)containerFL.findViewById(R.id.adView);
            
        // The listener captures view so that the failure callback can read from its tag which slot
        // the ad was built for.
        view.setAdListener(new AdListener(){
            
            @Override
            public void onAdFailedToLoad(int errorCode) {
            	Integer adType = (Integer) view.getTag();
                Item itemToRemove = null;
                for (Item item : items){
                    if (item.isAd() == true){
                    	// && binds tighter than ||, so each line pairs one tag constant with its
                    	// flag. Example: tag AD_RIGHT1 with items [top ad, section, right1 ad]
                    	// matches index 2, and the loop stops at the first match.
                    	if (adType == AD_TOP && item.isTop() ||
                    			adType == AD_BOTTOM && item.isBottom()||
                    			adType == AD_RIGHT1 && item.isRight1() ||
                    			adType == AD_RIGHT2 && item.isRight2()){
                    		 itemToRemove = item;	
                    		 break;
                    	}
                    }
                }
                // When no ad row matches the tag, nothing is removed, but the list is still
                // redrawn.
                if (itemToRemove != null){
                	items.remove(itemToRemove);
                	failedToLoadAdList.add(itemToRemove);//Se guarda para eliminarlo tambien de los datos que se asignen despues
                }
                notifyDataSetChanged();
            }
        });

        return containerFL;
    }
    

    @Override
    public String getAdSectionValue() {
        // Section and region strings that this adapter reports to AdAdapter through these
        // overrides.
        return "esqui";
    }

    @Override
    public String getAdRegionValue() {
        return "";
    }
}
