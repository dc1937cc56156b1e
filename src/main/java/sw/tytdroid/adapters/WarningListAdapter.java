/*
 * Shows a list that mixes ad slots with warning rows, each row giving a city name and its warning
 * count. getItemViewType sorts every item into one of four view types, and getView builds a view
 * only when no recycled one is supplied. Ad views get a listener that, if the ad fails to load,
 * removes the matching ad item and refreshes the list. The constructor keeps the caller's list
 * itself, not a copy, so those removals also change the caller's list.
 */
package sw.tytdroid.adapters;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import sw.tytdroid.R;
import sw.tytdroid.ui.adapter.AdAdapter;

public class WarningListAdapter extends AdAdapter {

    private static final String TAG = WarningListAdapter.class.getSimpleName();
    /**
     * View type ids run from 0 to 3. Android requires ids in the range 0 to getViewTypeCount() -
     * 1, so adding a type means changing that count too.
     */
    private static final int M_AD_TOP = 0;
    private static final int M_AD_RIGHT1 = 1;
    private static final int M_AD_RIGHT2 = 2;
    private static final int M_WARNING_ITEM = 3;

    private ArrayList<Item> items = new ArrayList<>();
    private WeakReference<Context> contextWeakReference;
    private LayoutInflater vi;

    public WarningListAdapter(Context context, Location location, ArrayList<Item> items) {
        super(location);
        this.contextWeakReference = new WeakReference<Context>(context);
        this.items = items;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = getItem(position);
        // An ad item is checked for the top slot first, then the first right slot. Any other ad
        // falls to the second right slot, and every non-ad item becomes a warning row.
        return item.isAd() ? (item.isTop() ? M_AD_TOP : (item.isRight1() ? M_AD_RIGHT1 : M_AD_RIGHT2)) : M_WARNING_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct ids getItemViewType can return (four), or the list may
        // hand back recycled views of the wrong type.
        return 4;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final int viewType = getItemViewType(position);
        // A recycled view always has the same type as this position, so a new one is built only
        // when none is given. A recycled ad view is returned as it is.
        if (v == null) {
            if (viewType == M_AD_TOP || viewType == M_AD_RIGHT1 || viewType == M_AD_RIGHT2) {
               v = makeAdView(parent, viewType, position);
            }
            else if (viewType == M_WARNING_ITEM) {
                v = vi.inflate(R.layout.warning_list_item, parent,false);
            }
        }

        if (viewType == M_WARNING_ITEM) {
            // Warning rows are refilled on every call because a recycled view may still hold
            // another row's text.
            fillWarningItem(v, position);
        }

        return v;
    }

    private void fillWarningItem(View v, int position) {
        // The cast assumes every non-ad item is a WarningListItem.
        WarningListItem warningListItem = (WarningListItem)items.get(position);
        TextView cityName = (TextView) v.findViewById(R.id.cityNametv);
        TextView numWarnings = (TextView)v.findViewById(R.id.numWarningsTv);
        if (cityName != null) cityName.setText(warningListItem.getCityName());
        // Concatenating with "" turns the count into text before it is shown.
        if (numWarnings != null) numWarnings.setText("" + warningListItem.getNumWarnings());
    }

    private FrameLayout makeAdView(ViewGroup vg, int viewType, int position) {
        FrameLayout adBox;
        if (viewType == M_AD_TOP) {
            adBox = makeNoticeAdView(vg, AdAdapter.AdPosition.TOP, position);
        }
        else if (viewType == M_AD_RIGHT1) {
            adBox = makeNoticeAdView(vg, AdAdapter.AdPosition.RIGHT1, position);
        }
        else {
            adBox = makeNoticeAdView(vg, AdAdapter.AdPosition.RIGHT2, position);
        }

        final PublisherAdView view = (PublisherAdView)adBox.findViewById(R.id.adView);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The ad view's tag is compared with AdAdapter's slot constants. The first ad item
                // for the same slot is removed, and the break stops after one match.
                Integer adIndex = (Integer)view.getTag();
                //Search the AD on items for remove
                Item itemForRemove = null;
                for (Item it:items) {
                    if (it.isAd()) {
                        if ((adIndex == AD_TOP && it.isTop()) ||
                                (adIndex == AD_RIGHT1 && it.isRight1()) ||
                                (adIndex == AD_RIGHT2 && it.isRight2())) {
                            itemForRemove = it;
                            break;
                        }
                    }
                }
                if (itemForRemove != null) {
                    items.remove(itemForRemove);
                }
                // Runs even when nothing matched, so the list is redrawn either way.
                notifyDataSetChanged();
            }
        });

        return adBox;
    }

    @Override
    public String getAdSectionValue() {
        return "avisos";
    }

    @Override
    public String getAdRegionValue() {
        return "";
    }
}
