/*
 * Lists events in a sticky-header list, one row per event and grouped under year or month-and-year
 * headers. The grouping mode is set once in the constructor and used by both getHeaderId and
 * getHeaderView. reload replaces the list and notifies the list view. getCount returns 0 while the
 * list is null, so the list never calls getItem or getView with no data.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.results.Event;

import app.results.util.DateUtils;

import java.util.List;

import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.StringIds;

import dk.jaldedex.common.data.App;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyEventsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * Holds a row's text views and is stored as the view's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	public class ViewHolder {
		TextView month;
		TextView day;
		TextView title;
		TextView description;
    }

	public class HeaderViewHolder {
		TextView header;
    }

	/**
	 * When true, headers group by month and year; when false, by year only.
	 */
	private boolean mMonthInHeader;
	private Context mContext;
	private List<Event> mData;
	private final LayoutInflater mInflater;

	public MyEventsAdapter(Context context, List<Event> events, boolean monthInHeader) {
		super();
		mContext = context;
		mData = events;
		mMonthInHeader = monthInHeader;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		if(mData != null)
			return mData.size();

		return 0;
    }

	@Override
    public long getHeaderId(int position) {
		// The header library puts neighbouring rows that share an id under one header, so the id
		// has to encode exactly the grouping shown in getHeaderView.
		Event event = (Event) getItem(position);

		int year = DateUtils.getYear(event.date);

		if(mMonthInHeader) {
			int month = DateUtils.getMonthNumber(event.date);

			// The month is scaled by 1000 and added to the year, so each month of a year gets its
			// own id: year y with month number 3 gives y + 3000.
			return year + (month * 1000);
        } else {
	        return year;
        }
    }

	@Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
	    HeaderViewHolder holder;

	    if(view == null) {
	        holder = new HeaderViewHolder();
	        view = mInflater.inflate(LayoutRes.list_header, parent, false);
	        holder.header = (TextView) view.findViewById(ViewIds.listHeader);
	        view.setTag(holder);
        } else
	        holder = (HeaderViewHolder) view.getTag();

		Event event = (Event) getItem(position);

		// The header text follows the same mode as getHeaderId, so the label matches the grouping.
		holder.header.setText(mMonthInHeader? DateUtils.formatMonthYear(event.date) : DateUtils.formatYear(event.date));

	    return view;
    }

	@Override
	public Object getItem(int section) {
		return mData.get(section);
    }

	@Override
	public long getItemId(int idx) {
		return idx;
    }

	@Override
    public View getView(int idx, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if(view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(LayoutRes.my_events_list_item, parent, false);
			holder.month = (TextView) view.findViewById(ViewIds.calendarMonth);
			holder.day = (TextView) view.findViewById(ViewIds.calendarDay);
			holder.title = (TextView) view.findViewById(ViewIds.eventTitle);
			holder.description = (TextView) view.findViewById(ViewIds.eventDescription);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Event event = (Event) getItem(idx);

		// The month abbreviation is formatted in the language held in the app's language string.
		holder.month.setText(DateUtils.formatMonthAbbrev(event.date, App.getString2(StringIds.app_language)));
		holder.day.setText(DateUtils.formatDayOfMonth(event.date));

		holder.title.setText(event.title);
		// The description line is built from the event's own joinDistinctNames result.
		holder.description.setText(event.joinDistinctNames());

        return view;
    }

	public void reload(List<Event> data) {
		mData = data;
		// A null list is treated as invalidated rather than changed, and getCount then returns 0.
		if (data != null) {
	        notifyDataSetChanged();
        } else {
	        notifyDataSetInvalidated();
        }
	}
}
