/*
 * Shows a DrawerConfig's menu items as a sectioned list, with one sticky header per EventMenu
 * section showing its title. A flat list position maps to its section and item by walking the
 * sections and subtracting each one's item count. getItem, getSectionId and getSectionItemId each
 * repeat that walk. Rows show title, details and a thumbnail loaded through an ImageLoader, and
 * only items with a non-empty url are enabled.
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
import app.results.ImageLoader;
import app.results.MenuItem2;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.ViewIds;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class VideoListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    private final LayoutInflater mInflater;
    private DrawerConfig mData;

    /**
     * Created for 100 by 100 thumbnails and shared by every row.
     */
    private ImageLoader mImageLoader;
    public VideoListAdapter(Context context, DrawerConfig data) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = context.getApplicationContext();
        mImageLoader = new ImageLoader(100, 100);
    }

    //region Adapter
    public boolean areAllItemsSelectable() {
        return false;
    }

    public boolean isEnabled(int position) {
        // An item with an empty url is still shown but is not enabled.
        MenuItem2 mi = (MenuItem2)getItem(position);
        return mi.url.length()>0;
    }

    @Override
    public int getCount() {
        int _esc=0;
        // The row total is the sum of item counts over all sections; header views are not counted
        // as rows.
        for (EventMenu n : mData.sections) {
            _esc += n.items.size();
        }
        return _esc;
    }

    @Override
    public Object getItem(int position) {
        // With sections of 2 and 3 items, position 3 skips the first section and returns the
        // second section's item at index 1. Positions past the end give null.
        int pos1=position;
        int ct=0;
        for (EventMenu n: mData.sections){
            ct = n.items.size();
            if (pos1 < ct) {
                // in current section
                return n.items.get(pos1);
            }
            pos1=pos1-ct;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View videoView;
        ViewHolder holder;

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            holder = new ViewHolder();

            videoView = mInflater.inflate(LayoutRes.video_list_item, parent, false);
            holder.title = (TextView) videoView.findViewById(ViewIds.title);
            holder.details = (TextView) videoView.findViewById(ViewIds.details);
            holder.thumb = (ImageView) videoView.findViewById(ViewIds.thumb);

            videoView.setTag(holder);
        } else {
            videoView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }


        // Stripes restart in each section: index 0 within a section gets cellBack2, index 1
        // cellBack1, and so on.
        Long cc= getSectionItemId(position);
        Long cc2=cc % 2;


        if (cc2 > 0)
            videoView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
        else
            videoView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));

        MenuItem2 vss = (MenuItem2)getItem(position);
        holder.title.setText(vss.title);
        holder.details.setText(vss.details);
        // The thumbnail is requested on every bind, so a recycled row's image view is pointed at
        // the new item's thumb.
        mImageLoader.load(vss.thumb, 0, holder.thumb);

        return videoView;
    }
    //endregion

    //region Sticky header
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
        // header text is the section name
        EventMenu n = getSection(position);
        // The header text is the title of the section that holds the position.
        String headerText = n.title;
        holder.header.setText(headerText);
        return convertView;
    }

    public EventMenu getSection(int position) {
        return mData.getSection(getSectionId(position));
    }

    /**
     * Returns the index of the section holding the position; positions past the end fall back to
     * section 0.
     */
    public int getSectionId(int position) {
        int pos1 = position;
        int ct = 0;
        int esc = 0;

        for(int i=0;i<mData.sections.size();i++){
            EventMenu n = mData.getSection(i);
            ct=n.items.size();
            if (pos1 < ct) {
                esc = i;
                return esc;
            }
            pos1 = pos1 - ct;
        }
        return 0;
    }
    /**
     * Header ids equal section indices, so all items of one section share a header.
     */
    public long getHeaderId(int position) {
        long id = getSectionId(position);
        return id;
    }

    /**
     * Returns the item's index inside its section, or 0 for positions past the end, which getView
     * uses for striping.
     */
    public long getSectionItemId(int position) {
        int pos1=position;
        int ct=0;
        for (EventMenu n: mData.sections){
            ct = n.items.size();
            if (pos1 < ct) {
                // in current section
                return pos1;
            }
            pos1=pos1-ct;
        }
        return 0;

    }
    //endregion

    //region Holders
    public class ViewHolder {
        TextView title;
        TextView details;

        ImageView thumb;
    }

    public class HeaderViewHolder {
        TextView header;
    }
    //endregion
}
