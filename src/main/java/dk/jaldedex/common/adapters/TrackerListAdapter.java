/*
 * Feeds a sticky-header list with the racers tracked in a RaceTracker, one row per entry under one
 * fixed header. getView looks up each racer's event group in App.eventStore by its remark to get
 * the full distance, then fills name, time, pace, a two-level progress bar with distance text and,
 * when a session record applies, a record bar split by layout weights. reload swaps the tracker
 * and notifies the list, and a null tracker yields zero rows.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dk.jaldedex.common.activities.LiveTrackerActivity;
import dk.jaldedex.common.data.App;

import app.results.EventDistance;
import app.results.Racer;
import app.results.RaceTracker;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import format.DistanceFormat;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TrackerListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private LiveTrackerActivity mContext;
	private final LayoutInflater mInflater;
	private RaceTracker mData;

	public TrackerListAdapter(LiveTrackerActivity context, RaceTracker data) {
		mContext = context;
		mData = data;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mData != null ? mData.entries.size() : 0;
	}

	public long getHeaderId(int position) {
		// Return 1234 to create a clear grouping.
		return 1234L;
	}

	/**
	 * Positions past the end return null rather than throwing; mData must be non-null here, which
	 * holds whenever getCount reported rows.
	 */
	public Object getItem(int position) {
		return position < mData.entries.size() ? mData.entries.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// The racer is read before the view is prepared because the group lookup needs its remark;
		// info is null when App.eventStore is null.
		Racer racer = (Racer) getItem(position);
		
	    // The ListView reuses views, so we should use a "recycled" view if one
	    // is being passed in.  If one is not available we'll create one.
	    // When using a ViewHolder, we can reduce the number of calls to findViewById().
	    EventDistance info = App.eventStore != null ? App.eventStore.findGroup(racer.remark) : null;
	    
	    if (view == null) {	      
	      // Every row uses map_list_item, so there is one view type and any recycled view fits.
	      holder = new ViewHolder();
	      LayoutInflater inflater = mInflater;
	      int layout = LayoutRes.map_list_item;

	      view = inflater.inflate(layout, parent, false);
	      holder.name = (TextView) view.findViewById(ViewIds.name);
	      holder.time = (TextView) view
	        .findViewById(ViewIds.time);
	      holder.lastSplit = (TextView) view
	      	        .findViewById(ViewIds.lastSplit);
	      holder.distance = (TextView) view
		        .findViewById(ViewIds.distance);
	      holder.progressBar = (ProgressBar) view
	    		  .findViewById(ViewIds.progressBar);
	      holder.raceRecordName = (TextView) view
				        .findViewById(ViewIds.raceRecordName);
	      holder.raceRecordDescription = (LinearLayout) view.findViewById(ViewIds.raceRecordDescription);
	      holder.raceRecordProgress = (LinearLayout) view.findViewById(ViewIds.raceRecordProgress);
	      holder.raceRecordLeftSpacer = (FrameLayout) view.findViewById(ViewIds.raceRecordLeftSpacer);
	      holder.raceRecordRightSpacer = (FrameLayout) view.findViewById(ViewIds.raceRecordRightSpacer);
	      view.setTag(holder);	      
	    } else {
	      holder = (ViewHolder) view.getTag();
	    }
	    
	    // Set background color
	    int back = position % 2 == 0 ? mContext.getResources().getColor(ColorResources.cellBack1) : 
	    	mContext.getResources().getColor(ColorResources.cellBack2);
	    // Even positions get cellBack1 and odd ones cellBack2, the opposite phase from the social
	    // list.
	    view.setBackgroundColor(back);
	    
	    // Name
	    holder.name.setText(racer.getDisplayLabel());
	    
	    // Time
	    if (racer.result.getKind() == 2)
	    	holder.time.setText(racer.result.getTimeText());
	    else if (racer.result.getKind() == 3)
	    	holder.time.setText(racer.result.getDisplayTime());
	    else
	    	holder.time.setText("");

	    // Pace
	    holder.lastSplit.setText(App.getString2(StringIds.tracker_progress1_label) +
	    		racer.result.formatKm(true));
	    
	    // Get distance of groups/segments
	    int maxDistance = 0;
	    // Without an event group the maximum stays 0.
	    if (info != null)
	    	maxDistance = info.fieldCount;
	    // segmentDistance is in meters, as the division by 1000 below shows.
	    int segmentDistance = racer.result.getDistanceMeters();
	    // The bar's maximum is the group's fieldCount, its primary progress the planned distance
	    // and its secondary progress the distance covered.
	    holder.progressBar.setMax(maxDistance);
	    holder.progressBar.setProgress(racer.result.getPlannedDistance());
	    holder.progressBar.setSecondaryProgress(segmentDistance);
	    
	    // A partial distance prints with two decimals, e.g. 2500 against a 10000 maximum gives
	    // "2.50 km" before the formatted maximum; zero, or a distance at or past the maximum, goes
	    // through DistanceFormat instead.
	    if (segmentDistance > 0 && segmentDistance < maxDistance)
	    	holder.distance.setText(String.format("%.2f km / %s km", segmentDistance / 1000.0F, DistanceFormat.format(maxDistance)));
	    else
	    {
	    	holder.distance.setText(String.format("%s km / %s km",
	    			DistanceFormat.format(segmentDistance), DistanceFormat.format(maxDistance)));
	    }
	    
	    // Race Record
	    long time = racer.result.durationOverride > 0 ? racer.result.durationOverride : racer.result.route.startTime;
	    // time is durationOverride when positive, else the route's start time; the record bar
	    // appears only with session info and time below its recordTime.
	    if (racer.result.sessionInfo != null && time < racer.result.sessionInfo.recordTime)
	    {
	    	holder.raceRecordDescription.setVisibility(View.VISIBLE);
		    holder.raceRecordName.setText(String.format("%s: %s",
		    		racer.result.sessionInfo.title, racer.result.sessionInfo.time));
		    
		    holder.raceRecordProgress.setVisibility(View.VISIBLE);
		    // The expression reduces to time / recordTime, e.g. 1800 against a record of 3600
		    // gives 0.5.
		    float recProg = (float) (racer.result.sessionInfo.recordTime - (racer.result.sessionInfo.recordTime - time)) / racer.result.sessionInfo.recordTime;
		    // The spacers split the row by weight, left 1 - recProg and right recProg, so 0.5
		    // gives each half.
		    holder.raceRecordLeftSpacer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1 - recProg));
		    holder.raceRecordRightSpacer.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, recProg));
	    }
	    else
	    {
	    	// INVISIBLE rather than GONE keeps the space these record views occupy.
	    	holder.raceRecordDescription.setVisibility(View.INVISIBLE);
	    	holder.raceRecordProgress.setVisibility(View.INVISIBLE);	    	
	    }
	    
	    return view;
	}

	public View getHeaderView(int position, View view, ViewGroup parent) {
		HeaderViewHolder holder;
		// Holds reference to headerview

		if (view == null) {
			holder = new HeaderViewHolder();
			view = mInflater.inflate(LayoutRes.list_header,
					parent, false);
			holder.header = (TextView) view.findViewById(ViewIds.listHeader);
			view.setTag(holder);
		} else {
			holder = (HeaderViewHolder) view.getTag();
		}

		// The header text is the fixed favorites string resource for every position.
		holder.header.setText(StringIds.tracker_favorites_label);
		return view;
	}

	public void reload(RaceTracker data ) {
		// A null tracker invalidates the list and makes getCount return 0; otherwise the list is
		// refreshed.
		mData = data;
		if (mData != null)
			notifyDataSetChanged();
		else
			notifyDataSetInvalidated();
	}

	/**
	 * Caches the views looked up once per inflated row, reused through the view's tag.
	 */
	public class ViewHolder {
		TextView name;
		TextView time;
		TextView lastSplit;
		TextView distance;
		ProgressBar progressBar;
		TextView raceRecordName;
		LinearLayout raceRecordDescription;
		LinearLayout raceRecordProgress;
		FrameLayout raceRecordLeftSpacer;
		FrameLayout raceRecordRightSpacer;
	}
	
	public class TriViewHolder {
		TextView name;
		TextView time;
		TextView distance1;
		TextView distance2;
		TextView distance3;
		TextView segment1;
		TextView segment2;
		TextView segment3;		
		ProgressBar progressBar1;
		ProgressBar progressBar2;
		ProgressBar progressBar3;
	}

	public class HeaderViewHolder {
		TextView header;
	}
}
