/*
 * Binds each racer in a RaceTracker to a list row showing name, time and distance progress, all
 * under one sticky header. For every row, the racer's remark selects an EventDistance from
 * App.eventStore. When that group reports fewer than two available parts, the row uses a single
 * progress bar against the group's fieldCount. Otherwise it uses a three-leg layout with one bar
 * per leg. Both layouts share the default view pool, so getView checks the recycled view's holder
 * type before reusing it, and every row is reported as disabled.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import dk.jaldedex.common.data.App;

import app.results.EventDistance;
import app.results.RaceTracker;
import app.results.Racer;
import app.results.Split;
import app.results.Venue;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import format.DistanceFormat;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TrackerListAdapterUL extends BaseAdapter implements StickyListHeadersAdapter {
    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Replaced as a whole by reload; while it is null getCount reports zero rows.
     */
    private RaceTracker mData;

    public TrackerListAdapterUL(Context context, RaceTracker data) {
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //region Data modification
    public void reload(RaceTracker data) {
        // A non-null tracker refreshes the existing rows, while null invalidates the list, which
        // agrees with getCount returning 0.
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

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every row is disabled, so the list treats no racer row as clickable.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        if (mData != null) {
            return mData.entries.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the entry count give null rather than an index error.
        if (position < mData.entries.size()) {
            return mData.entries.get(position);
        }
        return null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        Racer pss = (Racer) getItem(position);

        // The racer's remark picks the distance group. Its countAvailable decides the layout, and
        // its fieldCount, in meters, is the full course length used as a progress maximum.
        EventDistance event = App.eventStore.findGroup(pss.remark);

        if (event.countAvailable() < 2) {
            ViewHolder holder;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                holder = new ViewHolder();

                view = mInflater.inflate(LayoutRes.map_list_item, parent, false);
                holder.name = (TextView) view.findViewById(ViewIds.name);
                holder.time = (TextView) view.findViewById(ViewIds.time);
                holder.lastSplit = (TextView) view.findViewById(ViewIds.lastSplit);
                holder.distance = (TextView) view.findViewById(ViewIds.distance);
                holder.progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }


            // Rows are striped by list position: even rows use cellBack2, odd rows cellBack1.
            if (position % 2 == 0)
                view.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
            else
                view.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));

            holder.name.setText(pss.getDisplayLabel());

            // Kind 2 shows getTimeText and kind 3 shows getDisplayTime. Any other kind blanks the
            // field, so a recycled row does not keep another racer's time.
            if (pss.result.getKind() == 2)
                holder.time.setText(pss.result.getTimeText());
            else if (pss.result.getKind() == 3)
                holder.time.setText(pss.result.getDisplayTime());
            else
                holder.time.setText("");

            // The progress label text is followed by the racer's distance as formatted by
            // formatKm(true).
            holder.lastSplit.setText(App.getString2(StringIds.tracker_progress1_label) + " " + pss.result.formatKm(true));
            int dist = event.fieldCount;
            int pdist = pss.result.getDistanceMeters();
            holder.progressBar.setMax(dist);
            holder.progressBar.setProgress(pdist);
            // Only a partial distance shows two decimals: 12340 m on a 42195 m course gives "12.34
            // km / " plus the DistanceFormat total. Zero, or a distance at or past the course
            // length, formats both sides with DistanceFormat.
            if (pdist > 0 && pdist < dist) {
                holder.distance.setText(String.format("%.2f km / %s km", pdist / 1000.0f, DistanceFormat.format(dist)));
            } else {
                holder.distance.setText(String.format("%s km / %s km", DistanceFormat.format(pdist), DistanceFormat.format(dist)));
            }

        }
        else
        {
            TriViewHolder holder;
            // This is the same holder-type check as the single layout, so a recycled single-bar
            // row is re-inflated rather than cast.
            if (convertView == null || !(convertView.getTag() instanceof TriViewHolder)) {
                holder = new TriViewHolder();

                view = mInflater.inflate(LayoutRes.map_list_tri_item, parent, false);
                holder.name = (TextView) view.findViewById(ViewIds.name);
                holder.time = (TextView) view.findViewById(ViewIds.time);

                holder.segment1 = (TextView) view.findViewById(ViewIds.segment1);
                holder.distance1 = (TextView) view.findViewById(ViewIds.distance1);
                holder.progressBar1 = (ProgressBar) view.findViewById(ViewIds.progressBar1);
                holder.segment2 = (TextView) view.findViewById(ViewIds.segment2);
                holder.distance2 = (TextView) view.findViewById(ViewIds.distance2);
                holder.progressBar2 = (ProgressBar) view.findViewById(ViewIds.progressBar2);
                holder.segment3 = (TextView) view.findViewById(ViewIds.segment3);
                holder.distance3 = (TextView) view.findViewById(ViewIds.distance3);
                holder.progressBar3 = (ProgressBar) view.findViewById(ViewIds.progressBar3);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (TriViewHolder) view.getTag();
            }
            if (position % 2 == 0)
                view.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack2));
            else
                view.setBackgroundColor(mContext.getResources().getColor(ColorResources.cellBack1));

            holder.name.setText(pss.getDisplayLabel());
            if (pss.result.getKind() == 2)
                holder.time.setText(pss.result.getTimeText());
            else if (pss.result.getKind() == 3)
                holder.time.setText(pss.result.getDisplayTime());
            else
                holder.time.setText("");

            // The first three sections with a positive length fill the three rows
            Venue first = null;
            Venue second=null;
            Venue third=null;
            // The names are cleared first, so legs missing from this racer's group do not show
            // names left on a recycled row.
            holder.segment1.setText("");
            holder.segment2.setText("");
            holder.segment3.setText("");
            // Only venues with a positive computeCityRank count as legs, and a fourth or later one
            // is ignored. The same value serves as the leg's length for its progress bar.
            for (Venue v: event.sections) {
                if (v.computeCityRank() > 0) {
                    if (first==null) {
                        holder.segment1.setText(v.street);
                        first = v;
                    }
                    else if (second==null) {
                        holder.segment2.setText(v.street);
                        second = v;
                    }
                    else if (third==null) {
                        holder.segment3.setText(v.street);
                        third = v;
                    }
                }
            }

            Split firstS=null;
            Split seconS=null;
            Split thirdS=null;
            // Laps are matched to the chosen legs by name. The else-if chain tests the first leg
            // before the others, and a later lap with the same name replaces an earlier match.
            for(Split s: pss.result.laps)
            {
                if (first != null && s.name.equals(first.name))
                    firstS = s;
                else if (second != null && s.name.equals(second.name))
                    seconS=s;
                else if (third != null && s.name.equals(third.name))
                    thirdS=s;
            }

            int dist;
            int pdist;
            // A leg with a matching lap gets its own length as maximum and getDistanceBetween as
            // progress. The comparison reads the bar back because ProgressBar clamps progress to
            // its maximum, so any distance at or beyond the leg length takes the plain-format
            // branch.
            if (firstS != null && first != null) {
                dist=first.computeCityRank();
                pdist = pss.result.getDistanceBetween(first.name);
                holder.progressBar1.setMax(dist);
                holder.progressBar1.setProgress(pdist);
                if (holder.progressBar1.getProgress() < holder.progressBar1.getMax()) {
                    holder.distance1.setText(String.format("%.2f km / %s km", pdist / 1000.0f, DistanceFormat.format(dist)));
                } else {
                    holder.distance1.setText(String.format("%s km / %s km", DistanceFormat.format(pdist), DistanceFormat.format(dist)));
                }
            } else {
                // Without a matching lap, or when the group has fewer than three legs, the bar is
                // empty against the whole course length and reads "0 km".
                holder.progressBar1.setMax(event.fieldCount);
                holder.progressBar1.setProgress(0);
                holder.distance1.setText(String.format("0 km / %s km", DistanceFormat.format(event.fieldCount)));
            }

            // The second leg follows the same rules as the first, using its own venue and lap.
            if (seconS != null && second != null) {
                dist=second.computeCityRank();
                pdist = pss.result.getDistanceBetween(second.name);
                holder.progressBar2.setMax(dist);
                holder.progressBar2.setProgress(pdist);
                if (holder.progressBar2.getProgress() < holder.progressBar2.getMax()) {
                    holder.distance2.setText(String.format("%.2f km / %s km", pdist / 1000.0f, DistanceFormat.format(dist)));
                } else {
                    holder.distance2.setText(String.format("%s km / %s km", DistanceFormat.format(pdist), DistanceFormat.format(dist)));
                }
            } else {
                holder.progressBar2.setMax(event.fieldCount);
                holder.progressBar2.setProgress(0);
                holder.distance2.setText(String.format("0 km / %s km", DistanceFormat.format(event.fieldCount)));
            }

            // The third leg follows the same rules, so a group with only two legs leaves this row
            // at zero against the course length.
            if (thirdS != null && third != null) {
                dist=third.computeCityRank();
                pdist = pss.result.getDistanceBetween(third.name);
                holder.progressBar3.setMax(dist);
                holder.progressBar3.setProgress(pdist);
                if (holder.progressBar3.getProgress() < holder.progressBar3.getMax()) {
                    holder.distance3.setText(String.format("%.2f km / %s km", pdist / 1000.0f, DistanceFormat.format(dist)));
                } else {
                    holder.distance3.setText(String.format("%s km / %s km", DistanceFormat.format(pdist), DistanceFormat.format(dist)));
                }
            } else {
                holder.progressBar3.setMax(event.fieldCount);
                holder.progressBar3.setProgress(0);
                holder.distance3.setText(String.format("0 km / %s km", DistanceFormat.format(event.fieldCount)));
            }

            int pdd=event.countAvailable();

        }

        return view;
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
        // The text comes from a string resource id and is the same for every position.
        holder.header.setText(StringIds.tracker_favorites_label);
        return convertView;
    }

    public long getHeaderId(int position) {
        // A constant id puts every racer under a single sticky header.
        long id = 1234;
        return id;
    }
    //endregion

    //region Holders
    public class TriViewHolder {
        /**
         * These are the views of the three-leg layout, looked up once per inflate and kept as the
         * row's tag.
         */
        TextView name;
        TextView time;

        TextView segment1, segment2, segment3;
        TextView distance1, distance2, distance3;
        ProgressBar progressBar1, progressBar2, progressBar3;
    }
    public class ViewHolder {
        /**
         * These are the views of the single-bar layout, kept as the row's tag for reuse.
         */
        TextView name;
        TextView time;
        TextView lastSplit;

        TextView distance;
        ProgressBar progressBar;
    }

    public class HeaderViewHolder {
        TextView header;
    }

    //endregion
}
