/*
 * Lists the titles of the menu items in one Event's venue. getCount reads the size of
 * mData.venue.items and getItem fetches rows through venue.getItem, so both the event and its
 * venue have to be non-null for the list to work.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.results.MenuItem2;
import app.results.Event;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class MenuBarListAdapter extends BaseAdapter {

    private Context mContext;
    
    private final LayoutInflater mInflater;
    /**
     * The event whose venue supplies the rows.
     */
    private Event mData;

    /**
     * Creates a new instance of this adapter
     * 
     * @param context
     *            current context
     * @param items
     *            The event whose menu items are shown
     */
    public MenuBarListAdapter(Context context, Event items) {
        mContext = context;
        mData = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
       	// The row count is the size of the venue's item list.
       	return mData.venue.items.size();
    }

    @Override
    public Object getItem(int position) {
		// Positions at or past that size give null rather than calling venue.getItem.
		if (position < mData.venue.items.size()) {
			return mData.venue.getItem(position);
		}
		return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View objects
     */
    public class HeaderViewHolder {
        TextView header;
    }

    /**
     *  view obj
     */
    public class ViewHolder {
        TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated once per new view; the holder stored as the tag spares the lookup on reuse.
            convertView = mInflater.inflate(LayoutRes.menu_bar_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(ViewIds.bar_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast relies on venue items being MenuItem2 instances.
        MenuItem2 item = (MenuItem2)getItem(position);
        // Shows only the menu item's title.
        holder.title.setText(item.title);
        
        return convertView;
    }
   

}
