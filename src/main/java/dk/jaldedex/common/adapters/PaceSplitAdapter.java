/*
 * Builds a table of split times for a race, one row per full kilometre plus one for a final part
 * kilometre. When a start time is set, an extra start row comes first and each row also shows its
 * time of day. Rows are computed from their position and the constructor values, so there is no
 * backing list. setStartTicks switches the start-time mode and refreshes the list.
 */
package dk.jaldedex.common.adapters;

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

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PaceSplitAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	public class ViewHolder {
		TextView distance;
		TextView timeOfDay;
		TextView time;
    }

	/**
	 * Start time in seconds, used for time of day. A value of -1, set by the constructor, means no
	 * start time.
	 */
	private int mStartTicks;
	private int mDistance;
	private double mRacetime;
	/**
	 * Seconds per kilometre; a full kilometre's split is kmIdx times this value.
	 */
	private double mPace;
	private Context mContext;
	private final LayoutInflater mInflater;

	public PaceSplitAdapter(Context context, int distance, double racetime, double pace) {
		super();
		mContext = context;
		mDistance = distance;
		mRacetime = racetime;
		mPace = pace;
		mStartTicks = -1;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		// The count rounds up to whole kilometres: 21097 gives 21 plus 1 for the final 0.097 km,
		// and 22 plus 1 start row when a start time is set. 10000 gives exactly 10.
		int count = mDistance / 1000;
		if(mDistance % 1000 > 0) count++;
		if(showTimeOfDay()) count++;
		return count;
    }

	@Override
    public long getHeaderId(int position) {
		// All rows share one constant header id, so there is a single column header.
		return 1234;
    }

	@Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
	    if(view == null) {
	        view = mInflater.inflate(LayoutRes.pace_list_header, parent, false);
        }

		if(showTimeOfDay()) {
			// The time-of-day column heading is made visible here once a start time exists.
			view.findViewById(ViewIds.tod).setVisibility(View.VISIBLE);
		}

	    return view;
    }

	@Override
	public Object getItem(int section) {
		// Rows are built from the position alone, so no item object is needed.
		return null;
    }

	@Override
	public long getItemId(int idx) {
		return idx;
    }

	@Override
    public View getView(int idx, View view, ViewGroup parent) {
		if(view == null) {
			ViewHolder holder = new ViewHolder();
			view = mInflater.inflate(LayoutRes.pace_list_item, parent, false);
			holder.distance = (TextView) view.findViewById(ViewIds.distance);
			holder.time = (TextView) view.findViewById(ViewIds.time);
			holder.timeOfDay = (TextView) view.findViewById(ViewIds.tod);

			view.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) view.getTag();

		view.setBackgroundColor(mContext.getResources().getColor((idx % 2) > 0? ColorResources.cellBack1 : ColorResources.cellBack2));

		int kmIdx = idx;
		String distStr = "";
		int splitSec;

		// Without a start time there is no "start" row, so rows begin at the first km
		if(!showTimeOfDay()) {
			kmIdx++;
		}

		// With a start time, position 0 is the start at 0 seconds. A row past the total distance
		// is the final part kilometre, timed with the full race time. Every other row is kmIdx
		// whole kilometres.
		if(kmIdx == 0) {
			distStr = mContext.getString(StringIds.pace_split_start_label);
			splitSec = 0;
		} else if (kmIdx * 1000 > mDistance) {
			distStr = String.format("%.3f km", (float) mDistance / 1000);
			splitSec = (int) (mRacetime + 0.5);
		} else {
			distStr = String.format("%d km", kmIdx);
			// Splits are rounded to whole seconds: pace 300.4 at km 3 gives 901.2 + 0.5, truncated
			// to 901.
			splitSec = (int) (kmIdx * mPace + 0.5);
		}

		holder.distance.setText(distStr);

		int th = splitSec / 3600;
		int tm = (splitSec % 3600) / 60;
		int ts = (splitSec % 60);

		String timeStr;
		// Splits under an hour are shown as minutes:seconds, e.g. 901 gives "15:01"; longer ones
		// also show hours.
		if(splitSec < 3600) {
			timeStr = String.format("%d:%02d", splitSec / 60, ts);
        } else {
	        timeStr = String.format("%d:%02d:%02d", th, tm, ts);
        }

		holder.time.setText(timeStr);

		if(showTimeOfDay()) {
			holder.timeOfDay.setVisibility(View.VISIBLE);
			// The time of day is the start time plus the split, using the same hour, minute and
			// second breakdown.
			th = (splitSec + mStartTicks) / 3600;
			tm = ((splitSec + mStartTicks) % 3600) / 60;
			ts = (splitSec + mStartTicks) % 60;
			String tMs = String.format("%02d:%02d:%02d", th, tm, ts);
			holder.timeOfDay.setText(tMs);
        } else {
	        // The column is hidden as INVISIBLE rather than GONE, so it keeps its space in the
	        // row.
	        holder.timeOfDay.setVisibility(View.INVISIBLE);
        }

        return view;
    }

	public void setStartTicks(int ticks) {
		mStartTicks = ticks;
		// The refresh matters because the start time changes both getCount and each row's content.
		notifyDataSetChanged();
	}

	public boolean showTimeOfDay() {
		return mStartTicks >= 0;
	}
}
