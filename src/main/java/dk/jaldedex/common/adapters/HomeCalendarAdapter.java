/*
 * Feeds a sticky-header list of Event rows, grouping them under a month-and-year header and
 * showing each event's title, start label, names, dates and an image. The list calls getCount,
 * then getView for visible rows and getHeaderId/getHeaderView to group them, and every one of
 * these reads the same mData list, which reload swaps before notifying the list. Row 0 uses a
 * larger layout than the others, so two view types are reported and recycled views are kept apart
 * by type. All rows share one ImageLoader and fall back to a default drawable.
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
import app.results.ImageLoader;

import app.results.util.DateUtils;

import java.util.List;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class HomeCalendarAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * View type ids returned by getItemViewType; they have to stay in the range 0 to
     * getViewTypeCount()-1, which here is 0 and 1.
     */
    private final static int CALENDAR_ITEM_LARGE = 0;
    private final static int CALENDAR_ITEM_STANDARD = 1;

    /**
     * May be null; getCount then reports 0, so rows are only requested while a list is held.
     */
    private List<Event> mData;

    private final LayoutInflater mInflater;
	private ImageLoader mImageLoader;
    
    /**
     * Creates a new instance of this adapter
     * 
     * @param context
     *            current context
     * @param items
     *            The events to show
     */
    public HomeCalendarAdapter(Context context, List<Event> items) {
        mData = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        context.getApplicationContext();
        // Built once here so that every row shares the same loader, with the default calendar
        // drawable and the sizes 360 and 240 passed through as given.
        mImageLoader = new ImageLoader(DrawableRes.calendar_default, 360, 240);
    }

    @Override
    public int getCount() {
        if (mData != null)
            return mData.size();
        else
            return 0;
    }

    @Override
    public long getHeaderId(int position) {
    	Event item = (Event)getItem(position);
    	long year = DateUtils.getYear(item.date);
    	// Packs year and month into one id so that each month of each year gets its own header; if
    	// getYear gives 2024 and getMonthNumber gives 3, the id is 2024*1000+3 = 2024003, and
    	// adjacent rows with that id share one header.
    	return (year * 1000) + DateUtils.getMonthNumber(item.date);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(LayoutRes.list_header, parent, false);
            holder.header = (TextView) convertView.findViewById(ViewIds.listHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        Event item = (Event)getItem(position);
        // The text comes from the same date that getHeaderId groups by, so a header's label
        // matches the rows it stands over.
        holder.header.setText(DateUtils.formatMonthYear(item.date));

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row gets the large layout; Android recycles convertView per view type, so
        // a reused view always has the layout of its type.
        if (position == 0)
            return CALENDAR_ITEM_LARGE;

        return CALENDAR_ITEM_STANDARD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen only when inflating, because reused views keep their layout;
            // that is why getItemViewType and getViewTypeCount have to agree.
            if (getItemViewType(position) == CALENDAR_ITEM_LARGE)
            	convertView = mInflater.inflate(LayoutRes.home_calendar_list_item_large, parent, false);
            else
            	convertView = mInflater.inflate(LayoutRes.home_calendar_list_item, parent, false);
            
            // The lookups run once per inflated view; the holder stored as the tag lets recycled
            // views skip findViewById.
            holder.image = (ImageView) convertView.findViewById(ViewIds.eventImage);
            holder.title = (TextView) convertView.findViewById(ViewIds.eventTitle);
            holder.description = (TextView) convertView.findViewById(ViewIds.eventDescription);
            holder.date = (TextView) convertView.findViewById(ViewIds.eventDate);
            holder.distance = (TextView) convertView.findViewById(ViewIds.eventDistance);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Event item = (Event)getItem(position);
        
        holder.title.setText(item.title);
        // The description view shows startLabel, because the event's description field is used
        // below as the image source.
        holder.description.setText(item.startLabel);
        holder.distance.setText(item.joinDistinctNames());
        holder.date.setText(item.formatDates());

        // A non-empty description goes to the loader with the default drawable as placeholder; an
        // empty one sets the default directly so that a recycled view doesn't keep the previous
        // row's image.
        if (item.description.length() > 0) {
        	mImageLoader.load(item.description, DrawableRes.calendar_default, holder.image);
        } else {
        	holder.image.setImageResource(DrawableRes.calendar_default);
        }
        

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type ids, 0 for the large row and 1 for the standard row.
        return 2;
    }
    
    /**
     * Replaces the whole list: null invalidates the data set, while any list, even an empty one,
     * redraws with the new rows.
     */
    public void reload(List<Event> items) {
        mData = items;
        if (mData != null)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    public class ViewHolder {
        ImageView image;
        TextView title;
        TextView description;
        TextView date;
        TextView distance;
    }
    
    public class HeaderViewHolder {
        TextView header;
    }

}
