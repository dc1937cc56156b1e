/*
 * Feeds a ListView whose rows are section headers, map entries, coast entries and a top ad and a
 * bottom ad. The row list comes from the constructor and is used directly. getItemViewType checks
 * the top and bottom flags first, then isSection, then casts the rest to MapOrCoastItem to choose
 * map or coast. getView builds ad containers only when no view is recycled, but inflates a fresh
 * layout for every other row. A failed ad removes its row from the list and triggers a redraw.
 */
package sw.tytdroid.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;

import sw.tytdroid.R;
import sw.tytdroid.ui.adapter.AdAdapter;

/**
 * Adaptador para la vista de costas y mapas <br/>
 * El scroll en esta vista lo comparten 
 * los anuncios empotrados con el resto de items 
 * del ListView.
 */
public class MapsAndCoastAdapter extends AdAdapter {

    /**
     * View type ids for map, coast and section rows; 0 and 1 are the top and bottom ads, and
     * getViewTypeCount returns 5 to cover 0 to 4.
     */
    private static final int MAP = 2;
    private static final int COAST = 3;
    private static final int CITY = 4;
    private String section;
    
    private ArrayList<Item> items;
    private LayoutInflater vi;
    private Context context;

    /**
     * items is kept by reference, so the caller and this adapter see the same changes, including
     * ad removals made here; null becomes an empty list.
     */
    public MapsAndCoastAdapter(Context context, String section, Location location, ArrayList<Item> items) {
        super(location);
        this.section = section;
        this.context = context;
        this.items = items;
        if (this.items==null){
            this.items = new ArrayList<Item>();
        }
        vi = (LayoutInflater)context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);	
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
    public int getItemViewType(int position) {
        int viewType;
        final Item item = getItem(position);
        // 0: anuncio superior, 1: anuncio inferior
        if (item.isTop()){
            viewType = 0;
        }else if (item.isBottom()) {
            viewType = 1;
        }else{
        	// Rows that are neither top or bottom ads nor sections must implement MapOrCoastItem,
        	// or the cast below throws ClassCastException.
        	if (item.isSection()){
        		viewType = CITY;
        	}else{	
		        MapOrCoastItem mapOrCoast=(MapOrCoastItem)item; 
		        if (mapOrCoast.isMap()){
		          viewType = MAP;
		        }else{
		          viewType = COAST;
		        }
        	} 
	      }  
        
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	Item item = getItem(position);
    	// A null element returns convertView unchanged.
    	if (item != null){
    		if (item.isTop() || item.isBottom()) {
        		// Ad containers are built only when nothing is recycled; a recycled view for types
        		// 0 and 1 is returned without changes.
        		if (convertView == null) {
        			convertView = makeAdView(parent, getItemViewType(position), position);
        		}
    		}else{
    			if (item.isSection() == true){
    				 // This is a section header
    				final StandardListSection si = (StandardListSection) item;
    				// Header, map and coast rows ignore convertView and inflate a new view on each
    				// call, with no parent passed to inflate.
    				convertView = vi.inflate(R.layout.section_header_city, null);
    				convertView.setOnClickListener(null);
    				convertView.setOnLongClickListener(null);
    				convertView.setLongClickable(false);
    				final TextView sectionView = (TextView) convertView.findViewById(R.id.headerTitleTv);
					sectionView.setText(si.getTitle());
					
    			}else{
		            MapOrCoastItem mapOrCoast=(MapOrCoastItem)items.get(position);
		
		            if (mapOrCoast.isMap() == true){
		                final MapListItem mli=(MapListItem)mapOrCoast;
		        		convertView = vi.inflate(R.layout.map_type_item, null);
		                final TextView title = (TextView)convertView.findViewById(R.id.mapTypeTv);
		        		if (title!=null){
		        			title.setText(mli.title);
		        		}
		                
		            }else{
		                final CoastListItem cli= (CoastListItem)mapOrCoast;
		                convertView = vi.inflate(R.layout.goto_coast_row, null);
		                final TextView title = (TextView)convertView.findViewById(R.id.title);
		                		                
		        		if (title!=null){
		        			title.setText(cli.title);
		        		}
		        		String mapCode = cli.mapCode;
		        		// compareTo returns 0 only for equal strings, so only a mapCode of exactly
		        		// "-1" keeps imageMore visible; for example, "12" hides it. mapCode must
		        		// not be null.
		        		if (mapCode.compareTo("-1")!= 0){
		        			ImageView imageMore = (ImageView)convertView.findViewById(R.id.imageMore);
		        			imageMore.setVisibility(View.GONE);
		        		}
		            }
                }
            }
        }
        return convertView;
    }

    private FrameLayout makeAdView(ViewGroup parent, int itemViewType, int position) {
    	FrameLayout containerFL = null;
		// Only types 0 and 1 are handled here; getView calls this just for top and bottom rows.
		if (itemViewType == 0){
			containerFL = makeNoticeAdView(parent, AdPosition.TOP, position);
		}else if (itemViewType == 1){
			containerFL = makeNoticeAdView(parent, AdPosition.BOTTOM, position);
		}
        
        final PublisherAdView view = (PublisherAdView)containerFL.findViewById(R.id.adView);
            
        view.setAdListener(new AdListener(){        	
            @Override
            public void onAdFailedToLoad(int errorCode) {
            	Integer adType = (Integer) view.getTag();
                Item itemToRemove = null;
                
                // Non-ad items are skipped; the first ad of the failed type is removed.
                for (Item item : items){
                	if (item.isAd()==false){
                		continue;
                	}
                	if (adType == AD_TOP && item.isTop() ||
                			adType == AD_BOTTOM && item.isBottom()){
                		itemToRemove =  item;	
                		break;
                	}
                }
                // The removed ad is not kept anywhere else, so its removal lasts only as long as
                // this list. Because items is the constructor's list, the caller's list loses the
                // row too.
                if (itemToRemove != null){
                    items.remove(itemToRemove);
                }
                notifyDataSetChanged();
            }
        });

        return containerFL;
    }
    
    @Override
    public String getAdSectionValue() {
        // The section value is the one passed to the constructor.
        return section;
    }

    @Override
    public String getAdRegionValue() {
    	return "";
    }
}
