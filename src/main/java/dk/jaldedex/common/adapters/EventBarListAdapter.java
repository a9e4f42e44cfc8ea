/*
 * Lists the events of an EventList, showing each event's title in a bar-styled row. Positions map
 * directly to indices in mData.events.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.results.Event;
import app.results.EventList;
import app.results.ImageLoader;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class EventBarListAdapter extends BaseAdapter {

    private static final int TYPE_IMAGE_CELL = 0;
    private static final int TYPE_BAR_CELL = 1;

    private Context mContext;
    private EventList mData;
    private ImageLoader mImageLoader;

    private final LayoutInflater mInflater;

    public EventBarListAdapter(Context context, EventList data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Context context2 = context.getApplicationContext();
        mImageLoader = new ImageLoader(100, 100);
    }

    @Override
    public int getCount() {
        // mData and its events list must not be null here.
        return mData.events.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position < mData.events.size()) {
            return mData.events.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView title;
    }

    public class HeaderViewHolder {
        ImageView thumb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Both branches inflate the same layout, so row 0 gets the same view as every other
            // row.
            if (position == 0) {
                convertView = mInflater.inflate(LayoutRes.event_bar_list_item, parent, false);
            } else {
                convertView = mInflater.inflate(LayoutRes.event_bar_list_item, parent, false);
            }
            holder.title = (TextView) convertView.findViewById(ViewIds.bar_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the title is shown; other event fields are not read here.
        Event item = (Event) getItem(position);

        holder.title.setText(item.title);

        return convertView;
    }

}
