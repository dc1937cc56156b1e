/*
 * Feeds a ListView from one list of Item that mixes beach rows with ad slots. getItemViewType maps
 * each item to one of five types, and getView builds or reuses the view for that type. Ad
 * containers come from the AdAdapter base, with the ad position that matches the type. When an ad
 * fails to load, its listener removes the matching ad item from the shared list and refreshes, so
 * the slot disappears. The province id given to the constructor is the region targeting value.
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

import java.lang.ref.WeakReference;
import java.util.List;

import sw.tytdroid.R;
import sw.tytdroid.ui.adapter.AdAdapter;

public class BeachProvinceListAdapter extends AdAdapter {

	private WeakReference<Context> contextWeakReference;
	private LayoutInflater vi;
	/**
	 * Same list object the caller passed in, so a removal after a failed ad also changes the
	 * caller's list.
	 */
	private List<Item> items;
	private String provinceId;
	private static final int BEACH_ITEM = 4;

	public BeachProvinceListAdapter(Context context, Location userLocation,
			List<Item> items, String provinceId) {
		super(userLocation);
		this.contextWeakReference = new WeakReference<Context>(context);
		this.items = items;
		this.provinceId = provinceId;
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
		// Views are only built when none is recycled. A reused ad container is returned as it is,
		// while beach rows are refilled on every call.
		if (convertView == null) {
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
				// The tag on the ad view names the slot, and the loop keeps the first ad item
				// whose flag matches it.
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
				// Runs even when no item matched, in which case the list is redrawn unchanged.
				notifyDataSetChanged();
			}
		});
		return containerFL;
	}

	private void fillBeachView(View convertView, final int position) {
		BeachListItem bli = (BeachListItem) getItem(position);
		TextView provinceName = (TextView) convertView
				.findViewById(R.id.provinceNameTv);
		TextView numBeachs = (TextView) convertView
				.findViewById(R.id.numBeachsTv);
		ImageView image = (ImageView) convertView
				.findViewById(R.id.imageView1);
		if (provinceName != null) {
			provinceName.setText(bli.title);
		}
		if (numBeachs != null) {
		// An empty subtitle hides the count view; a recycled row shows it again for a subtitle.
		if (bli.subtitle.compareTo("") == 0)
			numBeachs.setVisibility(View.GONE);
		else {
			numBeachs.setVisibility(View.VISIBLE);
			numBeachs.setText(bli.subtitle);
		}
		}
		// This list shows no image, so the view is hidden on every fill, recycled rows included.
		if (image != null)
			image.setVisibility(View.GONE);
	}

	@Override
	public String getAdSectionKey() {
		return "tyt_secc";
	}

	@Override
	public String getAdSectionValue() {
		return "playas";
	}

	@Override
	public String getAdRegionKey() {
		return "region";
	}

	@Override
	public String getAdRegionValue() {
		return provinceId;
	}

}
