/*
 * Displays WarningDetailListItem rows framed by a top ad and a bottom ad, on top of AdAdapter.
 * setItems replaces the data and drops ads that failed to load earlier. getItemViewType sorts rows
 * into top ad, bottom ad or warning, and getView builds views only when none is recycled while
 * refilling warning rows every time. A failed ad removes the first or last row when it is the
 * matching AdTop or AdBottom, records it in failedToLoadAdList and redraws.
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
import sw.tytdroid.models.Ad;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.ui.adapter.AdAdapter;

public class WarningDetailListAdapter extends AdAdapter {

    /**
     * View type of warning rows; 0 and 1 are the top and bottom ads, and getViewTypeCount returns
     * 3.
     */
    private static final int WARNING_ITEM = 2;

    private static final String TAG = WarningDetailListAdapter.class.getSimpleName();

    /**
     * Starts empty so that getCount is 0 before setItems is called.
     */
    private ArrayList<Item> items = new ArrayList<Item>();
    private Resources res;
    private LayoutInflater vi;
    private String provinceId;

    
    /**
    * Anuncios que fallaron al cargarse
    */
    private List<Ad> failedToLoadAdList = new ArrayList<Ad>();
    
    private WeakReference<Context> contextWeakReference;

    public WarningDetailListAdapter(Context context, Location location, String provinceId) {
        super(location);
        this.res = context.getResources();
        vi =(LayoutInflater)context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        this.provinceId = provinceId;
        contextWeakReference = new WeakReference<Context>(context);
              
    }
    
    /**
     * Null becomes an empty list, and the given list is kept and changed in place. List.remove
     * matches by equals, so a recorded failed ad is dropped from the new list only if an equal
     * element is present.
     */
    public void setItems(ArrayList<Item> items){
        this.items = items;
        if (this.items==null){
            this.items = new ArrayList<Item>();
        }
        /**
         * Borra de los nuevos datos los anuncios que ya fallaron al cargarse
         */
        for (Ad ad : failedToLoadAdList){
            this.items.remove(ad);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }
    
    /**
     * Callers must pass the position of a warning row; an ad position throws ClassCastException.
     */
    public WarningDetailListItem getWarningListItem(int position) {
        return (WarningDetailListItem)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
	public int getViewTypeCount() {
		return 3;
	}

    @Override
	public int getItemViewType(int position) {
		final Item item = getItem(position);
		int viewType;

        // Any ad without the top flag counts as the bottom ad and gets type 1; every non-ad row is
        // a warning row.
        if (item.isAd()){
            if (item.isTop()){//Es el top
                viewType = 0;
            }else{//Es el bottom
                viewType = 1;
            }
        }else{
             viewType = WARNING_ITEM;//warning row
        }


		return viewType;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	int itemViewType = getItemViewType(position);
        // Views are built only when none is recycled; the inflate call passes no parent.
        if (convertView == null) {
        	
        	
            if (itemViewType == 0  ||
                    itemViewType == 1){
                convertView = makeAdView(parent, itemViewType, position);
            }else{
                if (itemViewType == WARNING_ITEM){
                    convertView = vi.inflate(R.layout.warning_list_entry, null);
                }
            }
        }

            // Warning rows are refilled on every call because a recycled view still holds its
            // previous row; ad containers are returned as they are.
            if (itemViewType == WARNING_ITEM){
            	fillWarningList(convertView, position);
            }

        return convertView;
    }

    
    private FrameLayout makeAdView(ViewGroup parent, int itemViewType, int position) {
        // Type 0 maps to the top slot, and every other type maps to the bottom slot.
        FrameLayout containerFL = makeNoticeAdView(parent, itemViewType == 0 ? AdPosition.TOP : AdPosition.BOTTOM
                , position);
        
        final PublisherAdView view = (PublisherAdView)containerFL.findViewById(R.id.adView);
            
        view.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
            	Integer adType = (Integer) view.getTag();
                // A top ad can only be the first item and a bottom ad the last one, so only those
                // positions are checked, and only when the list still has items.
                if (adType == AD_TOP){ 
                    if (!items.isEmpty() && WarningDetailListAdapter.this.items.get(0) instanceof AdTop) {
                    	final Item item= WarningDetailListAdapter.this.items.get(0);
                        items.remove(item);
                        // Recording the ad lets setItems strip it from data assigned later.
                        failedToLoadAdList.add((AdTop)item);
                    }
                }else if (adType == AD_BOTTOM){ 
                    // Example: items [AdTop, w1, w2, AdBottom] with a bottom failure removes index
                    // 3, which leaves [AdTop, w1, w2].
                    if (!items.isEmpty() && items.get(items.size() - 1) instanceof AdBottom) {
                    	final Item item= WarningDetailListAdapter.this.items.get(items.size() - 1);
                        items.remove(item);
                        failedToLoadAdList.add((AdBottom)item);
                    }
                }
                // Redraws even when nothing was removed.
                notifyDataSetChanged();
            }
        });

        return containerFL;
    }
    
    private void fillWarningList(View convertView, int position) {
    	WarningDetailListItem ei = getWarningListItem(position);

        // Each view is null-checked, so a layout that lacks one of these ids still fills the
        // others.
        TextView riskLevel = (TextView) convertView.findViewById(R.id.riskLevelTv);
        TextView source = (TextView) convertView.findViewById(R.id.sourceTv);
        TextView phenomenom = (TextView) convertView.findViewById(R.id.phenomenomTv);
        TextView startTime = (TextView) convertView.findViewById(R.id.startTimeTv);
        TextView where = (TextView) convertView.findViewById(R.id.whereTv);
        ImageView img = (ImageView) convertView.findViewById(R.id.warningImage);
        
        if (riskLevel != null) {
            riskLevel.setText(ei.getRiskLevel());
        }
        if (source != null) {
            source.setText(ei.getSource());
        }
        
        if (phenomenom != null) {
            phenomenom.setText(ei.getPhenomenom());
        }
        if (startTime != null) {
        	startTime.setText(ei.getHour());
        }
        if (where != null) {
            where.setText(ei.getPlace());
        }  
        
        if (img != null ) {
        	Drawable drawable = null;
        	// Risk level ids 0 to 4 pick an icon, with 3 and 4 both using high_warning; any other
        	// id leaves drawable null, which clears the image.
        	switch (ei.getRiskLevelId()){
        	
        	case 0: drawable = res.getDrawable(R.drawable.lowest_warning);
        			break;
        	case 1: drawable =  res.getDrawable(R.drawable.low_warning);
        			break;
        	case 2: drawable =  res.getDrawable(R.drawable.middle_warning);
        			break;
        	case 3: drawable =  res.getDrawable(R.drawable.high_warning);
        			break;
        	case 4: drawable =  res.getDrawable(R.drawable.high_warning);
        			break;
        			
        	
        	}
            img.setImageDrawable(drawable); 

        }
        
        
}
    
    
    @Override
    public String getAdSectionValue() {
        // Fixed section value that this adapter reports to AdAdapter.
        return "avisos";
    }

    @Override
    public String getAdRegionValue() {
    	// The region value is the province id passed to the constructor.
    	return provinceId;
    }
    
    
}
