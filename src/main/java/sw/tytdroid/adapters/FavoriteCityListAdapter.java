/*
 * Fills one favorite_city_cell per position with an hourly forecast: hour, temperature, wind and
 * rain texts and a forecast image resource. The items list is passed to ArrayAdapter through
 * super, so the adapter's count and getItem read the same list that getView reads here.
 */
package sw.tytdroid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sw.tytdroid.R;

/**
 * One favorite_city_cell per forecast hour of a favourite city.
 */
public class FavoriteCityListAdapter extends ArrayAdapter<Item> {

    private ArrayList<Item> items;
    private LayoutInflater vi;

    public FavoriteCityListAdapter(Context context, ArrayList<Item> items) {
        super(context, 0, items);
        this.items = items;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Rows are recycled: a convertView from the ListView is refilled instead of inflating
            // a new cell.
            v = vi.inflate(R.layout.favorite_city_cell, parent, false);
        }
        // The cast assumes every item is a FavoriteCityListItem; a header or ad item in this list
        // would throw ClassCastException.
        final FavoriteCityListItem fi = (FavoriteCityListItem) items.get(position);

        final TextView hour = (TextView) v.findViewById(R.id.hourTv);
        final TextView temp = (TextView) v.findViewById(R.id.tempTv);
        final TextView wind = (TextView) v.findViewById(R.id.windTv);
        final TextView rain = (TextView) v.findViewById(R.id.rainTv);
        final ImageView img = (ImageView) v.findViewById(R.id.forecastImage);
        // Every view is null-checked on its own, so a cell layout lacking one of them still gets
        // the other fields filled.
        if (hour != null) {
            hour.setText(fi.hour);
        }
        if (temp != null) {
            temp.setText(fi.temp);
        }
        if (wind != null) {
            wind.setText(fi.wind);
        }
        if (rain != null) {
            rain.setText(fi.rain);
        }
        // 0 means no image and leaves the view unchanged, as in CityListAdapter.
        if (img != null && fi.img != 0) {
            img.setImageResource(fi.img);
        }

        return v;
    }

}
