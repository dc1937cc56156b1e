/*
 * Binds each position of an event list to an event_by_type_element row, filling its title and
 * subtitle text views from the item at that position. Every item in the list must be an
 * EventByTypeListItem, because getView casts without checking.
 */
package sw.tytdroid.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sw.tytdroid.R;

/**
 * Event rows (title, then date and locality); the screen's ad is outside the list.
 */
public class EventsListByTypeAdapter extends ArrayAdapter<Item> {

    private ArrayList<Item> items;
    private LayoutInflater vi;

    public EventsListByTypeAdapter(Context context, ArrayList<Item> items) {
        super(context, 0, items);
        this.items = items;

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Only a null convertView inflates a new row; a recycled view is reused and simply
            // refilled below.
            v = vi.inflate(R.layout.event_by_type_element, parent, false);
        }
        // Any other Item type at this position, such as a section or an ad, throws
        // ClassCastException here.
        final EventByTypeListItem ei = (EventByTypeListItem) items.get(position);

        final TextView title = (TextView) v.findViewById(R.id.title);
        final TextView subtitle = (TextView) v.findViewById(R.id.subtitle);
        // Each text view is null-checked, so a layout without one of them still binds the other.
        if (title != null) {
            title.setText(ei.title);
        }
        if (subtitle != null) {
            subtitle.setText(ei.subtitle);
        }

        return v;
    }

}
