/*
 * Lists two groups of TrackMarker objects, map places first and relay objects second, under two
 * sticky headers. A flat position belongs to the first group while it is below that group's size,
 * and to the second once that size is subtracted. getItem, getItemType and getHeaderId all follow
 * this split, so the header id is just the group type, 0 or 1. Rows show a name, an optional
 * description and a pin icon that MapData looks up by marker type. reload replaces both lists, and
 * either may be null, which counts as empty.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.results.MapData;
import app.results.TrackMarker;

import java.util.ArrayList;
import java.util.List;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MapListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	
	/**
	 * Group tags that also serve as header ids: map objects are 0, relay objects 1.
	 */
	protected static final int TYPE_MAP_OBJECT = 0;
	protected static final int TYPE_STAFET_OBJECT = 1;
	
	private Context mContext;
	
    private final LayoutInflater mInflater;
    
    private MapData mMapData;
    
    // type 0
    private List<TrackMarker> mMapObjects = new ArrayList<TrackMarker>();
    private List<TrackMarker> mStafetObjects;

    /**
     * Creates a new instance of this adapter
     * 
     * @param context
     *            current context
     * @param map_items
     *            The map objects to show
     * @param staf_items
     *            The relay objects to show
     * @param map_data
     *            The map data used to look up pin icons
     */
    public MapListAdapter(Context context, List<TrackMarker> map_items, List<TrackMarker> staf_items, MapData map_data) {
        mContext = context;
        
        mMapData = map_data;
        
        // type 0
        mMapObjects = map_items;
        mStafetObjects = staf_items;
        
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    	// A null list counts as zero, e.g. 4 map objects and a null relay list give 4.
    	int sum = 0;
        if (mMapObjects != null)
        	sum += mMapObjects.size();
        
        if (mStafetObjects != null)
        	sum += mStafetObjects.size();
        
       	return sum;
    }

    @Override
    public long getHeaderId(int position) {
        // The group type doubles as header id, so each group gets exactly one header.
        return getItemType(position);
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

        if (getItemType(position) == TYPE_MAP_OBJECT) {
        	// setText is given a string resource id, so the label text comes from the app
        	// resources.
        	holder.header.setText(StringIds.map_places_label);
        } else {
        	holder.header.setText(StringIds.map_company_label);
        }
        
        return convertView;
    }
    
    @Override
    public Object getItem(int position) {
		// map-objects
    	if (mMapObjects != null) {
	    	if (position < mMapObjects.size())
	    		return mMapObjects.get(position);
	    	
	    	// Shifts the position past the map group; with 4 map objects, position 5 becomes index
	    	// 1 of the relay list.
	    	position -= mMapObjects.size();
    	}
		
    	if (mStafetObjects != null) {
	    	if (position < mStafetObjects.size()) {
	    		return mStafetObjects.get(position);
	    	}
    	}
		
    	// Positions past both groups give null.
    	return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public long getItemType(int position) {
		// Any position outside the map objects is typed as relay, including positions past the
		// end.
		if (mMapObjects != null) {
			if (position < mMapObjects.size())
				return TYPE_MAP_OBJECT;
		}
    	
    	return TYPE_STAFET_OBJECT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(LayoutRes.map_marker_item, parent, false);
            holder.title = (TextView) convertView.findViewById(ViewIds.marker_title);
            holder.description = (TextView) convertView.findViewById(ViewIds.marker_description);
            holder.image = (ImageView) convertView.findViewById(ViewIds.marker_image);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        TrackMarker item = (TrackMarker)getItem(position);
        // The row title is item.name.
        holder.title.setText(item.name);
        
        // An empty description hides the view with GONE so that it takes no space; the other
        // branch makes it visible again, which matters for recycled views.
        if (item.description.length() > 0) {
	        holder.description.setText(item.description);
	        holder.description.setVisibility(View.VISIBLE);
        } else {
        	holder.description.setVisibility(View.GONE);
        }
        
        // findPinIcon yields a drawable id; only a positive id is shown, and anything else hides
        // the image.
        if (mMapData.findPinIcon(item.type) > 0) {
        	holder.image.setImageResource(mMapData.findPinIcon(item.type));
        	holder.image.setVisibility(View.VISIBLE);
        } else {
        	holder.image.setVisibility(View.GONE);
        }
        
        return convertView;
    }

	public void reload(List<TrackMarker> map_items, List<TrackMarker> staf_items) {

        mMapObjects = map_items;
        mStafetObjects = staf_items;
        
        // Only when both lists are null is the data set invalidated; if either is present it
        // counts as a normal change.
        if (map_items == null && staf_items == null) {
            notifyDataSetInvalidated();
        } else {
        	notifyDataSetChanged();
        }
	} 
	
	public class ViewHolder {
		TextView title;
		TextView description;
		ImageView image;
	}

    public class HeaderViewHolder {
        TextView header;
    }
}
