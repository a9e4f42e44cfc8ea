/*
 * Feeds a sticky-header list with one row per EventSource of a Workout, grouped under month
 * headers. getView and getHeaderView each inflate a layout once and then reuse recycled views
 * through holders kept in the view tag, and both read the source for a position through getItem.
 * getHeaderId returns the month number of the source's date, so neighbouring rows with the same
 * month number share one header. reload swaps in a new workout and tells observers; with a null
 * workout getCount reports 0, so the list shows nothing.
 */
package dk.jaldedex.common.adapters;

import text.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dk.jaldedex.common.data.App;

import app.results.EventSource;
import app.results.Workout;

import app.results.util.DateUtils;

import java.text.SimpleDateFormat;

import app.resources.ViewIds;
import app.resources.LayoutRes;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class WorkoutListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final LayoutInflater mInflater;
    /**
     * May be null; getCount then returns 0, which keeps the list from calling getItem.
     */
    private Workout mWorkout;

    public WorkoutListAdapter(Context context, Workout workout) {
        mWorkout = workout;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (mWorkout != null) {
            return mWorkout.sources.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mWorkout.sources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot rather than a particular source, and its
        // meaning changes after reload.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // A single row type means any recycled convertView was inflated here and carries a
        // ViewHolder tag.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(LayoutRes.workout_list_item, parent, false);
            holder.dayName = convertView.findViewById(ViewIds.calendarDayName);
            holder.dayInWeek = convertView.findViewById(ViewIds.calendarDayInWeek);
            holder.title = convertView.findViewById(ViewIds.eventTitle);
            holder.time = convertView.findViewById(ViewIds.eventTime);
            holder.distance = convertView.findViewById(ViewIds.eventDistance);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        EventSource source = (EventSource) getItem(position);
        // Short weekday name in the app locale with dots removed and uppercased, so an
        // abbreviation like "tue." shows as "TUE".
        holder.dayName.setText(new SimpleDateFormat("EEE", App.getLocale()).format(
                source.getDate()).replace(".", "").toUpperCase());
        holder.dayInWeek.setText(DateUtils.formatDayOfMonth(source.getDate()));
        holder.title.setText(source.name);
        holder.time.setText(DateUtils.formatHourMinute(source.getDate()));

        // Joins whichever of distance and category are non-empty: "10 km" and "Elite" give "10 km,
        // Elite", either one alone is shown as is, and neither gives "-".
        String distanceText;
        if (!StringUtils.isEmpty(source.distance)) {
            if (!StringUtils.isEmpty(source.category)) {
                distanceText = String.format("%s, %s", source.distance, source.category);
            }
            else {
                distanceText = source.distance;
            }
        }
        else {
            if (!StringUtils.isEmpty(source.category)) {
                distanceText = source.category;
            }
            else {
                distanceText = "-";
            }
        }
        holder.distance.setText(distanceText);

        return convertView;
    }

    public void reload(Workout workout) {
        mWorkout = workout;
        if (mWorkout != null) {
            notifyDataSetChanged();
        }
        else {
            // Invalidated rather than changed, since a null workout leaves no data to show.
            notifyDataSetInvalidated();
        }
    }

    // Sticky Headers
    @Override
    public long getHeaderId(int position) {
        EventSource source = (EventSource) getItem(position);
        return DateUtils.getMonthNumber(source.getDate());
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(LayoutRes.list_header, parent, false);
            holder.header = convertView.findViewById(ViewIds.listHeader);
            convertView.setTag(holder);
        }
        else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        EventSource source = (EventSource) getItem(position);
        holder.header.setText(DateUtils.formatMonthYear(source.getDate()));
        return convertView;
    }

    /**
     * Caches the row's text views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView dayName;
        TextView dayInWeek;
        TextView title;
        TextView time;
        TextView distance;
    }

    public class HeaderViewHolder
    {
        TextView header;
    }
}
