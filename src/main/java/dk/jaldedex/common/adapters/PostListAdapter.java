/*
 * Presents the items of every section in a DrawerConfig as one flat scrolling list, with a sticky
 * header for each section. getItem, getSectionId and getSectionItemId all map a flat position the
 * same way: they walk the sections in order, subtracting each section's size until the position
 * falls inside one. getView uses the index within the section to alternate row colours and loads
 * each thumbnail through one shared ImageLoader. getHeaderId and getHeaderView use the section
 * index, so consecutive rows of one section share a header.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.results.ImageLoader;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import app.results.EventMenu;

import app.resources.ColorResources;
import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.LayoutRes;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PostListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    private final LayoutInflater mInflater;
    private DrawerConfig mData;
    private ImageLoader mImageLoader;

    public PostListAdapter(Context c, DrawerConfig data) {
        mContext = c;
        mData = data;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        c.getApplicationContext();
        mImageLoader = new ImageLoader(100, 100);
    }

    @Override
    public int getCount() {
        int count = 0;
        // The flat list length is the sum of all section sizes; an empty section adds nothing and
        // never gets a header.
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
            // Example with sections of sizes 3 and 2: position 4 is not below 3, so index becomes
            // 1 and the second section's item 1 is returned. Positions past the end fall through
            // to null.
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
     * Returns the index of the section that holds the flat position; out-of-range positions fall
     * back to section 0.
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
     * Returns the item's index inside its own section. With sizes 3 and 2, position 4 gives 1.
     * getView uses it for row striping.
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
        // A recycled view from this adapter always carries the ViewHolder set below, so the cast
        // in the else branch holds.
        ViewHolder holder = null;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(LayoutRes.post_list_item, parent, false);
            holder.title = (TextView) v.findViewById(ViewIds.post_title);
            holder.details = (TextView) v.findViewById(ViewIds.post_details);
            holder.thumb = (ImageView) v.findViewById(ViewIds.post_thumb);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        long sectionItemId = getSectionItemId(position);
        // Odd in-section indexes get cellBack1 and even ones cellBack2. Counting restarts in each
        // section, so the first row under every header uses cellBack2.
        if (sectionItemId % 2 > 0) {
            v.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
        } else {
            v.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
        }

        MenuItem2 fi = (MenuItem2)getItem(position);

        holder.title.setText(fi.title);

        holder.details.setText(fi.details);

        // An empty URL shows the default drawable directly and skips the loader; defaultImageUrl
        // must not be null.
        if (fi.defaultImageUrl.length() > 0) {
            mImageLoader.load(fi.defaultImageUrl, DrawableRes.post_default, holder.thumb);
        } else {
            holder.thumb.setImageResource(DrawableRes.post_default);
        }

        return v;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the section index as header id makes every row of one section share one sticky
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

        // The header's section is found from the item position it sits above, then its title is
        // shown.
        EventMenu menu = getSection(position);
        holder.header.setText(menu.title);
        return convertView;
    }

    public class HeaderViewHolder {
        TextView header;
    }

    public class ViewHolder {
        TextView title;
        TextView details;
        ImageView thumb;
    }
}
