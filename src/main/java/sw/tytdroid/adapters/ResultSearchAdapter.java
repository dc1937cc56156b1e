/*
 * Shows each city search result in a city_item_entry row: name, province or country, current
 * temperature in the user's unit and a condition icon from IconsMap. The context is kept so that
 * every bind reads the temperature setting again, so a unit change shows on the next redraw
 * without building a new adapter.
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
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.icons.IconsMap;
import sw.tytdroid.shared.UnitConverterUtils;

/**
 * City search results; row i is result i, with no headers or ads.
 */
public class ResultSearchAdapter extends ArrayAdapter<Item> {

    private ArrayList<Item> items;
    private LayoutInflater vi;
    /**
     * Kept for ConfigurationHelper.retrieveTempConf, which is called on each getView.
     */
    private Context context;

    public ResultSearchAdapter(Context context, ArrayList<Item> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = vi.inflate(R.layout.city_item_entry, parent, false);
        }
        // The cast assumes every item is a ResultSearchItem; any other Item type throws
        // ClassCastException.
        final ResultSearchItem ri = (ResultSearchItem) items.get(position);

        final TextView title = (TextView) v.findViewById(R.id.ciudad_item_title);
        final TextView subtitle = (TextView) v.findViewById(R.id.ciudad_item_subtitle);
        final TextView temp = (TextView) v.findViewById(R.id.ciudad_item_temp);
        final ImageView img = (ImageView) v.findViewById(R.id.ciudad_item_img);
        if (title != null) {
            title.setText(ri.title);
        }
        if (subtitle != null) {
            subtitle.setText(ri.provinceOrCountryName);
        }
        // Same units as the city rows of the search screens.
        if (temp != null) {
            // True shows the value as sent with "º"; false converts it and the int cast drops the
            // fraction, so a converted 69.8 shows as "69ºF".
            temp.setText(ConfigurationHelper.retrieveTempConf(context) ? ri.temp + "º"
                    : (int) UnitConverterUtils.degreesToFarenheit(ri.temp) + "ºF");
        }
        // An unknown condition code has no icon; 0 clears the one a recycled row showed.
        if (img != null) {
            // The lookup yields null for an unknown code, and unboxing that null would throw,
            // hence the explicit test before setImageResource.
            Integer icon = IconsMap.icons.get(ri.forecastIcon);
            img.setImageResource(icon != null ? icon : 0);
        }

        return v;
    }

}
