/*
 * Lists the titles of a fixed list of Event objects, one simple row per event. getCount and
 * getItem both read the mEvents list given to the constructor, which nothing here replaces.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.results.Event;

import java.util.List;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class MapBarListAdapter extends BaseAdapter {

    private Context mContext;
    
    private final LayoutInflater mInflater;
    private List<Event> mEvents;

    /**
     * Creates a new instance of this adapter
     * 
     * @param context
     *            current context
     * @param items
     *            The events to show
     */
    public MapBarListAdapter(Context context, List<Event> items) {
        mContext = context;
        mEvents = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
       	// mEvents is used directly, so the constructor needs a non-null list.
       	return mEvents.size();
    }

    @Override
    public Object getItem(int position) {
		// Positions past the end give null rather than an exception.
		if (position < mEvents.size()) {
			return mEvents.get(position);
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
            convertView = mInflater.inflate(LayoutRes.map_bar_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(ViewIds.bar_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Event item = (Event)getItem(position);
        // Shows only the event's title.
        holder.title.setText(item.title);
        
        return convertView;
    }
   

}
