/*
 * Shows NotificationItem rows through an ArrayAdapter, each with its title and, when active, a
 * marker image. The list passed in is shared with ArrayAdapter and is also read directly by
 * getView.
 */
package sw.tytdroid.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import sw.tytdroid.R;

public class NotificationListAdapter extends ArrayAdapter<Item> {

  
    private ArrayList<Item> items;
    private LayoutInflater vi;

     private Context context;

    public NotificationListAdapter(Context context, ArrayList<Item> items) {
        // getView below inflates notification_list_item itself instead of using this resource id.
        super(context, 0, items);
        this.context = context;
        this.items = items;

        vi =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);              
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View v = convertView;
    	final Resources res = context.getResources();
    	

        final Item item = items.get(position);
        if (item != null) {
        	// Section items and null elements return convertView as given. Every other item must
        	// be a NotificationItem and gets a freshly inflated view.
        	if (item.isSection()==false){
        		final NotificationItem ei = (NotificationItem)item;
        		v = vi.inflate(R.layout.notification_list_item, null);
        		final TextView title = (TextView)v.findViewById(R.id.notification_name);
        		final ImageView img = (ImageView)v.findViewById(R.id.activeImg);
        		if (title !=null){
                	title.setText(ei.getTitle());
                }
        		// Only an active value equal to "Y" sets the esquiverde drawable; any other value
        		// keeps the image from the layout.
        		if (img!=null && ei.getActive().equals("Y")){
                	Drawable drawable = res.getDrawable(R.drawable.esquiverde);
                	img.setImageDrawable(drawable);
                }	
        	}
        }

        return v;
    }

 }
