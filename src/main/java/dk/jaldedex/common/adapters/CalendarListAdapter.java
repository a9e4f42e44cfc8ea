/*
 * Feeds a sticky-header list from the sections of a DrawerConfig, drawing each MenuItem2 as a
 * calendar row with month, day, title and details, and using the section title as header. Rows are
 * numbered across all sections in order. getItem, getSectionId and getSectionItemId each turn a
 * flat position into a section and an offset by walking the sections and subtracting each size, so
 * the three must stay consistent. Only rows with a non-empty url are enabled and show a caret.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.results.DrawerConfig;
import app.results.EventMenu;
import app.results.MenuItem2;

import app.results.util.DateUtils;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CalendarListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    Context mContext;
    DrawerConfig mData;

    private final LayoutInflater mInflater;

    public CalendarListAdapter(Context context, DrawerConfig data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public boolean areAllItemsSelectable() {
        // Always false. Whether a row is clickable is decided per row in isEnabled.
        return false;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EventMenu section : mData.sections) {
            count += section.items.size();
        }
        return count;
    }

    @Override
    public long getHeaderId(int position) {
        return getSectionId(position);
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
        EventMenu section = getSection(position);
        holder.header.setText(section.title);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        for (EventMenu section : mData.sections) {
            int size = section.items.size();
            if (position < size) {
                return section.items.get(position);
            } else {
                position -= size;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public EventMenu getSection(int position) {
        return mData.getSection(getSectionId(position));
    }

    public int getSectionId(int position) {
        // Same walk as getItem, but returns the section index: with sizes [2, 3], position 3 gives
        // 1. A position past the end falls back to section 0.
        for (int i=0; i<mData.sections.size(); i++) {
            EventMenu section = mData.getSection(i);
            int size = section.items.size();
            if (position < size) {
                return i;
            } else {
                position -= size;
            }
        }
        return 0;
    }

    public long getSectionItemId(int position) {
        // Same walk again, returning the offset inside the section: with sizes [2, 3], positions
        // 0, 1, 2, 3, 4 give 0, 1, 0, 1, 2.
        for (EventMenu section : mData.sections) {
            int size = section.items.size();
            if (position < size) {
                return position;
            } else {
                position -= size;
            }
        }
        return 0;
    }

    public class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView month;
        TextView day;
        TextView details;

        ImageView caret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(LayoutRes.calendar_item, parent, false);

            holder.title = (TextView) convertView.findViewById(ViewIds.eventTitle);
            holder.subtitle = (TextView) convertView.findViewById(ViewIds.eventSubtitle);
            holder.details = (TextView) convertView.findViewById(ViewIds.eventDetails);
            holder.month = (TextView) convertView.findViewById(ViewIds.calendarMonth);
            holder.day = (TextView) convertView.findViewById(ViewIds.calendarDay);

            holder.caret = (ImageView) convertView.findViewById(ViewIds.caretView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // alternate row colors within a section
        long id = getSectionItemId(position);
        // Parity is taken within the section, so each section starts with a cellBack2 row whatever
        // the length of the sections before it.
        if (id % 2 == 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
        }

        //render
        MenuItem2 item = (MenuItem2) getItem(position);

        // The caret follows the same non-empty url rule as isEnabled, so only clickable rows show
        // it.
        if (item.url.length() > 0) {
            holder.caret.setVisibility(View.VISIBLE);
        } else {
            holder.caret.setVisibility(View.GONE);
        }
        // The month abbreviation uses the language named by the app_language string resource.
        holder.month.setText(DateUtils.formatMonthAbbrev(item.date, mContext.getString(StringIds.app_language)));
        holder.day.setText(DateUtils.formatDayOfMonth(item.date));

        holder.title.setText(item.title);
        if (item.title.length() > 0) {
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // Subtitle is hidden on every row; nothing is written to it.
        holder.subtitle.setVisibility(View.GONE);

        holder.details.setText(item.details);
        if (item.details.length() > 0) {
            holder.details.setVisibility(View.VISIBLE);
        } else {
            holder.details.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        MenuItem2 item = (MenuItem2) getItem(position);
        if (item.url.length() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
