/*
 * Flattens the sections of a DrawerConfig into one plain list of menu-item titles. A list position
 * is mapped to a section, and to an index inside it, by walking the sections in order and
 * subtracting each section's size until the position falls inside one. getItem, getSectionId and
 * getSectionItemId each repeat this walk over the same mData.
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

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class InfoBarListAdapter extends BaseAdapter {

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
    public InfoBarListAdapter(Context context, DrawerConfig items) {
        mContext = context;
        mData = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    	int sum = 0;
		// The row total is the sum of all section sizes, e.g. sections of 3 and 2 items give 5.
		for (EventMenu item : mData.sections) {
			sum += item.items.size();
		}
		return sum;
    }

    @Override
    public Object getItem(int position) {
    	int sum = 0;
    	for (EventMenu item : mData.sections) {
    		// sum holds only this section's size, not a running total, because position is reduced
    		// instead; with sizes 3 and 2, position 4 passes the first section (4-3=1) and returns
    		// item 1 of the second.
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
            convertView = mInflater.inflate(LayoutRes.bar_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(ViewIds.bar_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MenuItem2 item = (MenuItem2)getItem(position);
        // The cast means section items have to be MenuItem2 instances.
        holder.title.setText(item.title);
        
        return convertView;
    }
    
    public EventMenu getSection(int position) {
    	// Returns the section that holds the flat position, found through getSectionId.
    	return mData.getSection(getSectionId(position));
    }
    
    public int getSectionId(int position) {
		int sectionId = 0;
		int sum = 0;
		for (EventMenu item : mData.sections) {
			// sectionId counts the sections already passed; with sizes 3 and 2, position 3 falls
			// through to sectionId 1.
			sum = mData.getSection(sectionId).items.size();
			if (position < sum)
				return sectionId;
			sectionId++;
			position -= sum;
		}
		// Positions past every section fall back to section 0.
		return 0;
    }
    
    /**
     * Returns the index inside the row's section, e.g. with sizes 3 and 2 position 4 gives 1;
     * positions out of range give 0.
     */
    public long getSectionItemId(int position) {
		int sum = 0;
		for (EventMenu item : mData.sections) {
			sum = item.items.size();
			if (position < sum)
				return position;
			position -= sum;
		}
		return 0;
    }
   

}
