/*
 * Binds a list of NavDrawerItem entries to drawer rows that each show an icon, a title and an
 * optional counter. getView reads the item at the row's position, and it shows the counter with
 * the item's count only when the item asks for it, hiding it otherwise. Row ids are simply
 * positions.
 */
package logger.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {
	
	public final Context context;
	public final ArrayList<NavDrawerItem> items;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> items){
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(final int position) {		
		return items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is passed in; all fields are rebound below
		// in either case.
		if (convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);
		}
		
        // The icon and title ids come from the androidx.media R class and the counter id from the
        // app's own R, so drawer_list_item must contain all three.
        ImageView imgIcon = (ImageView) convertView.findViewById(androidx.media.R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(androidx.media.R.id.title);
        TextView txtCount = (TextView) convertView.findViewById(R.id.counter);
         
        // getIcon must return a drawable resource id, because it is passed to setImageResource.
        imgIcon.setImageResource(items.get(position).getIcon());        
        txtTitle.setText(items.get(position).getTitle());
        
        // displaying count
        // check whether it set visible or not
        if(items.get(position).getCounterVisibility()){
        	txtCount.setText(items.get(position).getCount());
        	txtCount.setVisibility(View.VISIBLE);
        }else{
        	// hide the counter view
        	txtCount.setVisibility(View.GONE);
        }
         
        return convertView;
	}

}
