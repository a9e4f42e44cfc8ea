/*
 * Shows a program as one flat list built from the sections of a DrawerConfig, grouped under sticky
 * section headers. Positions are mapped to sections by walking the sections in order and
 * subtracting each section's size; getItem, getSectionId and getSectionItemId all use this walk. A
 * row is enabled only when its item has a non-empty url. getView shows a caret on exactly those
 * rows, hides each empty text field and alternates backgrounds by the row's index within its
 * section.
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
import app.results.MenuItem2;
import app.results.EventMenu;

import app.resources.ColorResources;
import app.resources.ViewIds;
import app.resources.LayoutRes;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ProgramListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row instead of treating every row
        // as clickable.
        return false;
    }
    @Override
    public boolean isEnabled(int position) {
        // Disabled rows are the items with an empty url; the url must not be null.
        MenuItem2 item = (MenuItem2)getItem(position);
        return item.url.length() > 0;
    }

    Context mContext;
    private final LayoutInflater mInflater;
    DrawerConfig mData;

    public ProgramListAdapter(Context c, DrawerConfig data) {
        mContext = c;
        mData = data;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = 0;
        // The flat list length is the sum of all section sizes; an empty section contributes no
        // rows and therefore no header.
        for (EventMenu menu: mData.sections) {
            count += menu.items.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int index = position;
        for (EventMenu menu: mData.sections) {
            int menuSize = menu.items.size();
            if (index < menuSize) {
                return menu.items.get(index);
            }
            // Example with sections of sizes 2 and 4: position 5 is not below 2, so index becomes
            // 3 and the second section's item 3 is returned. Positions past the end return null.
            index -= menuSize;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public EventMenu getSection(int position) {
        int sectionId = getSectionId(position);
        return mData.getSection(sectionId);
    }

    /**
     * Returns the index of the section holding the flat position, or 0 when the position lies
     * beyond every section.
     */
    public int getSectionId(int position) {
        int index = position;
        for (int i = 0; i < mData.sections.size(); i++) {
            EventMenu menu = mData.getSection(i);
            int menuSize = menu.items.size();
            if (index < menuSize) {
                return i;
            }
            index -= menuSize;
        }
        return 0;
    }

    /**
     * Returns the index inside the item's own section. With sizes 2 and 4, position 5 gives 3,
     * which getView treats as odd.
     */
    public long getSectionItemId(int position) {
        int index = position;
        for (EventMenu menu: mData.sections) {
            int menuSize = menu.items.size();
            if (index < menuSize) {
                return index;
            }
            index -= menuSize;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            // New rows get a holder that caches their four child views, so recycled rows skip the
            // findViewById lookups.
            v = mInflater.inflate(LayoutRes.program_data, parent, false);
            holder.extra = (TextView) v.findViewById(ViewIds.program_time);
            holder.title = (TextView) v.findViewById(ViewIds.program_title);
            holder.details = (TextView) v.findViewById(ViewIds.program_description);
            holder.caret = (ImageView) v.findViewById(ViewIds.imageView);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        long sectionItemId = getSectionItemId(position);
        // Odd in-section indexes get cellBack1 and even ones cellBack2. The count restarts at each
        // section, so every section's first row uses cellBack2.
        if (sectionItemId % 2 > 0) {
            v.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
        } else {
            v.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
        }

        MenuItem2 plItem = (MenuItem2)getItem(position);

        // The caret is shown on the same rows that isEnabled reports as clickable.
        if (plItem.url.length() > 0) {
            holder.caret.setVisibility(View.VISIBLE);
        } else {
            holder.caret.setVisibility(View.GONE);
        }

        holder.extra.setText(plItem.extra);

        // Visibility is reset on every bind because a recycled row may still have this field
        // hidden from a previous item with empty text.
        if (plItem.extra.length() > 0) {
            holder.extra.setVisibility(View.VISIBLE);
        } else {
            holder.extra.setVisibility(View.GONE);
        }

        holder.title.setText(plItem.title);

        if (plItem.title.length() > 0) {
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        holder.details.setText(plItem.details);

        if (plItem.details.length() > 0) {
            holder.details.setVisibility(View.VISIBLE);
        } else {
            holder.details.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the section index as header id groups every row of a section under one sticky
        // header.
        return getSectionId(position);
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

        // The header's section is resolved from the position of the item below it, and its title
        // becomes the header text.
        EventMenu menu = getSection(position);
        holder.header.setText(menu.title);
        return convertView;
    }

    public class HeaderViewHolder {
        TextView header;
    }

    public class ViewHolder {
        TextView extra;
        TextView title;
        TextView details;
        ImageView caret;
    }
}
