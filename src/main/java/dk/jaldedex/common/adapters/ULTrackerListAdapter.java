/*
 * Lists the split times of one participant, the first entry of the RaceTracker, with a sticky
 * header per race segment. Positions are flattened across the participant's segments, or across
 * laps when there are none. getSplitResult, getItemViewType and getHeaderId all walk the segments
 * the same way to map a position back to a split. One extra note row follows the last split when
 * the final segment ends with an estimated split. Header ids are segment indices, so rows group
 * under each segment's location.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.results.Event;
import app.results.EventDistance;
import app.results.RaceTracker;
import app.results.Racer;
import app.results.Split;
import app.results.TrackSession;
import app.results.Venue;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ULTrackerListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    // The view types
    protected static final int TYPE_SPLIT_RESULTS = 0;
    /**
     * The note row comes after all segment splits; getItemViewType returns it for any position
     * past them.
     */
    protected static final int TYPE_SPLIT_NOTE = 1;

    protected Context mContext;

    protected final LayoutInflater mInflater;

    protected RaceTracker mData;

    public ULTrackerListAdapter(Context context,RaceTracker data) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the tracker's session, the Event whose distance groups hold the segment venues used
     * for header locations.
     */
    public Event getEventData() {
        if (mData != null)
            return mData.session;
        return null;
    }

    public Racer getParticipant() {

        // Only the first entry is ever read by this adapter; later entries are not shown.
        if (mData != null && mData.entries.size() > 0) {
            return mData.entries.get(0);
        }
        return null;
    }

    /**
     * Maps a flat position to a split by subtracting each segment's size until the position fits.
     * With segments of 3 and 2 splits, position 4 becomes index 1 of the second segment. Without
     * segments it indexes laps directly, and negative or out-of-range positions return null.
     */
    public Split getSplitResult(int pos) {
        Racer p = getParticipant();
        if (p != null && pos >= 0) {
            if (p.result.getSegments().size() > 0) {
                for (List<Split> section : p.result.getSegments()) {
                    if (pos < section.size())
                        return section.get(pos);
                    pos -= section.size();
                }
            } else if (pos < p.result.getLapCount()){
                return p.result.laps.get(pos);
            }
        }
        return null;
    }

    public static class SplitViewHolder {
        TextView distance;
        TextView timeRace;
    }
    public static class SplitHeaderViewHolder {
        TextView location;
    }
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_SPLIT_RESULTS) {
            SplitHeaderViewHolder holder;
            // A recycled header is reused only when its tag is exactly a SplitHeaderViewHolder.
            if (convertView != null && convertView.getTag().getClass() == SplitHeaderViewHolder.class) {
                holder = (SplitHeaderViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(LayoutRes.tracker_split_header, parent, false);
                holder = new SplitHeaderViewHolder();
                holder.location = (TextView) convertView.findViewById(ViewIds.split_header_location);
                convertView.setTag(holder);
            }
            Racer p = getParticipant();
            Event event = getEventData();
            // The split is looked up in laps by the raw position, then the venue with the same
            // name is found in the participant's distance group.
            if (p != null && event != null && position<p.result.getLapCount() ) {
                Split split = p.result.laps.get(position);
                EventDistance eventGroup = event.findGroup(p.remark);
                String segmentName = split.name;
                Venue section = null;
                for (Venue tmp : eventGroup.sections) {
                    if (tmp.name.equals(segmentName)) {
                        section = tmp;
                        break;
                    }
                }
                // The venue's street is shown only when there is more than one segment; a single
                // segment gets a generic location label.
                if (p.result.getSegments().size()>1)
                    holder.location.setText(section.street);
                else
                    holder.location.setText(mContext.getString(StringIds.participant_split_location_label));
            }
        }
        return convertView;
    }
    @Override
    public long getHeaderId(int position) {
        long id=0;
        int stype = getItemViewType(position);
        if (stype == TYPE_SPLIT_RESULTS) {
            // Result rows take the segment index of their own split as header id, so consecutive
            // splits of one segment share a header.
            Split sr = getSplitResult(position+0);
            if (sr == null)
                id = getItemViewType(position);
            else
                id = sr.getSectionIndex() + 0;

        } else if (stype == TYPE_SPLIT_NOTE) {
            // The note row borrows the split just before it, so it sits under the last segment's
            // header. With no such split, the view type becomes the id.
            Split sr = getSplitResult(position-1);
            if (sr == null)
                id = getItemViewType(position);
            else
                id = sr.getSectionIndex() + 0;
        } else {
            id = getItemViewType(position);
        }

        return id;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Racer p = getParticipant();
        if (p == null)
            return convertView;

        int type = getItemViewType(position);
        if (type == TYPE_SPLIT_RESULTS) {
            SplitViewHolder holder;
            // The unchecked cast relies on getViewTypeCount returning 2, since the list hands back
            // only views of the same type.
            if (convertView != null) {
                holder = (SplitViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(LayoutRes.tracker_splits, parent, false);
                holder = new SplitViewHolder();
                holder.distance = (TextView) convertView.findViewById(ViewIds.split_dist);
                holder.timeRace = (TextView) convertView.findViewById(ViewIds.split_time);
                convertView.setTag(holder);
            }

            int pos1 = position;
            Split split = getSplitResult(pos1);
            int _location = -1;
            // Index of this split within the run of splits sharing its segment, for alternating colors
            for (int i = 0; i <= pos1; i++) {
                // This counts matches of the split's name from the start and stops at the first
                // different name once a run has begun, giving the index inside that run. For names
                // A, A, B, B at position 3 it reaches 1, so the row gets cellBack2, while the
                // first split of each run gets cellBack1.
                Split tmp = getSplitResult(i);
                if (tmp.name.equalsIgnoreCase(split.name))
                    _location++;
                else if (_location >= 0)
                    break;
            }
            _location = _location % 2;
            if (_location == 0)
                convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));
            else
                convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));

            // if no data
            if (getEventData() == null || split == null) {
                // A missing event or split blanks both texts and clears the background, overriding
                // the stripe set above.
                holder.distance.setText("");
                holder.timeRace.setText("");
                convertView.setBackgroundColor(mContext.getResources().getColor(ColorResources.clear));
            } else {

                holder.distance.setText(split.splitName);
                holder.timeRace.setText(TrackSession.formatTime(split.elapsedTime));
                // Estimated splits use the light text color in italics and recorded ones the
                // normal color in bold. Both branches set color and style, so recycled rows do not
                // keep the other look.
                if (split.estimated) {
                    holder.distance.setTextColor(mContext.getResources().getColor(ColorResources.lightTextColor));
                    holder.timeRace.setTextColor(mContext.getResources().getColor(ColorResources.lightTextColor));
                    holder.distance.setTypeface(holder.distance.getTypeface(), Typeface.ITALIC);
                    holder.timeRace.setTypeface(holder.timeRace.getTypeface(), Typeface.ITALIC);
                } else {
                    holder.distance.setTextColor(mContext.getResources().getColor(ColorResources.textColor));
                    holder.timeRace.setTextColor(mContext.getResources().getColor(ColorResources.textColor));
                    holder.distance.setTypeface(holder.distance.getTypeface(), Typeface.BOLD);
                    holder.timeRace.setTypeface(holder.timeRace.getTypeface(), Typeface.BOLD);
                }
            }

        } else if (type == TYPE_SPLIT_NOTE) {
            // The note layout has no bound content, so a recycled note view is returned as is.
            if (convertView == null)
                convertView = mInflater.inflate(LayoutRes.participant_split_note, parent, false);
        }
        return convertView;
    }

    //region Data modification


    public void reload(RaceTracker data) {
        // Non-null data refreshes the rows; null invalidates the list, which then counts zero
        // rows.
        mData = data;
        if (mData != null)
            notifyDataSetChanged();
        else
            notifyDataSetInvalidated();
    }
    //endregion

    //region Adapter
    public boolean areAllItemsSelectable() {
        return false;
    }

    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // Sums the splits of every segment. h ends up holding only the last segment's final
        // estimated flag, and when it is true one slot is added for the note row. Segments of 3
        // and 2 splits, with the last one estimated, give 6 rows. Without segments the lap count
        // is used and there is no note row.
        int tmp = 0;
        Racer p = getParticipant();
        if (p != null) {
            if (p.result.getSegments().size() > 0) {
                boolean h=false;
                for (List<Split> section : p.result.getSegments()) {
                    tmp += section.size();
                    h = section.get(section.size() - 1).estimated;
                }
                if (h)
                    tmp++;
                else
                    tmp += 0;
            } else if (p.result.getLapCount() > 0) {
                tmp = p.result.getLapCount();
                tmp += 0;
            }
        }
        return tmp;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the whole tracker; rows are bound through getSplitResult instead.
        return mData;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Racer p = getParticipant();
        // Positions inside a segment are result rows and anything past the last segment is the
        // note row. With no segments, every position is a result row.
        if (p != null && p.result.getSegments().size() > 0) {
            int pos1 = position;
            for (List<Split> section : p.result.getSegments()) {

                if (pos1 < section.size()) {
                    return TYPE_SPLIT_RESULTS;
                }
                pos1 = pos1 - section.size();
            }
            return TYPE_SPLIT_NOTE;
        }
        return 0;
    }
}
