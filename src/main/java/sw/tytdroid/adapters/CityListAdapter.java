/*
 * Shows city rows grouped under section headers, with a top and a bottom ad slot, from one list of
 * Item that setItems can swap. getItemViewType sorts each entry into ad, section, located-city or
 * plain-city types. getView inflates the layout for that type when nothing is recycled, then fills
 * sections and cities. Helper lookups scan the list in order to find the favorites section, the
 * other city section and the located city. A failed ad removes its own item from the first or last
 * position and refreshes the list.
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
import java.util.ArrayList;

import sw.tytdroid.R;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.ui.adapter.AdAdapter;

public class CityListAdapter extends AdAdapter {

	private static final String TAG = CityListAdapter.class.getSimpleName();

	private WeakReference<Context> contextWeakReference;

	private LayoutInflater vi;
	private ArrayList<Item> items;

	private static final int SECTION = 2;
	private static final int CITY = 4;
	private static final int CITY_GPS = 3;

	public CityListAdapter(Context context, ArrayList<Item> items,
			Location userLocation) {
		super(userLocation);
		this.contextWeakReference = new WeakReference<Context>(context);
		this.items = items;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the whole list and redraws. The adapter keeps this reference, so later ad removals
	 * change the caller's list.
	 */
	public void setItems(ArrayList<Item> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public StandardListSection getLastCitiesSection() {
		// Returns the first non-ad section that is not a favorite and is not at index 1, or null.
		// Example: with non-favorite sections at 1 and 3, index 1 is skipped and the section at 3
		// is returned.
		StandardListSection mStandardListSection = null;
		int i = 0;
		for (Item mItem : items) {
			if (!mItem.isAd() && mItem.isSection() && i != 1) {
				if (!(((StandardListSection) mItem).isFavorite())) {
					mStandardListSection = (StandardListSection) mItem;
					break;
				}
			}
			i++;
		}
		return mStandardListSection;
	}

	public StandardListSection getFavoritesSection() {
		// Returns the first section flagged as favorite, or null. Every section is cast to
		// StandardListSection.
		StandardListSection mStandardListSection = null;

		for (Item mItem : items) {
			if (mItem.isSection()) {
				if (((StandardListSection) mItem).isFavorite()) {
					mStandardListSection = (StandardListSection) mItem;
					break;
				}
			}
		}
		return mStandardListSection;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Item getItem(int position) {
		return items.get(position);
	}

	public CityListItem getGPSCityItem() {
		// Scans in order for the first row of type CITY_GPS and returns null if there is none.
		CityListItem mCiudadItem = null;
		for (int i = 0; i < items.size(); i++) {
			if (getItemViewType(i) == CITY_GPS) {
				mCiudadItem = (CityListItem) getItem(i);
				break;
			}
		}
		return mCiudadItem;
	}

	private Item getItemFor(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int retType = CITY;
		Item mItem = getItemFor(position);
		if (mItem.isAd()) {
			if (mItem.isBottom()) {
				retType = 1;
			} else {
				retType = 0;
			}
		} else {
			if (mItem.isSection()) {
				retType = SECTION;
			} else {
				CityListItem ei = (CityListItem) getItem(position);
				if (ei.type == CityListItem.TipoCiudad.GPS) {
					retType = CITY_GPS;
				} else {
					retType = CITY;
				}
			}
		}
		return retType;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == 0 || type == 1) {
				convertView = makeAdView(parent, type, position);
			} else if (type == SECTION) {
				convertView = vi.inflate(R.layout.section_header_city, parent,
						false);
			} else if (type == CITY_GPS) {
				convertView = vi.inflate(R.layout.city_item_entry_gps, parent,
						false);
			} else if (type == CITY) {
				convertView = vi.inflate(R.layout.city_item_entry, parent,
						false);
			}
		}
		// Ad rows are not refilled, so a recycled ad container is returned as it is.
		if (type != 0 && type != 1) {
			if (type == SECTION) {
				fillSectionView(position, convertView);
			} else if (type == CITY_GPS || type == CITY) {
				fillCityView(position, convertView);
			}
		}
		return convertView;
	}

	private FrameLayout makeAdView(ViewGroup parent, int type, int position) {
		FrameLayout containerFL;

		if (type == 0) {
			// Uses makeFrontAdView, and only top or bottom positions exist in this list.
			containerFL = makeFrontAdView(parent, AdAdapter.AdPosition.TOP,
					position);
		} else {
			containerFL = makeFrontAdView(parent, AdAdapter.AdPosition.BOTTOM,
					position);
		}
		final PublisherAdView view = (PublisherAdView) containerFL
				.findViewById(R.id.adView);

		view.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Integer adType = (Integer) view.getTag();
				// AdTop or AdBottom objects will always be at index 0 or
				// size() - 1 respectively
				if (adType == AD_TOP) {
					if (items.get(0) instanceof AdTop) {
						items.remove(0);
					}
				} else if (adType == AD_BOTTOM) {
					if (items.get(items.size() - 1) instanceof AdBottom) {
						items.remove(items.size() - 1);
					}
				}
				// Refreshes even when the end item was not the expected ad.
				notifyDataSetChanged();
			}

			@Override
			public void onAdLoaded() {

			}
		});
		return containerFL;
	}

	private void fillSectionView(int position, View convertView) {
		final StandardListSection si = (StandardListSection) getItemFor(position);

		// section headers get no click or long click handlers
		convertView.setOnClickListener(null);
		convertView.setOnLongClickListener(null);
		convertView.setLongClickable(false);
		final TextView sectionView = (TextView) convertView
				.findViewById(R.id.headerTitleTv);

		// A favorites section with no entries shows a fixed message instead of its title. Both
		// branches make the row visible.
		if (si.isFavorite() && !si.isHasElements()) {
			sectionView.setText(R.string.you_dont_have_favourite_localities);
			convertView.setVisibility(View.VISIBLE);

		} else {
			sectionView.setText(si.getTitle());
			convertView.setVisibility(View.VISIBLE);
		}
	}

	private void fillCityView(int position, View convertView) {
		final CityListItem ei = (CityListItem) getItem(position);

		final TextView title = (TextView) convertView
				.findViewById(R.id.ciudad_item_title);
		final TextView subtitle = (TextView) convertView
				.findViewById(R.id.ciudad_item_subtitle);
		final TextView temp = (TextView) convertView
				.findViewById(R.id.ciudad_item_temp);
		final ImageView img = (ImageView) convertView
				.findViewById(R.id.ciudad_item_img);
		// Each text view is filled only when the layout for this row type contains it.
		if (title != null) {
			title.setText(ei.title);
		}
		if (subtitle != null) {
			subtitle.setText(ei.subtitle);
		}
		if (temp != null) {
			temp.setText(ei.temp);
		}
		// Zero means no icon: a city row's image is cleared, so a recycled row does not keep the
		// icon of the city it showed before, while the location row keeps its own image.
		if (img != null && (ei.img != 0 || ei.type != CityListItem.TipoCiudad.GPS)) {
			img.setImageResource(ei.img);
		}
	}

	@Override
	public String getAdSectionValue() {
		return "portada";
	}

	@Override
	public String getAdRegionValue() {
		return "";
	}

}
