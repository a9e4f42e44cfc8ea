/*
 * Backs a sticky-header list of race results with three row kinds: an optional front-runner row at
 * position 0, one row per racer, and an optional trailing load-more row. reload supplies the
 * racers, event, split label, more-data flag and front runner, and getCount, getItem and
 * getItemViewType all shift positions by one when a front runner is present. Headers group racers
 * by planned distance, or collapse to one header when a split distance is set. Binding the
 * load-more row asks the current pager fragment to fetch a larger page.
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

import dk.jaldedex.common.activities.ResultActivity;
import dk.jaldedex.common.data.App;

import app.ui.ResultFragment;

import app.results.TrackSession;
import app.results.Racer;
import app.results.Event;
import app.results.EventDistance;

import java.util.List;

import app.resources.ConfigKeys;
import app.resources.ColorResources;
import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.StringIds;

import format.DistanceFormat;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ResultListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	/**
	 * View type values; getViewTypeCount returns 3 to match them.
	 */
	public static final int TYPE_FRONT_RUNNER = 0;
	public static final int TYPE_RESULTS = 1;
	public static final int TYPE_LOAD_MORE = 2;
	
	protected final LayoutInflater mInflater;
	protected ResultActivity mContext;
	protected Event mEvent;
	protected List<Racer> mResults;
	protected String mSplitDistance;
	protected int mResultType;
	protected boolean isMoreData;
	/**
	 * When non-null it occupies position 0, so every racer index is position minus one.
	 */
	protected Racer mFrontRunner;
	
	public ResultListAdapter(Context context, int resultType) {
		mContext = (ResultActivity) context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResultType = resultType;
	}

	@Override
	public int getCount() {
		// Until the first non-null reload the list is empty.
		if (mResults == null) return 0;
		int count = mResults.size();
		
		// Example: 20 racers, a front runner and more data gives 22 rows.
		if (mFrontRunner != null) count++;
		if (isMoreData) {
			return count+1;
		} else {
			return count;
		}
	}

	@Override
	public long getHeaderId(int position) {
		// A split distance puts every row under one header.
		if (mSplitDistance != null) { 
			return 111;
		} else { 
			// The front runner gets its own header id so it is never merged with a distance group.
			if (mFrontRunner != null && position == 0) return 222;
			// Consecutive racers with the same planned distance share one sticky header.
			return ((Racer)getItem(position)).result.getPlannedDistance(); 
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) { 
		int viewType = getItemViewType(position);
		
		switch (viewType) {
		case TYPE_FRONT_RUNNER:
			// The header view is inflated on every call; convertView is not reused.
			convertView = mInflater.inflate(LayoutRes.empty_header, parent, false);
			break;
		case TYPE_RESULTS:
		case TYPE_LOAD_MORE:
			HeaderViewHolder holder = new HeaderViewHolder();
			convertView = mInflater.inflate(LayoutRes.result_header, parent, false);
			holder.dist = (TextView)convertView.findViewById(ViewIds.result_header_dist);
			convertView.setTag( holder);
			
			if (mSplitDistance != null) { // Load specific split distance data
				holder.dist.setText(mSplitDistance);
			} else { // Load regular headers
				Racer racer = (Racer)getItem(position);
				if (mContext.getResources().getBoolean(ConfigKeys.config_allowFinishInResultHeader)){
					EventDistance g = mEvent.findGroup(racer.remark);
					if (g != null) {
						TrackSession res = racer.result;
						int fieldCount = g.fieldCount;
						int distValue = res.getPlannedDistance();
						// A planned distance at or past the group's field count is shown as the
						// finish label.
						if (distValue >= fieldCount) {
							holder.dist.setText(App.getString2(StringIds.results_finish_label));

						} else {
							// Example: 2500 gives "2.500 km" (separator per default locale), while
							// 3000 takes the integer branch and gives "3 km".
							if (distValue % 1000 > 0) {
								holder.dist.setText(String.format( "%.3f km", distValue/1000.0f));
								
							} else {
								holder.dist.setText(String.valueOf(distValue/1000)+" km");
							} 

						}
					} else {
						holder.dist.setText(racer.result.formatKm( true));
					}
				}else{
					holder.dist.setText(racer.result.formatKm( true));
				}
			}
			break;

		default:
			break;
		}
		
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		if (mFrontRunner != null) {
			if (position == 0) return mFrontRunner;
			position--;
		} 
		// The load-more position maps to the last racer, so its header matches the previous row's
		// group.
		if (position == mResults.size()) {
			return mResults.get( position-1);
		}
		
		return mResults.get( position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (mFrontRunner != null) {
			if (position == 0) return TYPE_FRONT_RUNNER;
			position--;
		} 
		if (position == mResults.size()) {
			return TYPE_LOAD_MORE;
		}
		return TYPE_RESULTS;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder;
		ViewHolderFG holderFG;
		
		switch (viewType) {
		case TYPE_FRONT_RUNNER:
			EventDistance g = mEvent.findGroup(mFrontRunner.remark);
			View result;
			
			if (convertView == null) {
				holderFG = new ViewHolderFG();
				result = mInflater.inflate(LayoutRes.results_frontrunner, parent, false);
				holderFG.name = (TextView) result.findViewById(ViewIds.group_name);
				holderFG.time = (TextView) result.findViewById(ViewIds.group_time);
				holderFG.timeDiff = (TextView) result.findViewById(ViewIds.record_time_diff);
				holderFG.recordDescription = (TextView) result.findViewById(ViewIds.record_description);
				holderFG.distance = (TextView) result.findViewById(ViewIds.distance);
				holderFG.progressBar = (ProgressBar) result.findViewById(ViewIds.progressBar);
				holderFG.recordProgress = (LinearLayout) result.findViewById(ViewIds.record_progress);
				holderFG.recordLeftSpacer = (FrameLayout) result.findViewById(ViewIds.record_left_spacer);
				holderFG.recordRightSpacer = (FrameLayout) result.findViewById(ViewIds.record_right_spacer);
				
				result.setTag( holderFG);
				
			} else {
				result = convertView;
				holderFG = (ViewHolderFG) result.getTag();
			}
			// A note starting with "W" selects the women's label; anything else gets the men's
			// label.
			if (mFrontRunner.note.startsWith("W")){
				holderFG.name.setText(StringIds.tracker_womens_front_label);
			}else{
				holderFG.name.setText(StringIds.tracker_mens_front_label);
			}
			if (mFrontRunner.result.sessionInfo != null) {
				holderFG.recordDescription.setText(mFrontRunner.result.sessionInfo.longTitle);
			}

			// Signed gap to the record time; with no session info the gap is the total time
			// itself.
			int currentDiff = mFrontRunner.result.getTotalTime() - (mFrontRunner.result.sessionInfo != null ? mFrontRunner.result.sessionInfo.recordTime : 0);
			if (mFrontRunner.result.getKind() == 2) {
				holderFG.time.setText( mFrontRunner.result.getTimeText());
			} else if (mFrontRunner.result.getKind() == 3) {
				holderFG.time.setText( mFrontRunner.result.getDisplayTime());
			} else {
				holderFG.time.setText( "0:00");
				// For kinds other than 2 and 3 the time shows "0:00" and the gap is forced to
				// zero, so "+" is shown.
				currentDiff = 0;
			}
			// Example: a diff of -65 prints "-" followed by formatDuration(65).
			holderFG.timeDiff.setText( currentDiff >= 0 ? String.format("+%s", TrackSession.formatDuration(currentDiff)) : String.format("-%s", TrackSession.formatDuration(-currentDiff)));
			
			// Without a matching group the bar's maximum is 0.
			int total = g != null ? g.fieldCount : 0;
			int distance = mFrontRunner.result.getDistanceMeters();
			
			if (distance > total) {
				// Keep the secondary progress just below the maximum
				distance = total - 5;
			}
			
			holderFG.progressBar.setMax(total);
			// Primary progress is the planned distance; secondary is the measured distance.
			holderFG.progressBar.setProgress(mFrontRunner.result.getPlannedDistance());
			holderFG.progressBar.setSecondaryProgress(distance);
			
			// In-progress distances show two decimals, e.g. 4321 m gives "4.32 km"; zero or full
			// distance uses DistanceFormat for both values.
			if (distance > 0 && distance < total) {
				holderFG.distance.setText( String.format( "%.2f km / %s km", distance/1000.0f, DistanceFormat.format( total))); 
			} else {
				holderFG.distance.setText( String.format( "%s km / %s km", DistanceFormat.format(distance), DistanceFormat.format(total)));
			}
			
			// Uses the finish time once set, otherwise the route's start time.
			long updateInterval = mFrontRunner.result.finishTime > 0 ? mFrontRunner.result.finishTime : mFrontRunner.result.route.startTime;
			if (mFrontRunner.result.sessionInfo != null && updateInterval < mFrontRunner.result.sessionInfo.recordTime) {
				holderFG.recordProgress.setVisibility(View.VISIBLE);
				holderFG.recordDescription.setVisibility(View.VISIBLE);
				// m equals updateInterval algebraically; v1 and v2 split the bar as layout
				// weights. Example: record 3600 and updateInterval 900 give v1 0.75 and v2 0.25.
				float m = mFrontRunner.result.sessionInfo.recordTime - (mFrontRunner.result.sessionInfo.recordTime - updateInterval);
				float v1 = 1-(m/mFrontRunner.result.sessionInfo.recordTime);
				float v2 = m/mFrontRunner.result.sessionInfo.recordTime;
				holderFG.recordLeftSpacer.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v1));
				holderFG.recordRightSpacer.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, v2));
			}
			
			convertView = result;
			
			break;
		case TYPE_RESULTS:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(LayoutRes.result_item, parent, false);
			
				holder.pos = (TextView) convertView.findViewById(ViewIds.position);
				holder.name = (TextView) convertView.findViewById(ViewIds.name);
				holder.team = (TextView) convertView.findViewById(ViewIds.team);
				holder.netto = (TextView) convertView.findViewById(ViewIds.netto_time);
				holder.diff = (TextView) convertView.findViewById(ViewIds.diff_time);
				
				convertView.setTag( holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			// Stripes count from the first racer, ignoring the front-runner row.
			if ((mFrontRunner != null ? position-1 : position) % 2 == 0){
				convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
			}else{
				convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
			}
			Racer racer = (Racer)getItem(position);
			
			String pos;
			// Result type 13 shows the split count instead of a rank.
			if (mResultType == 13){
				pos = racer.result.getSplitCountText();
			}else{
				if (mFrontRunner != null){
					// With a front runner at row 0, the position is already the 1-based rank.
					pos = String.format("%d",position);
				}else{
					pos = String.format("%d",position+1);
				}
			}
			holder.pos.setText( pos);
			holder.name.setText( racer.getFullNameText()); 
			holder.team.setText( racer.getNameWithClub()); 
			holder.netto.setText( TrackSession.formatTime(racer.result.getElapsedSeconds()));
			holder.diff.setText( racer.result.getSignedTimeText());
			break;
		// Every bind of this row runs the load below and inflates a fresh view.
		case TYPE_LOAD_MORE:
			// Showing the load-more row requests the next page of results
			ResultFragment frag = (ResultFragment)mContext.pagerAdapter.findPageFragment( mContext.pager);
			if (frag != null) {
				int count;
				
				// When distanceIndex names a group, the new page size is the smaller of the
				// group's limit and a record count that starts at 100 and grows by 100 per load.
				if (frag.distanceIndex < frag.resultSet.groups.size()) {
					EventDistance group = frag.resultSet.groups.get( frag.distanceIndex);
					
					if (frag.resultSet.isActiveOn( group.id)) {
						// An active group uses maxResults; an inactive one uses maxTopResults.
						count = frag.resultSet.settings.maxResults;
					} else {
						count = frag.resultSet.settings.maxTopResults;
					}

					frag.recordCount =  frag.recordCount >= 100 ? frag.recordCount+100 : 100;

					count = Math.min( count, frag.recordCount);
				} else {
					// Past the last group the plain page size is used.
					count = frag.resultSet.settings.pageSize;
				}
				
				frag.recordCount = count;
				
				frag.loadResults( false, false);
			}

			convertView = mInflater.inflate(LayoutRes.load_more_item, parent, false);
	
			if ((mFrontRunner != null ? position-1 : position) % 2 == 0){
				convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
			}else{
				convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
			}
			
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	public static class HeaderViewHolder {
		TextView dist;
	}
	
	public static class ViewHolder {
		TextView pos;
		TextView name;
		TextView team;
		TextView netto;
		TextView diff;
	}
	
	public static class ViewHolderFG {
		TextView name;
		TextView time;
		TextView timeDiff;
		TextView recordDescription;
		TextView distance;
		ProgressBar progressBar;
		LinearLayout recordProgress;
		FrameLayout recordLeftSpacer, recordRightSpacer;
	}
	
	public void reload(List<Racer> data, Event e, String splitDistance, boolean hasMore, 	Racer frontRunner) {
		// A null list keeps all previous state and only invalidates the views.
		if (data != null) {
			mResults = data;
			mEvent = e;
			mSplitDistance = splitDistance;
			isMoreData = hasMore;
			mFrontRunner = frontRunner;
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}
}
