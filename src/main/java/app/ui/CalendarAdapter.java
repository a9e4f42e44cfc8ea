/*
 * Feeds a sticky-header list with one row per event, grouped under month headers, or month and
 * year when showYear is set. The constructor and setEvents precompute each row's position inside
 * its header group into rowNumbers, which getView reads to alternate two background colours, so
 * rowNumbers must be rebuilt whenever events changes. getHeaderId and computeRowNumbers derive the
 * same group key from each event's date and must stay in step. Row and header views are recycled
 * through holder objects stored as view tags.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.Event;
import app.results.util.DateUtils;

import dk.jaldedex.common.data.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public final class CalendarAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * When true, headers also carry the year, so the same month in different years forms separate
     * groups.
     */
    public final boolean showYear;
    public final Context context;
    public final LayoutInflater inflater;

    /**
     * Parallel to events: entry i is the index of event i within its header group.
     */
    public ArrayList rowNumbers;
    public List<Event> events;

    public CalendarAdapter(Context context, ArrayList list, boolean showYear) {
        this.context = context;
        this.events = list;
        this.showYear = showYear;
        // Row numbers are built up front because getView looks them up by position and never
        // computes them itself.
        this.rowNumbers = (ArrayList) computeRowNumbers(list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Row number within each header section, used to alternate row colours
    public final List<Integer> computeRowNumbers(List<Event> events) {
        List<Integer> rowNumbers = new ArrayList<Integer>();
        // The group key starts at 0. An event whose key differs from the previous one restarts the
        // count at 0; otherwise the count goes up by one. Groups are only detected between
        // neighbours, so events must already be in date order for each month to form one run. Keys
        // A, A, B, A give 0, 1, 0, 0.
        int headerId = 0;
        int rowNumber = 0;
        for (Event event : events) {
            int currentHeaderId = DateUtils.getMonthNumber(event.date);
            if (showYear) {
            	// Year times 1000 plus the month number keeps keys distinct across years: month 3
            	// of year 2024 gives 2024003.
            	currentHeaderId += DateUtils.getYear(event.date) * 1000;
            }
            if (currentHeaderId != headerId) {
                headerId = currentHeaderId;
                rowNumber = 0;
            } else {
                rowNumber++;
            }
            rowNumbers.add(rowNumber);
        }
        return rowNumbers;
    }

	/**
	 * Swaps the data set and rebuilds rowNumbers before notifying, so getView never pairs new
	 * events with stale row numbers.
	 */
	public final void setEvents(List<Event> events) {
		this.events = events;
		rowNumbers = (ArrayList) computeRowNumbers(events);
    	// A null list is reported as an invalidation instead of a plain data change.
    	if (this.events != null) {
    		this.notifyDataSetChanged();
    	}
    	else {
    		this.notifyDataSetInvalidated();
    	}
	}

    @Override
    public final int getCount() {
        return events.size();
    }

    @Override
    public final long getHeaderId(int position) {
        // Must produce the same key as computeRowNumbers, because the sticky-header list starts a
        // new header wherever neighbouring rows return different ids.
        Event event = (Event) getItem(position);
        int month = DateUtils.getMonthNumber(event.date);
        if (showYear) {
        	month += DateUtils.getYear(event.date) * 1000;
        }
        return month;
    }

    @Override
    public final View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        // Recycled header views carry their HeaderHolder as tag, so findViewById runs only when a
        // view is first inflated.
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = inflater.inflate(LayoutRes.list_header, parent, false);
            holder.headerView = (TextView) convertView.findViewById(ViewIds.listHeader);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        Event event = (Event) getItem(position);
        holder.headerView.setText(showYear ? DateUtils.formatMonthYear(event.date) : DateUtils.formatMonth(event.date));
        return convertView;
    }

    @Override
    public final Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so an id does not follow its event when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        EventRowHolder holder;
        if (convertView == null) {
            holder = new EventRowHolder();
            convertView = inflater.inflate(LayoutRes.event_item, parent, false);
            holder.dateView = (TextView)convertView.findViewById(ViewIds.eventDate);
            holder.titleView = (TextView)convertView.findViewById(ViewIds.eventTitle);
            holder.sportView = (TextView)convertView.findViewById(ViewIds.eventDescription);
            convertView.setTag(holder);
        } else {
            holder = (EventRowHolder) convertView.getTag();
        }

        // Even row numbers get cellBack1 and odd ones get cellBack2. Because counts restart at
        // each header, every group begins with cellBack1.
        long rn = ((Integer) rowNumbers.get(position)) % 2L;
        convertView.setBackgroundColor(rn == 0L ? context.getResources().getColor(ColorResources.cellBack1) :
        	context.getResources().getColor(ColorResources.cellBack2));

        // Get the event data
        Event event = (Event) getItem(position);

        // Date range; the end date is only shown when it differs from the start
        Date startDate = event.date;
        Date endDate = event.endDate;
        String dateText;
        // Dates show as day.month in the app locale. An end date that formats to the same text as
        // the start is left out: 03.05 to 05.05 shows "03.05 - 05.05", while 03.05 to 03.05 shows
        // "03.05". A missing start date blanks the field even when an end date exists.
        if (startDate != null) {
            DateFormat format = new SimpleDateFormat("dd.MM", App.getLocale());
            dateText = format.format(startDate);
            if (endDate != null) {
                String endText = format.format(endDate);
                if (!endText.equals(dateText)) {
                    dateText = String.format("%s - %s", dateText, endText);
                }
            }
        } else {
            dateText = "";
        }
        holder.dateView.setText(dateText);
        holder.titleView.setText(event.title);

        int sportRes;
        // Types 1 to 12 and 100 each have their own sport label; any other value falls back to
        // ultimatelive_sport0.
        switch (event.type) {
            case 100:
                sportRes = StringIds.ultimatelive_sport100;
                break;
            case 1:
                sportRes = StringIds.ultimatelive_sport1;
                break;
            case 2:
                sportRes = StringIds.ultimatelive_sport2;
                break;
            case 3:
                sportRes = StringIds.ultimatelive_sport3;
                break;
            case 4:
                sportRes = StringIds.ultimatelive_sport4;
                break;
            case 5:
                sportRes = StringIds.ultimatelive_sport5;
                break;
            case 6:
                sportRes = StringIds.ultimatelive_sport6;
                break;
            case 7:
                sportRes = StringIds.ultimatelive_sport7;
                break;
            case 8:
                sportRes = StringIds.ultimatelive_sport8;
                break;
            case 9:
                sportRes = StringIds.ultimatelive_sport9;
                break;
            case 10:
                sportRes = StringIds.ultimatelive_sport10;
                break;
            case 11:
                sportRes = StringIds.ultimatelive_sport11;
                break;
            case 12:
                sportRes = StringIds.ultimatelive_sport12;
                break;
            default:
                sportRes = StringIds.ultimatelive_sport0;
                break;
        }
        String sport = App.getString2(sportRes);
        // A non-empty sponsor is appended after a comma. The sponsor is read without a null check,
        // so events must carry a non-null sponsor.
        holder.sportView.setText(event.sponsor.length() > 0 ? String.format("%s, %s", sport, event.sponsor) : sport);
        return convertView;
    }

    /**
     * These holders cache the looked-up text views of an inflated header or row, so recycled views
     * skip the lookups.
     */
    public final class HeaderHolder {
        public TextView headerView;
    }

    public final class EventRowHolder {
        public TextView titleView;
        public TextView sportView;
        public TextView dateView;
    }

}
