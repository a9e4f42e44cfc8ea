/*
 * Shows the sections of a DrawerConfig as one list of menu-item titles under sticky section
 * headers, with row backgrounds that alternate and restart in each section. A flat position is
 * mapped to its section by walking the sections and subtracting each one's size. getHeaderId uses
 * the section index, so all rows of a section share one header, and getHeaderView shows that
 * section's title. getView uses the index within the section for striping, and reload replaces the
 * DrawerConfig that all of these read.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.results.DrawerConfig;
import app.results.MenuItem2;
import app.results.EventMenu;

import app.resources.ColorResources;
import app.resources.ViewIds;
import app.resources.LayoutRes;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class InfoListAdapter extends BaseAdapter implements StickyListHeadersAdapter  {

    private Context mContext;
    
    private final LayoutInflater mInflater;
    private DrawerConfig mData;

    /**
     * Creates a new instance of this adapter
     * 
     * @param context
     *            current context
     * @param items
     *            The sections to show
     */
    public InfoListAdapter(Context context, DrawerConfig items) {
        mContext = context;
        mData = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    	int sum = 0;
    	// Null data counts as empty, so the list requests no rows after reload(null).
    	if (mData != null) {
			for (EventMenu item : mData.sections) {
				sum += item.items.size();
			}
    	}
		return sum;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the section index as header id gives every row of one section the same id, hence
        // one header per section.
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

        // Resolves the section from the row position, so the header shows the title of the section
        // the row belongs to.
        holder.header.setText(getSection(position).title);

        return convertView;
    }

    @Override
    public Object getItem(int position) {
    	int sum = 0;
    	for (EventMenu item : mData.sections) {
    		// Subtracts each section's size until the position fits; with sizes 3 and 2, position
    		// 3 becomes index 0 of the second section.
    		sum = item.items.size();
    		if (position < sum) // position < size
    			return item.items.get(position);
    		
    		position -= sum;
		}
		// Positions at or past getCount give null.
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
		int sectionId = 0;
		int sum = 0;
		for (EventMenu item : mData.sections) {
			// sectionId counts the sections passed; with sizes 3 and 2, positions 0 to 2 give 0
			// and positions 3 to 4 give 1.
			sum = mData.getSection(sectionId).items.size();
			if (position < sum)
				return sectionId;
			sectionId++;
			position -= sum;
		}
		// Out-of-range positions fall back to section 0.
		return 0;
    }
    public long getSectionItemId(int position) {
		int sum = 0;
		for (EventMenu item : mData.sections) {
			sum = item.items.size();
			// The index within the section is what drives the row striping in getView.
			if (position < sum)
				return position;
			position -= sum;
		}
		return 0;
    }

    /**
     * View objects
     */
    public class HeaderViewHolder {
        TextView header;
    }

    /**
     *  view obj
     */
    public class ViewHolder {
        TextView title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(LayoutRes.info_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(ViewIds.info_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Odd indexes within a section get cellBack1 and even ones cellBack2; with sections of 3
        // and 2, positions 0 to 4 give indexes 0,1,2,0,1, so the pattern restarts under each
        // header.
        if ((getSectionItemId(position) % 2) > 0)
        	convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
        else
        	convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
        
        MenuItem2 item = (MenuItem2)getItem(position);
        holder.title.setText(item.title);
        
        return convertView;
    }
   
    /**
     * Null invalidates the data set; otherwise the list redraws with the new sections.
     */
    public void reload(DrawerConfig items) {
        mData = items;
        if (mData != null)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }

}
