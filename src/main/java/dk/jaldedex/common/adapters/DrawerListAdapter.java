/*
 * Builds a navigation drawer list from a DrawerConfig. It has one header row at position 0, then
 * for each section a section row followed by one row per item. getIndexPath turns a list position
 * into a section index and row, with row -1 for a section row and null for the header.
 * getItemViewType, getRow, getSection and getView all rely on that mapping. reload swaps in new
 * data and redraws the list.
 */
package dk.jaldedex.common.adapters;

import text.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dk.jaldedex.common.data.App;

import app.results.DrawerConfig;
import app.results.EventMenu;
import app.results.MenuItem2;
import app.results.ResultExtra;

import app.resources.ColorResources;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import app.util.IndexPath;

public class DrawerListAdapter extends BaseAdapter {

    protected Context mContext;

    /**
     * View types must be 0 to getViewTypeCount() - 1, which is why they run 0, 1, 2.
     */
    protected static final int TYPE_DRAWER_HEADER     = 0;
    protected static final int TYPE_DRAWER_SECTION    = 1;
    protected static final int TYPE_DRAWER_ITEM       = 2;

    protected DrawerConfig mDrawerData;
    /**
     * Optional event whose title names the header logo drawable; null means the default logo.
     */
    protected ResultExtra mConfigEvent;
    protected final LayoutInflater mInflater;

    public DrawerListAdapter(Context context, DrawerConfig data) {
        this.mContext = context;
        this.mDrawerData = data;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the two-argument constructor, but the header shows the drawable named by
     * configEvent.title instead of the default logo.
     */
    public DrawerListAdapter(Context context, DrawerConfig data, ResultExtra configEvent) {
        this.mContext = context;
        this.mDrawerData = data;
        this.mConfigEvent = configEvent;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = 1; // for the drawer header
        if (mDrawerData != null) {
            for (EventMenu section : mDrawerData.sections) {
                count += 1 + section.items.size();
            }
        }
        return count;
    }

    // Each section occupies one row for its header (row -1) followed by its items
    public IndexPath getIndexPath(int p) {
        int position = (int) getItemId(p);
        if (0 <= position) {
            position--;
            int j = 0;
            for (EventMenu section : mDrawerData.sections) {
                if (position < section.items.size()) {
                    return new IndexPath(j, position);
                } else {
                    position -= (section.items.size() + 1);
                }
                j++;
            }
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    @Override
    public long getItemId(int position) {
        // Shifted by one so the header row has id -1 and getIndexPath can test it with 0 <=
        // position.
        return position - 1;
    }

    @Override
    public int getItemViewType(int position) {
        IndexPath indexPath = getIndexPath(position);
        if (indexPath != null) {
            if (indexPath.row < 0) {
                return TYPE_DRAWER_SECTION;
            } else {
                return TYPE_DRAWER_ITEM;
            }
        }
        return TYPE_DRAWER_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        // Three view types make ListView hand back a convertView of the same type only, which the
        // holder casts in getView depend on.
        return 3;
    }

    public MenuItem2 getRow(int position) {
        // Only item rows return a MenuItem2; the header and section rows return null.
        IndexPath indexPath = getIndexPath(position);
        if (indexPath != null) {
            if (0 <= indexPath.row) {
                EventMenu section = mDrawerData.getSection(indexPath.section);
                return section.getItem(indexPath.row);
            }
        }
        return null;
    }

    public EventMenu getSection(int position) {
        // Returns the section for both its section row and its item rows; only the header gives
        // null.
        IndexPath indexPath = getIndexPath(position);
        if (indexPath != null) {
            return mDrawerData.getSection(indexPath.section);
        }
        return null;
    }

    public class ItemViewHolder {
        TextView title;
        ImageView icon;
    }

    public class SectionViewHolder {
        TextView sectionTitle;
        View sectionPadding;
        View sectionHeader;
    }

    public class HeaderViewHolder {
        ImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        View rowView = convertView;
        // Each case inflates its own layout on first use. Because recycling keeps view types
        // apart, a reused rowView already carries the holder class of that case.
        switch (type) {

            case TYPE_DRAWER_HEADER: {
                HeaderViewHolder holder;
                if (rowView == null) {
                    holder = new HeaderViewHolder();
                    rowView = mInflater.inflate(LayoutRes.drawer_list_header, parent, false);
                    holder.icon = (ImageView) rowView.findViewById(ViewIds.drawer_logo);
                    rowView.setTag(holder);
                } else {
                    holder = (HeaderViewHolder) rowView.getTag();
                }
                if (mConfigEvent != null) {
                    // The icon is shown first and hidden again if App.getDrawableId throws for
                    // this name.
                    try {
                        holder.icon.setVisibility(View.VISIBLE);
                        int id = App.getDrawableId(mConfigEvent.title);
                        holder.icon.setImageResource(id);
                    } catch (Exception e2) {
                        holder.icon.setVisibility(View.GONE);
                    }
                } else {
                    // Without a config event the header always shows the default event logo.
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.icon.setImageResource(DrawableRes.event_logo);
                }
                break;
            }

            case TYPE_DRAWER_SECTION: {
                SectionViewHolder holder;
                if (rowView == null) {
                    holder = new SectionViewHolder();
                    rowView = mInflater.inflate(LayoutRes.drawer_list_section, parent, false);

                    holder.sectionPadding = (View) rowView.findViewById(ViewIds.section_padding);
                    holder.sectionHeader = (View) rowView.findViewById(ViewIds.section_header);
                    holder.sectionTitle = (TextView) rowView.findViewById(ViewIds.section_title);

                    rowView.setTag(holder);
                } else {
                    holder = (SectionViewHolder) rowView.getTag();
                }
                EventMenu section = getSection(position);
                // An empty section title hides the whole header part, leaving only the padding
                // view to decide spacing.
                boolean empty = StringUtils.isEmpty(section.title);
                if (!empty) {
                    holder.sectionTitle.setText(section.title);
                    holder.sectionHeader.setVisibility(View.VISIBLE);
                } else {
                    holder.sectionHeader.setVisibility(View.GONE);
                }
                // Sections after the first get top padding, so the first section sits directly
                // under the drawer header.
                if (getIndexPath(position).section > 0) {
                    holder.sectionPadding.setVisibility(View.VISIBLE);
                } else {
                    holder.sectionPadding.setVisibility(View.GONE);
                }
                break;
            }

            case TYPE_DRAWER_ITEM: {
                ItemViewHolder holder;
                if (rowView == null) {
                    holder = new ItemViewHolder();
                    rowView = mInflater.inflate(LayoutRes.drawer_list_item, parent, false);

                    holder.title = (TextView) rowView.findViewById(ViewIds.drawer_title);
                    holder.icon = (ImageView) rowView.findViewById(ViewIds.drawer_icon);
                    // Default tint set at inflation. The bind code below sets it again each time,
                    // because a recycled row may carry the alert tint.
                    holder.icon.setColorFilter(mContext.getResources().getColor(ColorResources.drawerIconTintColor));

                    rowView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) rowView.getTag();
                }
                MenuItem2 item = (MenuItem2) getRow(position);

                holder.title.setText(item.title);
                // item.defaultImageUrl names a drawable looked up by name. An empty name, or a failed lookup,
                // hides the icon.
                if (item.defaultImageUrl.length() > 0) {
                    try {
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setImageResource(App.getDrawableId(item.defaultImageUrl));
                    } catch (Exception e2) {
                        holder.icon.setVisibility(View.GONE);
                    }
                } else {
                    holder.icon.setVisibility(View.GONE);
                }

                // An extra value of "alert", in any letter case, turns title and icon to the alert
                // color. The else branch restores the normal colors for recycled rows.
                if (item.extra.equalsIgnoreCase("alert")) {
                    holder.title.setTextColor(mContext.getResources().getColor(ColorResources.alertColor));
                    holder.icon.setColorFilter(mContext.getResources().getColor(ColorResources.alertColor));
                } else {
                    holder.title.setTextColor(mContext.getResources().getColor(ColorResources.textColor));
                    holder.icon.setColorFilter(mContext.getResources().getColor(ColorResources.drawerIconTintColor));
                }
                break;
            }

        }
        return rowView;
    }

    public void reload(DrawerConfig droawerData, ResultExtra configEvent) {
        // Both fields are replaced before notifying, so the redraw reads the new sections and
        // header logo together.
        this.mDrawerData = droawerData;
        this.mConfigEvent = configEvent;
        notifyDataSetChanged();
    }
}
