/*
 * Feeds a sticky-header list of events grouped by year, or by month and year when monthInHeader is
 * set. getHeaderId computes a group id per event, and createSectionItemIds precomputes each
 * event's offset inside its group with the same formula. reload recomputes those offsets for new
 * data. Events of one group must be adjacent in the list, because a group id change restarts both
 * the header and the offset.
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

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EventListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context mContext;
    private List<Event> mData;
    private boolean mMonthInHeader;
    /**
     * Parallel to mData: entry i is the offset of event i inside its header group.
     */
    private List<Integer> mSectionItemIds;

    private final LayoutInflater mInflater;

    public EventListAdapter(Context context, List<Event> data, boolean monthInHeader) {
        this.mContext = context;
        this.mData = data;
        this.mMonthInHeader = monthInHeader;
        // Must run after mMonthInHeader is assigned, because createSectionItemIds reads that flag.
        this.mSectionItemIds = createSectionItemIds(data);
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Position of each event within its header section
    public List<Integer> createSectionItemIds(List<Event> data) {
        // Offsets restart at 0 whenever the group id differs from the previous event's. Years
        // 2019, 2019, 2020 give ids 2019, 2019, 2020 and offsets 0, 1, 0. A group interrupted by
        // other events starts again from 0. Null data yields an empty list.
        List<Integer> result = new ArrayList<Integer>();
        if (data != null) {
            int lastId = 0;
            int sectionCount = 0;
            for (Event item : data) {
                int year = DateUtils.getYear(item.date);
                int id = year;
                if (mMonthInHeader) {
                    int monthNumber = DateUtils.getMonthNumber(item.date);
                    // In month mode the month number times 1000 is added to the year; month number
                    // 3 in 2021 gives 5021.
                    id += ((monthNumber) * 1000);
                }
                if (id != lastId) {
                    sectionCount = 0;
                    lastId = id;
                } else {
                    sectionCount ++;
                }
                result.add(sectionCount);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    @Override
    public long getHeaderId(int position) {
        Event eventItem = (Event) getItem(position);

        int year = DateUtils.getYear(eventItem.date);
        int id = year;
        if (mMonthInHeader) {
            int monthNumber = DateUtils.getMonthNumber(eventItem.date);
            id +=((monthNumber) * 1000);
        }
        return id;
    }

    public class HeaderViewHolder {
        TextView header;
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

        Event item = (Event) getItem(position);

        String text;
        // The header text follows the same grouping: month and year, or year alone.
        if (mMonthInHeader) {
            text = DateUtils.formatMonthYear(item.date);
        } else {
            text = DateUtils.formatYear(item.date);
        }
        holder.header.setText(text);

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        // Not guarded against null data; getCount returns 0 then, so the list does not ask for
        // items.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public long getSectionItemId(int position) {
        // Reads the offset precomputed for this position; it must come from the same data as
        // mData.
        return mSectionItemIds.get(position);
    }

    public class ViewHolder {
        TextView month;
        TextView day;
        TextView title;
        TextView description;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(LayoutRes.event_list_item, parent, false);

            holder.month = (TextView) convertView.findViewById(ViewIds.calendarMonth);
            holder.day = (TextView) convertView.findViewById(ViewIds.calendarDay);
            holder.title = (TextView) convertView.findViewById(ViewIds.eventTitle);
            holder.description = (TextView) convertView.findViewById(ViewIds.eventDescription);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Event item = (Event) getItem(position);

        // The month abbreviation uses the language from the app_language string resource, read
        // through App.
        holder.month.setText(DateUtils.formatMonthAbbrev(item.date, App.getString2(StringIds.app_language)));
        holder.day.setText(DateUtils.formatDayOfMonth(item.date));

        holder.title.setText(item.title);

        // The description line shows the event's sponsor.
        holder.description.setText(item.sponsor);

        return convertView;
    }

    public void reload(List<Event> data) {
        // Offsets are rebuilt before notifying, so redrawn rows read values that match the new
        // data. Null data invalidates the list instead of only refreshing it.
        this.mData = data;
        this.mSectionItemIds = createSectionItemIds(data);
        if (mData != null) {
            this.notifyDataSetChanged();
        } else {
            this.notifyDataSetInvalidated();
        }
    }
}
