/*
 * Turns one participant's result into a sticky-header list: an optional info row first, then one
 * row per split, then possibly a note row. getCount, getItemViewType, getSplitIndex and
 * getSplitResult each work out row positions from the same three inputs: the orientation stored by
 * reload, the start-time-split config flag and the segment lists of mData.result. A change to the
 * row layout therefore has to be made in all four. getView picks a layout by view type and fills a
 * view holder kept on the row view with setTag. getHeaderId and getHeaderView group rows by type,
 * and the note row shares the split header. In landscape the info row is left out.
 */
package dk.jaldedex.common.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import dk.jaldedex.common.data.App;

import app.results.Event;
import app.results.EventDistance;
import app.results.Racer;
import app.results.Split;
import app.results.TrackSession;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ParticipantListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {
	/**
	 * When null, getCount returns 0 and getView hands back the passed view untouched.
	 */
	protected Racer mData;
	protected Event mEvent;
	/**
	 * Set only through reload. It starts undefined, so the info row is counted until a landscape
	 * orientation is passed in.
	 */
	protected int mOrientation = Configuration.ORIENTATION_UNDEFINED;
	protected final LayoutInflater mInflater;
	protected Context mContext;

	/**
	 * These values also serve as header ids in getHeaderId, where the note type is folded into
	 * TYPE_SPLIT_RESULTS.
	 */
	protected static final int TYPE_PARTICIPANT_INFO = 0, TYPE_SPLIT_RESULTS = 1,
            TYPE_SPLIT_NOTE = 2;

	/**
	 * Holds the five text views of a split row, so a recycled row is rebound without repeating
	 * findViewById.
	 */
	public static class SplitViewHolder {
		TextView distance;
		TextView timeRace;
		TextView timeSplit;
		TextView speed;
		TextView timeOfDay;
	}

	/**
	 * Holds every view of the info row that getView writes on each bind, including the two buttons
	 * and the extended-rank container.
	 */
	public static class ParticipantViewHolder {
		TextView name;
		TextView category;
		TextView bib;
		TextView nation;
		TextView team;
		TextView liveNote;
		TextView timeSubtitle;
		TextView time;
		TextView distanceSubtitle;
		TextView distance;
		TextView paceSubtitle;
		TextView pace;
		TextView rankTotal;
		TextView rankGender;
		TextView rankCategory;
		TextView topTotal;
		TextView topGender;
		TextView topCategory;
		TextView startersTotal;
		TextView startersGender;
		TextView startersCategory;
		Button favoriteButton;
		Button notificationButton;
		View extRankContainer;
	}

	public ParticipantListAdapter(Context context, Racer data, Event event) {
		super();
		mContext = context;
		mData = data;
		mEvent = event;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the orientation from the last two-argument call.
	 */
	public void reload(Racer data) {
		reload(data, mOrientation);
	}

	/**
	 * With null data the list is invalidated rather than refreshed, and getCount then reports 0.
	 */
	public void reload(Racer data, int orientation) {
		mData = data;
		mOrientation = orientation;
		if (mData != null)
			notifyDataSetChanged();
		else
			notifyDataSetInvalidated();
	}

	@Override
	public int getViewTypeCount() {
		boolean enableLandscapeSplits = App
				.getBooleanRes(ConfigKeys.config_enableLandscapeSplits);

		if (enableLandscapeSplits
				&& mOrientation == Configuration.ORIENTATION_LANDSCAPE)
			return 3;
		else
			return 3;
	}

	/**
	 * No row can be selected or clicked, whatever its type.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Worked example, portrait with the start-time split enabled, two segments of 3 and 2 splits,
	 * and the second one ending in an estimated split: 1 info + 1 start + 5 splits + 1 note = 8
	 * rows.
	 */
	@Override
	public int getCount() {
		int result = 0;
		if (mData != null && mOrientation != Configuration.ORIENTATION_LANDSCAPE)
			result++; // Info
		if (mData != null) {
			if (App.getBooleanRes(ConfigKeys.config_enableStartTimeSplit))
				result++;

			// The note row is counted when the landscape-splits flag is on, or when any segment's
			// last split is estimated.
			boolean addSplitNote = App
					.getBooleanRes(ConfigKeys.config_enableLandscapeSplits);
			if (mData.result.getSegments().size() > 0)
				for (List<Split> segment : mData.result.getSegments()) {
					result += segment.size();
					if (segment.get(segment.size() - 1).estimated) {
						addSplitNote = true;
					}
				}
			else
				result++;

			if (addSplitNote)
				result++; // Split note
		}

		return result;
	}

	@Override
	public Object getItem(int position) {
		return mData; // Every position shows the same participant
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With the getCount example (portrait, start split on, segments of 3 and 2): position 0 is
	 * info, 1 gives split index 0 and is the start row, 6 gives 5 and then 4, which falls in the
	 * second segment, and 7 gives 6 and then 5, which is past both segments and so is the note.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0 && mOrientation != Configuration.ORIENTATION_LANDSCAPE)
			return TYPE_PARTICIPANT_INFO;
		else {
			if (mData.result.getSegments().size() > 0) {
				int splitIdx = getSplitIndex(position);
				if (App
						.getBooleanRes(ConfigKeys.config_enableStartTimeSplit)) {
					if (splitIdx == 0)
						return TYPE_SPLIT_RESULTS;
					splitIdx--;
				}

				int offset = 0;
				for (List<Split> segment : mData.result.getSegments()) {
					if (splitIdx < offset + segment.size())
						return TYPE_SPLIT_RESULTS;
					offset += segment.size();
				}

				// Any index past the last segment is treated as the note row, which getCount
				// counts at most once.
				return TYPE_SPLIT_NOTE;
			} else
				return TYPE_SPLIT_RESULTS;
		}
	}

	/**
	 * Turns a list position into a split-row index by removing the info row when it is present;
	 * portrait position 3 gives 2, landscape position 3 gives 3.
	 */
	public int getSplitIndex(int position) {
		if (mOrientation != Configuration.ORIENTATION_LANDSCAPE)
			return position - 1;

		return position;
	}

	/**
	 * Looks up a split by its index across all segments as if they were one list. For example,
	 * with segments of 3 and 2, index 4 becomes 4 - 3 = 1 and returns the second split of the
	 * second segment. Null data, a negative index or an index past the end gives null.
	 */
	public Split getSplitResult(int index) {
		Split result = null;

		if (mData == null || index < 0)
			return result;

		if (mData.result.getSegments().size() > 0) {
			for (List<Split> segment : mData.result.getSegments()) {
				if (index < segment.size()) {
					result = segment.get(index);
					break;
				} else
					index -= segment.size();
			}
		} else {
			// Without segments, the laps list is used instead, bounded by getLapCount and cast to
			// Split.
			if (index < mData.result.getLapCount())
				result = (Split) mData.result.laps.get(index);
		}

		return result;

	}

	/**
	 * Each case reuses the passed view as its own layout, which holds only because getItemViewType
	 * gives the same type the view was built for.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Racer data = (Racer) getItem(position);
		if (data == null)
			return view;

		int kind = getItemViewType(position);
		switch (kind) {
		case TYPE_PARTICIPANT_INFO:
			ParticipantViewHolder viewHolder;
			if (view == null) {
				view = mInflater.inflate(LayoutRes.participant_info, parent, false);
				viewHolder = new ParticipantViewHolder();
				viewHolder.name = (TextView) view.findViewById(ViewIds.name_value);
				viewHolder.bib = (TextView) view.findViewById(ViewIds.bib_value);
				viewHolder.nation = (TextView) view.findViewById(ViewIds.nation_value);
				viewHolder.team = (TextView) view.findViewById(ViewIds.team_value);
				viewHolder.category = (TextView) view.findViewById(ViewIds.category_value);
				viewHolder.timeSubtitle = (TextView) view.findViewById(ViewIds.time_label);
				viewHolder.distanceSubtitle = (TextView) view.findViewById(ViewIds.dist_label);
				viewHolder.paceSubtitle = (TextView) view.findViewById(ViewIds.pace_label);
				viewHolder.time = (TextView) view.findViewById(ViewIds.time_value);
				viewHolder.distance = (TextView) view.findViewById(ViewIds.dist_value);
				viewHolder.pace = (TextView) view.findViewById(ViewIds.pace_value);
				viewHolder.rankTotal = (TextView) view.findViewById(ViewIds.rank_total_value);
				viewHolder.rankGender = (TextView) view.findViewById(ViewIds.rank_gender_value);
				viewHolder.rankCategory = (TextView) view.findViewById(ViewIds.rank_category_value);
				viewHolder.topTotal = (TextView) view.findViewById(ViewIds.top_total_value);
				viewHolder.topGender = (TextView) view.findViewById(ViewIds.top_gender_value);
				viewHolder.topCategory = (TextView) view.findViewById(ViewIds.top_category_value);
				viewHolder.startersTotal = (TextView) view.findViewById(ViewIds.starters_total_value);
				viewHolder.startersGender = (TextView) view.findViewById(ViewIds.starters_gender_value);
				viewHolder.startersCategory = (TextView) view.findViewById(ViewIds.starters_category_value);
				viewHolder.liveNote = (TextView) view.findViewById(ViewIds.live_note_value);
				viewHolder.favoriteButton = (Button) view.findViewById(ViewIds.favorite_button);
				viewHolder.notificationButton = (Button) view.findViewById(ViewIds.notification_button);
				viewHolder.extRankContainer = (View) view.findViewById(ViewIds.ext_rank_container);
				view.setTag(viewHolder);
			} else
				viewHolder = (ParticipantViewHolder) view.getTag();

			viewHolder.name.setText(data.getFullNameText());
			viewHolder.bib.setText(data.getHashBib());
			viewHolder.nation.setText(data.getNationWithCode());
			viewHolder.team.setText(data.getTeamName());

			// An empty category title is shown as "-".
			String extra_short = (data.categoryTitle.length() > 0 ? data.categoryTitle
					: "-");
			StringBuilder titleBuilder = new StringBuilder();

			// Replace bracketed codes like [M] with localized text
			int startPos = 0;
			// Each bracketed code is replaced by a string resource and the text between codes is
			// kept. For example, "Open [W]" appends "Open ", then the women string, and leaves
			// startPos at 8, which is the string length, so there is no tail. An unknown code such
			// as "[q]" is kept as "Q" without its brackets. The loop ends only through the break,
			// because the text is never empty.
			while (extra_short.length() > 0)
			{
				int s = extra_short.indexOf('[', startPos);
				// If there is no '[', s is -1 and this search starts from 0; the s < 0 test below
				// catches that case, and e < s covers a missing ']'.
				int e = extra_short.indexOf(']', s);
				if (s < 0 || s >= e)
					break;

				if (s > startPos)
					titleBuilder.append(extra_short.substring(startPos, s));

				String shortCHAR = extra_short.substring(s + 1, e)
						.toUpperCase();
				if (shortCHAR.equals("M"))
					shortCHAR = App.getString2(StringIds.app_gender_men);
				else if (shortCHAR.equals("W"))
					shortCHAR = App.getString2(StringIds.app_gender_women);
				else if (shortCHAR.equals("B"))
					shortCHAR = App.getString2(StringIds.app_gender_boys);
				else if (shortCHAR.equals("G"))
					shortCHAR = App.getString2(StringIds.app_gender_girls);
				else if (shortCHAR.equals("X"))
					shortCHAR = App.getString2(StringIds.app_gender_mix);
				else if (shortCHAR.equals("Y"))
					shortCHAR = App.getString2(StringIds.app_years);
				titleBuilder.append(shortCHAR);

				// Scanning goes on after the closing bracket, and anything left after the last
				// code is appended below.
				startPos = e + 1;
			}

			if (startPos < extra_short.length())
				titleBuilder.append(extra_short.substring(startPos,
						extra_short.length()));

			extra_short = titleBuilder.toString();

			viewHolder.category.setText(extra_short);

			// Both branches set the distance label's colour and typeface, because a recycled row
			// may still carry the bold style from an earlier bind.
			if (data.result.getKind() == 2) { // live
				viewHolder.time.setText(data.result.getTimeText());
				viewHolder.distance
						.setText(data.result.formatDistance(false));
				viewHolder.pace.setText(data.result.getPaceText());

				viewHolder.timeSubtitle.setText(mContext
						.getString(StringIds.participant_time_label));
				viewHolder.paceSubtitle.setText(mContext
						.getString(StringIds.participant_pace_live_label));

				// When the route flag is set, the distance label shows the slow-warning text in
				// bold in place of the live distance label.
				if (data.result.route.enabled) {
					viewHolder.distanceSubtitle.setText(mContext
							.getString(StringIds.participant_slow_warning_label));

					viewHolder.distanceSubtitle.setTextColor(mContext
							.getResources().getColor(ColorResources.textColor));
					viewHolder.distanceSubtitle.setTypeface(
							viewHolder.distanceSubtitle.getTypeface(),
							Typeface.BOLD);
				} else {
					viewHolder.distanceSubtitle.setText(mContext
							.getString(StringIds.participant_distance_live_label));

					viewHolder.distanceSubtitle.setTextColor(mContext
							.getResources().getColor(ColorResources.textColor));
					viewHolder.distanceSubtitle.setTypeface(
							viewHolder.distanceSubtitle.getTypeface(),
							Typeface.NORMAL);
				}

				// The live note is shown only in this branch and hidden in the other, so the state
				// of a reused view never carries over.
				viewHolder.liveNote.setVisibility(View.VISIBLE);
			} else {
				viewHolder.time.setText(data.result.getDisplayTime());
				viewHolder.pace.setText(""
						+ TrackSession.formatPace(data.result
								.getAverageSpeed()));
				// A planned distance of 0 or less shows 0 with two decimals; String.format uses
				// the default locale, so the decimal separator can vary.
				viewHolder.distance
						.setText(data.result.getPlannedDistance() > 0 ? data.result
								.formatKm(false) : String.format("%.02f", 0f));

				viewHolder.timeSubtitle.setText(mContext
						.getString(StringIds.participant_time_label));
				viewHolder.paceSubtitle.setText(mContext
						.getString(StringIds.participant_pace_label));
				viewHolder.distanceSubtitle.setText(mContext
						.getString(StringIds.participant_distance_label));

				viewHolder.distanceSubtitle.setTextColor(mContext
						.getResources().getColor(ColorResources.textColor));
				viewHolder.distanceSubtitle.setTypeface(
						viewHolder.distanceSubtitle.getTypeface(),
						Typeface.NORMAL);
				viewHolder.liveNote.setVisibility(View.GONE);

			}

			viewHolder.rankTotal.setText(data.result.getSplitCountText());
			viewHolder.rankGender.setText(data.result.getCountText());
			viewHolder.rankCategory.setText(data.result.getHeartRateText());

			// The extended ranks are shown only when this holds; otherwise the whole container is
			// hidden.
			boolean showExtRank = data.result.getSplitCount() > 0
					&& data.result.targetTime > 0
					&& data.result.getKind() == 3; // finished
			if (showExtRank) {
				viewHolder.extRankContainer.setVisibility(View.VISIBLE);

				// Each "top" figure is a percentage rounded up and put in place of "[top]". For
				// example, a split count of 12 against a targetTime of 250 gives 12 * 100 / 250 =
				// 4.8, which is shown as 5.
				String top_rank = data.result.getSplitCount() > 0
						&& data.result.targetTime > 0 ? Integer
						.toString((int) Math.ceil(data.result.getSplitCount()
								* 100.0 / data.result.targetTime)) : "-";

				viewHolder.topTotal
						.setText(App.getString2(StringIds.participant_top_label)
								.replace("[top]", top_rank));

				// The showExtRank check does not cover targetDistance or rankIndex, so each of
				// these checks its own denominator and shows "-" when it is 0 or less.
				top_rank = data.result.getCount() > 0
						&& data.result.targetDistance > 0 ? Integer
								.toString((int) Math.ceil(data.result.getCount()
										* 100.0 / data.result.targetDistance))
								: "-";

				viewHolder.topGender
						.setText(App.getString2(StringIds.participant_top_label)
								.replace("[top]", top_rank));

				top_rank = data.result.getDuration() > 0
						&& data.result.rankIndex > 0 ? Integer
						.toString((int) Math.ceil(data.result.getDuration()
								* 100.0 / data.result.rankIndex)) : "-";

				viewHolder.topCategory
						.setText(App.getString2(StringIds.participant_top_label)
								.replace("[top]", top_rank));

				// The "of" labels show the three denominators used for the percentages above, each
				// put in place of "[total]".
				viewHolder.startersTotal.setText(App
						.getString2(StringIds.participant_of_label).replace(
								"[total]",
								Integer.toString(data.result.targetTime)));
				viewHolder.startersGender.setText(App
						.getString2(StringIds.participant_of_label).replace(
								"[total]",
								Integer.toString(data.result.targetDistance)));
				viewHolder.startersCategory.setText(App
						.getString2(StringIds.participant_of_label).replace(
								"[total]",
								Integer.toString(data.result.rankIndex)));
			} else {
				viewHolder.extRankContainer.setVisibility(View.GONE);
			}

			// The finished flag picks the star drawable. The notification button is made visible
			// only when the config flag is also on, and is hidden when the flag is not set.
			if (data.finished) {
				viewHolder.favoriteButton
						.setBackgroundResource(DrawableRes.btn_star_selected);

				if (App
						.getBooleanRes(ConfigKeys.config_enableParticipantNotifications))
					viewHolder.notificationButton
							.setVisibility(View.VISIBLE);
			} else {
				viewHolder.favoriteButton
						.setBackgroundResource(DrawableRes.btn_star);
				viewHolder.notificationButton.setVisibility(View.GONE);
			}

			// The bell drawable follows the started flag, whether or not the button is currently
			// visible.
			int bellDrawable = data.started ? DrawableRes.btn_bell_selected
					: DrawableRes.btn_bell;
			viewHolder.notificationButton.setBackgroundResource(bellDrawable);
			break;
		case TYPE_SPLIT_RESULTS:
			SplitViewHolder splitHolder;
			if (view == null) {
				view = mInflater.inflate(LayoutRes.participant_splits, parent, false);
				splitHolder = new SplitViewHolder();
				splitHolder.distance = (TextView) view.findViewById(ViewIds.split_dist);
				splitHolder.timeRace = (TextView) view.findViewById(ViewIds.split_time);
				splitHolder.timeSplit = (TextView) view.findViewById(ViewIds.split_diff);
				splitHolder.speed = (TextView) view.findViewById(ViewIds.split_speed);
				splitHolder.timeOfDay = (TextView) view.findViewById(ViewIds.split_tod);
				view.setTag(splitHolder);
			} else
				splitHolder = (SplitViewHolder) view.getTag();

			// Drops the info row, when shown, so the stripe parity starts at the first split row.
			// The same adjusted value also feeds the start-time check and the split lookup below.
			position = getSplitIndex(position);
			// Even split indexes use cellBack1 and odd ones cellBack2; for example, portrait
			// position 1 becomes index 0 and gets cellBack1.
			if (position % 2 == 0)
				view.setBackgroundColor(mContext.getResources().getColor(
						ColorResources.cellBack1));
			else
				view.setBackgroundColor(mContext.getResources().getColor(
						ColorResources.cellBack2));

			// The start row is filled only when startOffset is positive. Otherwise the code falls
			// through to the blank-row handling below, which also clears the stripe colour.
			if (App.getBooleanRes(ConfigKeys.config_enableStartTimeSplit)
					&& position == 0) {
				// First split row shows the start time
				if (data.result.startOffset > 0) {
					splitHolder.distance.setText("Start");
					splitHolder.timeRace.setText("0:00");
					splitHolder.timeSplit.setText("-");
					splitHolder.speed.setText("-");
					// startOffset is in seconds and is shown as h:mm:ss; for example, 3725 gives
					// 3725 / 3600 = 1, 125 / 60 = 2 and 3725 % 60 = 5, shown as "1:02:05".
					splitHolder.timeOfDay
							.setText(data.result.startOffset > 0 ? String
									.format("%d:%02d:%02d",
											data.result.startOffset / 3600,
											data.result.startOffset % 3600 / 60,
											data.result.startOffset % 60) : "-");

					break;
				}
			} else {
				// Removes the start row so that index 0 points to the first real split.
				if (App
						.getBooleanRes(ConfigKeys.config_enableStartTimeSplit))
					position--;

				// A null result, past the end of the splits or laps, leads to the blank row below.
				Split split = getSplitResult(position);
				if (split != null) {
					// The group is found by the participant's remark, and its fieldCount is
					// compared with the split distance to choose the finish label.
					EventDistance group = mEvent
							.findGroup(data.remark);
					// A split whose distance equals the group's fieldCount shows the finish label.
					// Otherwise the value is divided by 1000, with one decimal when it is not a
					// multiple of 1000 and none when it is; for example, 5000 shows "5".
					splitHolder.distance
							.setText(group != null
									&& group.fieldCount == split.distance ? mContext
									.getResources().getString(
											StringIds.results_finish_label) : (split.distance % 1000 > 0 ? String
									.format("%.1f", (float) split.distance / 1000f)
									: String.format("%.0f", (float) split.distance / 1000f)));
					splitHolder.timeRace.setText(TrackSession
							.formatTime(split.elapsedTime));
					splitHolder.timeSplit.setText(TrackSession
							.formatTime(split.splitElapsed));
					// Splits with kind 2 show speed with two decimals; any other kind shows the
					// same value formatted as a pace.
					splitHolder.speed.setText(split.kind == 2 ? String.format(
							"%.2f", split.speed) : TrackSession
							.formatPace(split.speed));
					// Time of day is the split's elapsed time moved by the participant's start
					// offset.
					if (splitHolder.timeOfDay != null)
						splitHolder.timeOfDay.setText(TrackSession
								.formatTime(split.elapsedTime + data.result.startOffset));

					// Estimated splits are drawn in the light colour and italic, others in the
					// normal colour and bold. Both are set on every bind because the holder is
					// reused.
					if (split.estimated) {
						splitHolder.distance.setTextColor(mContext
								.getResources().getColor(
										ColorResources.lightTextColor));
						splitHolder.timeRace.setTextColor(mContext
								.getResources().getColor(
										ColorResources.lightTextColor));
						splitHolder.timeSplit.setTextColor(mContext
								.getResources().getColor(
										ColorResources.lightTextColor));
						splitHolder.speed.setTextColor(mContext
								.getResources().getColor(
										ColorResources.lightTextColor));
						splitHolder.timeOfDay.setTextColor(mContext
								.getResources().getColor(
										ColorResources.lightTextColor));

						splitHolder.distance.setTypeface(
								splitHolder.distance.getTypeface(),
								Typeface.ITALIC);
						splitHolder.timeRace.setTypeface(
								splitHolder.timeRace.getTypeface(),
								Typeface.ITALIC);
						splitHolder.timeSplit.setTypeface(
								splitHolder.timeSplit.getTypeface(),
								Typeface.ITALIC);
						splitHolder.speed.setTypeface(
								splitHolder.speed.getTypeface(),
								Typeface.ITALIC);
						splitHolder.timeOfDay.setTypeface(
								splitHolder.speed.getTypeface(),
								Typeface.ITALIC);
					} else {
						splitHolder.distance
								.setTextColor(mContext.getResources().getColor(
										ColorResources.textColor));
						splitHolder.timeRace
								.setTextColor(mContext.getResources().getColor(
										ColorResources.textColor));
						splitHolder.timeSplit
								.setTextColor(mContext.getResources().getColor(
										ColorResources.textColor));
						splitHolder.speed
								.setTextColor(mContext.getResources().getColor(
										ColorResources.textColor));
						splitHolder.timeOfDay
								.setTextColor(mContext.getResources().getColor(
										ColorResources.textColor));

						splitHolder.distance.setTypeface(
								splitHolder.distance.getTypeface(),
								Typeface.BOLD);
						splitHolder.timeRace.setTypeface(
								splitHolder.timeRace.getTypeface(), Typeface.BOLD);
						splitHolder.timeSplit.setTypeface(
								splitHolder.timeSplit.getTypeface(),
								Typeface.BOLD);
						splitHolder.speed.setTypeface(
								splitHolder.speed.getTypeface(), Typeface.BOLD);
						splitHolder.timeOfDay
								.setTypeface(
										splitHolder.speed.getTypeface(),
										Typeface.BOLD);
					}

					// Leaves the switch so the blanking code below does not run over a filled row.
					break;
				}
			}

			// Not Found/ No Data
			splitHolder.distance.setText("");
			splitHolder.timeRace.setText("");
			splitHolder.timeSplit.setText("");
			splitHolder.speed.setText("");
			splitHolder.timeOfDay.setText("");

			// The clear colour replaces the stripe set above, so blank rows show no band.
			view.setBackgroundColor(mContext.getResources().getColor(
					ColorResources.clear));

			break;
		// The note layout has no fields to bind; it is inflated only when there is no recycled
		// view.
		case TYPE_SPLIT_NOTE: // Split note
			if (view == null) {
				view = mInflater.inflate(LayoutRes.participant_split_note, parent, false);
			}

			break;
		}

		return view;
	}

	/**
	 * Note rows return the split header id, so they stay under the same sticky header as the
	 * splits, while the info row keeps id 0.
	 */
	@Override
	public long getHeaderId(int position) {
		int kind = getItemViewType(position);
		return kind == TYPE_SPLIT_NOTE ? TYPE_SPLIT_RESULTS : kind;
	}

	/**
	 * A new header is inflated on every call for the info and split types. For the note type the
	 * passed view is returned as it is.
	 */
	@Override
	public View getHeaderView(int position, View view, ViewGroup parent) {
		int kind = getItemViewType(position);
		switch (kind) {
		case TYPE_PARTICIPANT_INFO:
			view = mInflater.inflate(LayoutRes.list_header, parent, false);
			((TextView) view.findViewById(ViewIds.listHeader))
					.setText(mContext
							.getString(StringIds.participant_info_title));
			break;
		case TYPE_SPLIT_RESULTS:
			view = mInflater.inflate(LayoutRes.participant_split_header, parent, false);
			break;
		case TYPE_SPLIT_NOTE:
			break;
		}

		return view;
	}
}
