/*
 * Lists BeachListItem rows among ad slots held in one shared Item list. Each item maps to one of
 * five view types; ad containers are built through the AdAdapter base, and beach rows are filled
 * with a title and a count. When an ad fails to load, its listener drops the matching ad item from
 * the list and refreshes the ListView. Only the section and region ad values are overridden here,
 * and the region value is empty.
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
import java.util.List;

import sw.tytdroid.R;
import sw.tytdroid.ui.adapter.AdAdapter;

public class BeachsListAdapter extends AdAdapter {

	private WeakReference<Context> contextWeakReference;
	private LayoutInflater vi;
	private List<Item> items;
	private static final int BEACH_ITEM = 4;

	public BeachsListAdapter(Context context, Location userLocation,
			List<Item> items) {
		super(userLocation);
		this.contextWeakReference = new WeakReference<Context>(context);
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		Item mItem = getItem(position);
		if (mItem.isAd()) {
			if (mItem.isTop()) {
				return 0;
			} else if (mItem.isRight1()) {
				return 2;
			} else if (mItem.isRight2()) {
				return 3;
			} else {
				return 1;
			}
		} else {
			return BEACH_ITEM;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			// Types 0 to 3 all build an ad container. Only type 4 uses the beach row layout, and
			// it is refilled on every call, recycled or not.
			if (type == 0 || type == 1 || type == 2 || type == 3) {
				convertView = makeAdView(parent, type, position);
			} else {
				convertView = vi.inflate(R.layout.beach_list_entry, parent,
						false);
			}
		}
		if (type == BEACH_ITEM) {
			fillBeachView(convertView, position);
		}
		return convertView;
	}

	private FrameLayout makeAdView(ViewGroup parent, int type, int position) {
		FrameLayout containerFL;
		if (type == 0) {
			containerFL = makeNoticeAdView(parent, AdAdapter.AdPosition.TOP,
					position);
		} else if (type == 1) {
			containerFL = makeNoticeAdView(parent, AdAdapter.AdPosition.BOTTOM,
					position);
		} else if (type == 2) {
			containerFL = makeNoticeAdView(parent, AdAdapter.AdPosition.RIGHT1,
					position);
		} else {
			containerFL = makeNoticeAdView(parent, AdAdapter.AdPosition.RIGHT2,
					position);
		}
		final PublisherAdView view = (PublisherAdView) containerFL
				.findViewById(R.id.adView);
		view.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Finds the first ad item for the failed slot named by the view's tag. The list is
				// the caller's, so the removal is visible to it. The refresh runs whether or not a
				// match was found.
				Integer adType = (Integer) view.getTag();
				Item itemToRemove = null;
				for (Item item : items) {
					if (item.isAd()) {
						if (adType == AD_TOP && item.isTop()) {
							itemToRemove = item;
						}
						if (adType == AD_BOTTOM && item.isBottom()) {
							itemToRemove = item;
						} else if (adType == AD_RIGHT1 && item.isRight1()) {
							itemToRemove = item;
						} else if (adType == AD_RIGHT2 && item.isRight2()) {
							itemToRemove = item;
						}
						if (itemToRemove != null) {
							break;
						}
					}
				}
				if (itemToRemove != null) {
					items.remove(itemToRemove);
				}
				notifyDataSetChanged();
			}
		});
		return containerFL;
	}

	private void fillBeachView(View convertView, final int position) {
		// Reads the list directly rather than through getItem, with the same result.
		BeachListItem bli = (BeachListItem) items.get(position);
		TextView provinceName = (TextView) convertView
				.findViewById(R.id.provinceNameTv);
		TextView numBeachs = (TextView) convertView
				.findViewById(R.id.numBeachsTv);
		if (provinceName != null) {
			provinceName.setText(bli.title);
		}
		if (numBeachs != null) {
			// The subtitle holds the count, so a subtitle of "12" shows "12 playas", and an empty
			// subtitle still shows " playas".
			numBeachs.setText(bli.subtitle + " playas");
		}
	}

	@Override
	public String getAdSectionValue() {
		return "playas";
	}

	@Override
	public String getAdRegionValue() {
		return "";
	}

}
