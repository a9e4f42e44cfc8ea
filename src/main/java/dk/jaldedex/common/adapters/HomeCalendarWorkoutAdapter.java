/*
 * Feeds a sticky-header list of Event rows grouped by calendar day; each header shows the weekday
 * name and each row a month abbreviation, day number, title, time, names and start label.
 * getHeaderId turns an event's date into a yyyyMMdd number so that consecutive rows on the same
 * day form one group, and getHeaderView labels that group. Both of them, and getView, read the
 * mData list that reload replaces. A single row layout is used, so there is one view type.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dk.jaldedex.common.data.App;

import app.results.Event;

import app.results.util.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class HomeCalendarWorkoutAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * May be null, in which case getCount reports 0.
     */
    private List<Event> mData;

    private final LayoutInflater mInflater;
    
    /**
     * Creates a new instance of this adapter
     * 
     * @param context
     *            current context
     * @param items
     *            The events to show
     */
    public HomeCalendarWorkoutAdapter(Context context, List<Event> items) {
        mData = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
    	// Year, month and day go into the id, e.g. 7 March 2024 gives 20240307. Adjacent
    	// rows on the same day share one header.
    	Event event = (Event)getItem(position);
    	// A new formatter per call, using the locale from App.getLocale.
    	final DateFormat format = new SimpleDateFormat("yyyyMMdd", App.getLocale());
    	// Stays 0 when the formatted text won't parse, so any such rows share header id 0.
    	int vdag = 0;
        try {
			vdag = Integer.parseInt(format.format(event.date));
		} catch (NumberFormatException e) {}
        return vdag;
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
        
        // EEEE gives the full weekday name in the app locale.
        final SimpleDateFormat format = new SimpleDateFormat("EEEE", App.getLocale());
        String str = format.format(item.date);
        // Forces one capital letter followed by lower case, e.g. a weekday formatted as "MONDAY"
        // or "monday" becomes "Monday".
        holder.header.setText(str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase());
         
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
        // Every row uses the one layout, matching the count of 1 in getViewTypeCount.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated once per new view; the holder caches the six lookups for reuse.
            convertView = mInflater.inflate(LayoutRes.home_calendar_workout_list_item, parent, false);
            holder.month = (TextView) convertView.findViewById(ViewIds.calendarMonth);
            holder.day = (TextView) convertView.findViewById(ViewIds.calendarDay);
            holder.title = (TextView) convertView.findViewById(ViewIds.eventTitle);
            holder.time = (TextView) convertView.findViewById(ViewIds.eventTime);
            holder.distance = (TextView) convertView.findViewById(ViewIds.eventDistance);
            holder.description = (TextView) convertView.findViewById(ViewIds.eventDescription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Event event = (Event)getItem(position);
        
        // The month text is formatted with the app language string from App.getString2, while the
        // header id and weekday name use App.getLocale.
        holder.month.setText(DateUtils.formatMonthAbbrev(event.date, App.getString2(StringIds.app_language)));
        holder.day.setText(DateUtils.formatDayOfMonth(event.date));
        holder.title.setText(event.title);
        // The time of day comes from the same date as the day header.
        holder.time.setText(DateUtils.formatHourMinute(event.date));
        holder.distance.setText(event.joinDistinctNames());
        // The description view shows startLabel rather than a description field.
        holder.description.setText(event.startLabel);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Null invalidates the data set; any list, even an empty one, redraws with the new rows.
     */
    public void reload(List<Event> items) {
        mData = items;
        if (mData != null)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }

    
    public class ViewHolder {
    	TextView month;
        TextView day;
        TextView title;
        TextView time;
        TextView distance;
        TextView description;
    }
    
    public class HeaderViewHolder {
        TextView header;
    }

}
