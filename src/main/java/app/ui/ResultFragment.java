/*
 * Shows one page of race results in a sticky-header list, filtered by spinners for event,
 * distance, category and split, and loads them through a LoaderManager loader whose query URL
 * comes from buildUrl(). The fragment arguments set page and eventIndex, and the page value
 * decides which spinners and buttons onCreateView wires up and which query parameters buildUrl
 * adds. A spinner change updates the matching index field, resets the dependent indices and calls
 * loadResults, which restarts the loader. onLoadFinished hands the RaceTracker result to the list
 * adapter, and on page 13 it may rewrite the saved favorites list and load again. Event data is
 * shared through App.eventStore, and the hosting ResultActivity handles the refresh indicator,
 * progress dialog and countdown.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.LiveTrackerActivity;
import dk.jaldedex.common.activities.MapsActivityUL;
import dk.jaldedex.common.activities.ParticipantActivity;
import dk.jaldedex.common.activities.ResultActivity;
import dk.jaldedex.common.adapters.ResultListAdapter;
import dk.jaldedex.common.data.App;

import app.resources.R;
import app.results.AppSettings;
import app.results.EventDistance;
import app.results.Event;
import app.results.RaceTracker;
import app.results.Racer;
import app.results.ResultsLoader;
import app.results.Standing;
import app.results.TimeSplit;
import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;
import app.results.util.FavoritesStore;

import text.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ResultFragment extends BaseFragment
		implements LoaderManager.LoaderCallbacks,
		AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener,
		View.OnClickListener{

	/**
	 * Read from the fragment arguments in onCreate. Values 10, 13 and 14 get their own spinner
	 * setup in onCreateView, and buildUrl adds a fixed "&sex=M" or "&sex=W" filter for 11 and 12.
	 */
	public int page;
	public int eventIndex = 0;
	/**
	 * Position in the distance spinner, used to index resultSet.groups; buildUrl returns an empty
	 * string when it is not below groups.size().
	 */
	public int distanceIndex = 0;
	/**
	 * Category spinner position, where 0 means no filter; later positions cover the gender labels
	 * first and then the distance's categories.
	 */
	public int categoryIndex = 0;
	/**
	 * Split spinner position, where 0 means the standings view and position n means timings.get(n
	 * - 1) of the selected distance.
	 */
	public int splitIndex = 0;
	/**
	 * Number of records requested through "&records=". loadResults resets it to settings.pageSize,
	 * and onLoadFinished compares it with the entry count to decide whether more rows can follow.
	 */
	public int recordCount = 0;

	public ResultActivity activity;
	public ResultsLoader loader;

	public StickyListHeadersListView listView;
	public SwipeRefreshLayout refreshLayout;
	public ResultListAdapter adapter;

	/**
	 * The shared event taken from App.eventStore in onCreate. Adapters, buildUrl and the loader
	 * all read distances, labels and settings from it.
	 */
	public Event resultSet;
	/**
	 * Last non-null result delivered to onLoadFinished. onClick checks its entry count before
	 * opening a tracker, and passes it to the tracker screen.
	 */
	public RaceTracker resultData = null;

	public Spinner eventSpinner = null;
	public Spinner distanceSpinner = null;
	public Spinner categorySpinner = null;
	public Spinner splitSpinner = null;

	public Button trackButton = null;

	public android.view.View favoritesPanel = null;

	/**
	 * Spinner adapter whose collapsed view takes its text from activity.getEventName(position),
	 * not from the label array given to the constructor. A recycled TextView is reused; otherwise
	 * spinner_item is inflated.
	 */
	public final class EventAdapter extends ArrayAdapter<String> {

		public EventAdapter(ResultActivity context, int textViewResourceId, String[] labels) {
			super(context, textViewResourceId, labels);
		}

		@Override
		public final View getView(int position ,View convertView, ViewGroup parent) {

			TextView view;
			if (convertView instanceof TextView)
				view = (TextView) convertView;
			else {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (TextView) inflater.inflate(R.layout.spinner_item, parent,
						false);
			}
			view.setText(activity.getEventName(position));
			return view;
		}
	}

	/**
	 * Category spinner adapter. Its label positions must match how onItemSelected and buildUrl
	 * turn categoryIndex into a filter.
	 */
	public final class CategoryAdapter extends ArrayAdapter<String> {
		
		public CategoryAdapter(ResultActivity context, int textViewResourceId,
							   ArrayList<String> labels) {
			super(context, textViewResourceId, labels);
		}

		@Override
		public final View getView(int position ,View convertView, ViewGroup parent) {

			TextView view;
			if (convertView instanceof TextView)
				view = (TextView) convertView;
			else {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (TextView) inflater.inflate(R.layout.spinner_item,
						parent, false);
			}
			CharSequence label;
			// Page 14 labels come from the NC filter labels and then the distance's extras; other
			// pages use the overall labels and then prices. For example, with 3 filter labels,
			// position 4 shows extras.get(1).name.
			if (page == 14) {
				ArrayList<String> labels = resultSet.getNcFilterLabels(true);
				if (position < labels.size()) {
					label = labels.get(position);
				} else {
					ArrayList<Standing> categories =
							resultSet.groups.get(distanceIndex).extras;
					label = categories.get(position - labels.size()).name;
				}
			} else {
				ArrayList<String> labels = resultSet.getOverallLabels(true);
				if (position < labels.size()) {
					label = labels.get(position);
				} else {
					ArrayList<Standing> categories = resultSet.groups.get(distanceIndex).prices;
					label = categories.get(position - labels.size()).name;
				}
			}
			view.setText(label);
			return view;
		}
	}

	/**
	 * Split spinner adapter: position 0 is the standings label, and later positions are split
	 * names of the selected distance, offset by one.
	 */
	public final class SplitAdapter extends ArrayAdapter<String> {

		public SplitAdapter(ResultActivity context, int textViewResourceId, ArrayList<String> labels) {
			super(context, textViewResourceId, labels);
		}

		@Override
		public final View getView(int position ,View convertView, ViewGroup parent) {

			TextView view;
			if (convertView instanceof TextView)
				view = (TextView) convertView;
			else {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = (TextView) inflater.inflate(R.layout.spinner_item, parent,
						false);
			}
			CharSequence label;
			if (position == 0)
				label = App.getString2(R.string.results_standings_label);
			else
				label = resultSet.groups.get(distanceIndex).timings.get(position - 1).splitName;
			view.setText(label);
			return view;
		}
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only a resumed fragment that becomes visible refreshes. It scrolls back to the top so
		// the refreshed list starts at its first row.
		if (isVisibleToUser && isResumed()) {
			activity.refreshResults(true);
			if (listView != null)
				listView.setSelection(0);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		activity = (ResultActivity) getActivity();

		// Any failure here, such as missing arguments or a missing event store, falls back to an
		// empty Event. recordCount then stays 0, and buildUrl replaces that with
		// settings.pageSize.
		try {
			Bundle bundle = getArguments();
			page = bundle.getInt("dk.jaldedex.page", 0);
			eventIndex = bundle.getInt("dk.jaldedex.event_index", 0);
			resultSet = App.eventStore;
			recordCount = resultSet.settings.pageSize;
		} catch (Exception ex) {
			resultSet = new Event(new AppSettings());
		}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.result_fragment, container, false);
		
		listView = view.findViewById(R.id.list);
		
		android.view.View empty = view.findViewById(R.id.empty);
		listView.setEmptyView(empty);
		listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

		// Page 13 shows a favorites-specific message in the empty view instead of the default
		// no-results text.
		if (page == 13) {
			TextView emptyView = view.findViewById(R.id.noResultsLabel);
			emptyView.setText(activity.getResources().getString(R.string.results_no_favorites_label));
		}

		refreshLayout = view.findViewById(R.id.swiperefresh);
		
		if (refreshLayout != null) {
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	            @Override
	            public final void onRefresh() {
	            	activity.refreshResults(true);
	    			// Without a network connection no load is awaited here, so the swipe indicator
	    			// is turned off at once.
	    			if (!activity.isNetworkConnected())
	    				refreshLayout.setRefreshing(false);
	            }
	        });
		}

		// Page 10 builds the full filter panel, but only when categories are enabled. Each spinner
		// is then added only if its own config flag is set.
		if (page == 10) {
			
			if (getResources().getBoolean(R.bool.config_enableResultCategories)) {
				
				View panel = view.findViewById(R.id.results_panel);
				panel.setVisibility(View.VISIBLE);

				if (getResources().getBoolean(R.bool.config_enableResultEvents)){
					
					eventSpinner = view.findViewById(
							R.id.spinnerEvent);
					EventAdapter adapter = new EventAdapter(activity,
							R.layout.spinner_item, activity.getEventNames());
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					eventSpinner.setAdapter(adapter);
					eventSpinner.setOnItemSelectedListener(this);
					// Restoring eventIndex causes onItemSelected to see an unchanged position and
					// return early, so no event switch or log happens.
					eventSpinner.setSelection(eventIndex);
				}
				
				if (getResources().getBoolean(R.bool.config_enableResultDistances)) {
					
					distanceSpinner = view.findViewById(R.id.spinnerDistance);
					ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
							R.layout.spinner_item, resultSet.getGroupNames());
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					distanceSpinner.setAdapter(adapter);
					// No selection is set, so the spinner starts at position 0, which matches the
					// initial distanceIndex of 0.
					distanceSpinner.setOnItemSelectedListener(this);
				}
				
				if (getResources().getBoolean(R.bool.config_enableResultCategories)) {
					
					categorySpinner = view.findViewById(R.id.spinnerCategory);
					CategoryAdapter adapter = new CategoryAdapter(activity,
							R.layout.spinner_item,
							resultSet.getRaceLabels(distanceIndex));
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					categorySpinner.setAdapter(adapter);
					categorySpinner.setOnItemSelectedListener(this);
					categorySpinner.setSelection(categoryIndex);
				}
				
				if (getResources().getBoolean(R.bool.config_enableResultSplits)) {
					
					splitSpinner = view.findViewById(R.id.spinnerSplit);
					SplitAdapter adapter = new SplitAdapter(activity,
							R.layout.spinner_item, resultSet.getStandingsLabels(distanceIndex));
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					splitSpinner.setAdapter(adapter);
					splitSpinner.setOnItemSelectedListener(this);
					splitSpinner.setSelection(splitIndex);
				}
			}
		}

		// Page 13 uses a separate favorites panel with its own event spinner id, event_spinner,
		// and a track button. Which setup runs depends on the live-tracking config flags.
		if (page == 13) {
			if (getResources().getBoolean(R.bool.config_enableLiveTracking)) {
				view.findViewById(R.id.favorites_panel).setVisibility(View.VISIBLE);
				if (getResources().getBoolean(R.bool.config_enableResultEvents)){
					eventSpinner = view.findViewById(R.id.event_spinner);
					EventAdapter adapter = new EventAdapter(activity,
							R.layout.spinner_item, activity.getEventNames());
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					eventSpinner.setAdapter(adapter);
					eventSpinner.setOnItemSelectedListener(this);
					eventSpinner.setSelection(eventIndex);
				}
				trackButton = view.findViewById(R.id.trackButton);
				trackButton.setOnClickListener(this);
				trackButton.setTransformationMethod(null);
				// A ticketMode of 0 disables the button. For a mode above 1 whose first distance's
				// endDate has passed (secondsUntil negative), the button offers the map view;
				// otherwise it offers the live tracker.
				if (resultSet.ticketMode > 0) {
					trackButton.setEnabled(true);
					if (resultSet.ticketMode > 1 && DateUtils.secondsUntil(
							resultSet.groups.get(0).endDate) < 0)
						trackButton.setText(R.string.results_view_map_button);
					else
						trackButton.setText(R.string.results_live_tracker_button);
				} else {
					trackButton.setEnabled(false);
					trackButton.setText(R.string.results_no_map_data_label);
				}
			} else if (getResources().getBoolean(R.bool.config_enableUltimateLiveTracking)) {
				if (getResources().getBoolean(R.bool.config_enableResultEvents)){
					eventSpinner = view.findViewById(R.id.event_spinner);
					EventAdapter adapter = new EventAdapter(
							activity, R.layout.spinner_item,
							activity.getEventNames());
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					eventSpinner.setAdapter(adapter);
					eventSpinner.setOnItemSelectedListener(this);
					eventSpinner.setSelection(eventIndex);
				}
				favoritesPanel = view.findViewById(R.id.favorites_panel);
				trackButton = view.findViewById(R.id.trackButton);
				trackButton.setText(R.string.results_live_tracker_disabled_button);
				trackButton.setOnClickListener(this);
				trackButton.setTransformationMethod(null);
			}
		}

		// Page 14 repeats the page 10 panel with NC category labels. Its category and split
		// spinners get no explicit selection and stay at position 0.
		if (page == 14) {

			if (getResources().getBoolean(R.bool.config_enableResultCategories)) {

				android.view.View panel = view.findViewById(R.id.results_panel);
				panel.setVisibility(android.view.View.VISIBLE);

				if (getResources().getBoolean(R.bool.config_enableResultEvents)){

					eventSpinner = view.findViewById(
							R.id.spinnerEvent);
					EventAdapter adapter = new EventAdapter(activity,
							R.layout.spinner_item, activity.getEventNames());
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					eventSpinner.setAdapter(adapter);
					eventSpinner.setOnItemSelectedListener(this);
					eventSpinner.setSelection(eventIndex);
				}

				if (getResources().getBoolean(R.bool.config_enableResultDistances)) {

					distanceSpinner = view.findViewById(R.id.spinnerDistance);
					ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
							R.layout.spinner_item, resultSet.getGroupNames());
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					distanceSpinner.setAdapter(adapter);
					distanceSpinner.setOnItemSelectedListener(this);
				}

				if (getResources().getBoolean(R.bool.config_enableResultCategories)) {

					categorySpinner = view.findViewById(R.id.spinnerCategory);
					CategoryAdapter adapter = new CategoryAdapter(activity,
							R.layout.spinner_item,
							resultSet.getNcLabels(distanceIndex));
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					categorySpinner.setAdapter(adapter);
					categorySpinner.setOnItemSelectedListener(this);
				}

				if (getResources().getBoolean(R.bool.config_enableResultSplits)) {

					splitSpinner = view.findViewById(R.id.spinnerSplit);
					SplitAdapter adapter = new SplitAdapter(activity,
							R.layout.spinner_item, resultSet.getStandingsLabels(distanceIndex));
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					splitSpinner.setAdapter(adapter);
					splitSpinner.setOnItemSelectedListener(this);
				}
			}
		}

		return view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows with view type 0 do nothing when tapped; any other row is cast to a Racer and opens
		// its participant screen.
		if (adapter.getItemViewType(position) != 0) {
			Racer Racer = (Racer) adapter.getItem(position);

			// The results countdown is stopped before leaving the screen, and onLoadFinished
			// restarts it after the next load.
			activity.cancelCountdown();

			Intent intent = StringUtils.createIntent(getActivity().getApplicationContext(),
					ParticipantActivity.class);
			intent.putExtra("dk.jaldedex.extra_participant_data", Racer);
			intent.putExtra("dk.jaldedex.navigation.drawer", false);

			// The participant screen gets a map flag. Under live tracking it needs a positive
			// ticketMode and non-null results; under ultimate tracking it follows isPaid.
			if (getResources().getBoolean(R.bool.config_enableLiveTracking))
				intent.putExtra("dk.jaldedex.event_map", resultSet.ticketMode > 0
						&& resultSet.results != null);
			else if (getResources().getBoolean(R.bool.config_enableUltimateLiveTracking))
				intent.putExtra("dk.jaldedex.event_map", resultSet.isPaid);

			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);

			// The analytics action is chosen by page, and pages 11 and 12 fall back to the unknown
			// name.
			String actionName = "results_item_unknown";
			switch (page) {
				case 10:
					actionName = "results_item_leaderboard";
					break;
				case 14:
					actionName = "results_item_national";
					break;
				case 13:
					actionName = "results_item_favorites";
					break;
			}
			BaseActivity.logIndexedEvent(actionName, position, "participant");
		}
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		String eventName = null;

		// Each branch first checks the config flag and then the spinner's id, so a disabled
		// feature's spinner is never handled. Unchanged positions return early, which also covers
		// the callback fired by the initial selection.
		if (getResources().getBoolean(R.bool.config_enableResultEvents) &&
				parent.getId() == R.id.spinnerEvent) {
			if (eventIndex != position) {
				// A new event makes the current category and split lists invalid, so both indices
				// go back to 0 and their adapters are rebuilt for the current distance before the
				// activity switches the event.
				eventIndex = position;
				if (categorySpinner != null) {
					categoryIndex = 0;
					CategoryAdapter adapter = new CategoryAdapter(
							activity,
							R.layout.spinner_item,
							page == 14 ? resultSet.getNcLabels(distanceIndex)
									: resultSet.getRaceLabels(distanceIndex));
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					categorySpinner.setAdapter(adapter);
				}
				if (splitSpinner != null) {
					splitIndex = 0;
					SplitAdapter adapter = new SplitAdapter(
							activity,
							R.layout.spinner_item,
							resultSet.getStandingsLabels(distanceIndex));
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					splitSpinner.setAdapter(adapter);
				}
				// No loadResults call is made here; the switch is left to activity.selectEvent,
				// and control falls through to the event logging at the end.
				activity.selectEvent(eventIndex);
			} else
				return;
		}

		else if (getResources().getBoolean(R.bool.config_enableResultDistances) &&
				parent.getId() == R.id.spinnerDistance) {
			if (distanceIndex != position) {
				// A new distance resets category and split in the same way, logs the distance's
				// group name, and reloads with reset so recordCount goes back to one page.
				distanceIndex = position;
				if (categorySpinner != null) {
					categoryIndex = 0;
					CategoryAdapter adapter = new CategoryAdapter(
							activity,
							R.layout.spinner_item,
							page == 14 ? resultSet.getNcLabels(distanceIndex)
									: resultSet.getRaceLabels(distanceIndex));
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					categorySpinner.setAdapter(adapter);
				}
				if (splitSpinner != null) {
					splitIndex = 0;
					SplitAdapter adapter = new SplitAdapter(
							activity,
							R.layout.spinner_item,
							resultSet.getStandingsLabels(distanceIndex));
					adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
					splitSpinner.setAdapter(adapter);
				}
				eventName = (String) resultSet.getGroupNames().get(position);
				BaseActivity.logIndexedEventWithParams("results_filter_distance",
						position, eventName);
				loadResults(true, true);
			}
			return;
		}
		
		else if (getResources().getBoolean(R.bool.config_enableResultCategories) &&
				parent.getId() == R.id.spinnerCategory) {

			if (categoryIndex != position) {
				categoryIndex = position;
				// The reload comes first, then the chosen label is found for analytics using the
				// same labels-then-categories layout as CategoryAdapter, but with the non-display
				// label lists.
				loadResults(true, true);

				String labelId = "results_filter_category";
				if (page == 14) {
					ArrayList<String> labels = resultSet.getNcFilterLabels(false);
					if (position < labels.size())
						eventName = labels.get(position);
					else {
						EventDistance group = resultSet.groups.get(distanceIndex);
						eventName = group.extras.get(position - labels.size()).name;
					}
					labelId = "results_filter_nccategory";
				} else {
					ArrayList<String> labels = resultSet.getOverallLabels(false);
					if (position < labels.size())
						eventName = labels.get(position);
					else {
						EventDistance group = resultSet.groups.get(distanceIndex);
						eventName = group.prices.get(position - labels.size()).name;
					}
				}

				BaseActivity.logIndexedEventWithParams(labelId, position, eventName);
			}
			return;
		}

		else if (getResources().getBoolean(R.bool.config_enableResultSplits) &&
				parent.getId() == R.id.spinnerSplit) {
			if (splitIndex != position) {
				splitIndex = position;
				loadResults(true, true);
				// Split 0 logs the standings label; split n logs timings.get(n - 1).splitName of
				// the selected distance.
				if (position == 0)
					eventName = App.getString2(R.string.results_standings_label);
				else {
					EventDistance group = resultSet.groups.get(distanceIndex);
					eventName = group.timings.get(position - 1).splitName;
				}
				BaseActivity.logIndexedEventWithParams("results_filter_split",
						position, eventName);
			}
			return;
		}
		
		else if (parent.getId() == R.id.event_spinner) {
			if (eventIndex != position) {
				eventIndex = position;
				activity.selectEvent(position);
			} else
				return;
		}
		
		else
			return;

		// Reached only from the two event branches after a real change; every other branch
		// returned earlier.
		eventName = activity.getEventName(position);
		BaseActivity.logIndexedEventWithParams("results_filter_event",
				position, eventName);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public final void onLoadFinished(Loader source, Object data) {

		// A null result leaves the previous data and adapter contents in place, but the refresh
		// indicators and countdown below are still updated.
		RaceTracker results = (RaceTracker) data;

		if (results != null) {
			resultData = results;

			boolean hasMore = false;

			EventDistance eventDistance = null;

			// hasMore is true only when a full page came back and the request was still below the
			// limit; inactive distances use maxTopResults instead of maxResults. For example, with
			// recordCount 50, 50 entries and a limit of 500, more rows are offered.
			if (distanceIndex < resultSet.groups.size()) {
				eventDistance = resultSet.groups.get(distanceIndex);
				int maxLimit = resultSet.settings.maxResults;
				if (!resultSet.isActiveOn(eventDistance.id)) {
					maxLimit = resultSet.settings.maxTopResults;
				}
				hasMore = resultData.entries.size() >= recordCount &&
						recordCount < maxLimit;
			}

			if (adapter != null) {
				String splitLabel = null;
				Racer me = null;
				List<Racer> racers = resultData.entries;
				Event resultSet = this.resultSet;

				// A selected split gives the adapter that split's name. Otherwise, on page 10, the
				// first entry is passed as me only when its result carries sessionInfo.
				if (splitIndex > 0 && eventDistance != null) {
					List<TimeSplit> timings = eventDistance.timings;
					splitLabel = timings.get(splitIndex - 1).splitName;
				} else if (page == 10) {
					if (resultData.entries.size() > 0) {
						Racer racer = resultData.entries.get(0);
						if (racer.result.sessionInfo != null)
							me = racer;
					}
				}
				adapter.reload(racers, resultSet, splitLabel, hasMore, me);
			}

			// On page 13, when this event matches settings.cacheMode and settings.syncMode is
			// above the stored cache key, the favorites file is rewritten from the loaded entries.
			if (page == 13 &&
					resultSet.eventId == resultSet.settings.cacheMode) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
				int cacheKey = sharedPreferences.getInt("dk.jaldedex.results_cache_key",
						0);
				if (resultSet.settings.syncMode > cacheKey) {
					LinkedList<String> favorites = new LinkedList<>();
					String idList = "";
					favorites.add("");
					boolean favoriteAlerts = sharedPreferences.getBoolean("pref_push_alerts",
							false);
					if (favoriteAlerts)
						favorites.add("ch_alerts");
					boolean info = sharedPreferences.getBoolean("pref_push_info", false);
					if (info)
						favorites.add("ch_info");
					boolean favoritesBcn = sharedPreferences.getBoolean("pref_push_favorites",
							false);
					if (favoritesBcn)
						favorites.add("ch_favorites");
					boolean beacons = sharedPreferences.getBoolean("pref_beacons_enabled",
							false);
					if (beacons)
						favorites.add("ch_beacons");
					// A sync mode ending in 999 stores an empty favourites list
					if (resultSet.settings.syncMode % 1000 != 999) {
						for (Racer racer : resultData.entries) {
							// The bib numbers are joined with commas, so entries numbered 12 and
							// 40 give "12,40". That string is what buildUrl later reads back as
							// search_onregid.
							if (idList.length() == 0)
								idList = racer.getNumberString();
							else
								idList = new StringBuilder(idList).append(",").append(racer.getNumberString()).toString();
							String channel = String.format("ch_%d_%s", resultSet.eventId, racer.getBibText());
							favorites.add(channel);
						}
					}
					FavoritesStore.saveFavorites(activity, idList, resultSet.getFavoritesFileName());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// The new cache key is committed before reloading, so the reload finds
					// syncMode no longer greater and does not repeat the rewrite.
					editor.putInt("dk.jaldedex.results_cache_key", resultSet.settings.syncMode);
					editor.commit();
					loadResults(true, true);
				}
			}
		}
		// Runs for null and non-null results alike, so the loading state always ends and the
		// countdown restarts after each load.
		activity.setRefreshing(false);
		activity.startCountdown();
		stopRefreshing();
	}

	@Override
	public final void onLoaderReset(Loader source) {

		// A reset loader stops the countdown rather than restarting it, because no new data will
		// arrive.
		activity.setRefreshing(false);
		activity.cancelCountdown();
		stopRefreshing();
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		
		// The loader receives the page, the current query URL and the shared event; loadResults
		// overwrites its url right after the restart.
		loader = new ResultsLoader(activity, page,
				buildUrl(), resultSet);
		return loader;
	}

	@Override
	public final void onActivityCreated(Bundle b) {
		
		super.onActivityCreated(b);

		// listView is set in G and must already exist here. The list loads without clearing or
		// resetting only when isAdded() holds.
		adapter = (ResultListAdapter) StringUtils.createInstance(
				ResultListAdapter.class, getActivity(), page);
		
		// listView must already have been assigned by onCreateView before this point. The adapter
		// is created for this page and must exist before the first load so onLoadFinished can fill
		// it.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		if (isAdded())
			loadResults(false, false);
	}

	/**
	 * reload clears the list contents first; reset returns to the first page of records. When a
	 * reset leaves the visible rows beyond the new page size, the list jumps back to the top.
	 */
	public final void loadResults(boolean reload, boolean reset) {
		
		if (reset) {
			recordCount = resultSet.settings.pageSize;
			if (listView != null && listView.getLastVisiblePosition() >= recordCount) {
				listView.setSelection(0);
			}
		}
		
		// Restarting replaces any running load, so only the newest filters deliver results. The
		// loader field read next is the one onCreateLoader assigns during the restart.
		LoaderManager.getInstance(this).restartLoader(0, getArguments(), this);
		
		loader.url = buildUrl();
		
		// The progress dialog appears only when the list has nothing to show, so a refresh of
		// filled results keeps the old rows visible.
		if (adapter != null) {
			if (reload)
				adapter.reload(null, null, null, false, null);
			if (adapter.isEmpty())
				activity.showProgressDialog(getString(R.string.results_loading_message));
		} else
			activity.showProgressDialog(getString(R.string.results_loading_message));
		activity.setRefreshing(true);
		activity.cancelCountdown();
	}

	/**
	 * Builds the query from the current page, indices and recordCount, prefixed by
	 * AppSettings.buildApiUrl(). It returns an empty string when the distance index is out of
	 * range, or when page 13 has no saved favorites.
	 */
	public final String buildUrl() {
		String query = "";

		Event resultSet = this.resultSet;
		int page = this.page;
		AppSettings settings = resultSet.settings;
		int distanceIndex = this.distanceIndex;
		int categoryIndex = this.categoryIndex;
		int splitIndex = this.splitIndex;
		int recordCount = this.recordCount;

		ArrayList<EventDistance> groups = resultSet.groups;

		if (distanceIndex < groups.size()) {
			EventDistance distance = groups.get(distanceIndex);

			query = String.format("&eventid=%d", resultSet.eventId);

			if (page == 13) {
				String bibs = FavoritesStore.load(App.instance,
						resultSet.getFavoritesFileName());
				if (bibs.length() == 0) {
					return "";
				}
				query = new StringBuilder(query).append("&method=search&search_onregid=").append(bibs).toString();
			} else {
				long secondsToStart = DateUtils.secondsUntil(distance.startDate);
				// Before a distance starts, and only if pre-results are enabled, a bib search
				// sorted by participant is requested instead of standings. Otherwise a chosen
				// split requests timing-point standings.
				if (secondsToStart > 0 && settings.enablePreResults)
					query = new StringBuilder(query).append("&method=search&search_bib=%25&sortby=e.Pid%20ASC").toString();
				else
					query = new StringBuilder(query).append(splitIndex > 0 ? "&method=timingpointstandings" :
							"&method=lateststandings").toString();

				List<TimeSplit> timings = distance.timings;

				// With eventId 7, distance id 3, overallGenders of size 2, categoryIndex 2 and
				// splitIndex 0, the query gets "&eventid=7&method=lateststandings&distance=3&sex="
				// plus overallGenders.get(1), then "&records=" and the record count.
				if (page == 10) {
					query = new StringBuilder(query).append("&distance=").append(distance.id).toString();
					// Index 0 is no filter; the gender filters come first, then the distance's categories
					if (categoryIndex > 0) {
						int index = categoryIndex - 1;
						
						ArrayList<String> labels = resultSet.overallGenders;
						
						if (index < labels.size()) {
							String category = labels.get(index);
							query = new StringBuilder(query).append("&sex=").append(category).toString();
						} else {
							index -= labels.size();
							ArrayList<Standing> categories = distance.prices;
							// A category index past both lists adds no filter.
							if (index < categories.size())
								query = new StringBuilder(query).append("&category=").append(categories.get(index).name).toString();
						}
					}
					if (splitIndex > 0)
						query = new StringBuilder(query).append("&time=").append(timings.get(splitIndex - 1).getSplitLabel()).toString();
				}
				else if (page == 14) {
					query = new StringBuilder(query).append("&distance=").append(
							distance.id).toString();
					if (categoryIndex > 0) {
						int index = categoryIndex - 1;
						
						ArrayList<String> labels = resultSet.categoryGenders;
						
						if (index < labels.size()) {
							String category = labels.get(index);
							query = new StringBuilder(query).append("&sex=").append(category).toString();
						} else {
							index -= labels.size();
							ArrayList<Standing> categories = distance.extras;
							if (index < categories.size()) {
								query = new StringBuilder(query).append("&nccategory=").append(
										categories.get(index).name).toString();
							}
						}
					}
					// Page 14 appends the split time when a split is chosen, then always adds
					// "&ncall=1".
					query = new StringBuilder(splitIndex > 0 ? new StringBuilder(query).append("&time=").append(timings.get(splitIndex - 1).getSplitLabel()).toString() : query).append("&ncall=1").toString();
				}
				else if (page == 11)
					query = new StringBuilder(query).append("&sex=M").toString();
				else if (page == 12)
					query = new StringBuilder(query).append("&sex=W").toString();
			}

			// A record count of 0 or less, as left by the onCreate fallback, is replaced by the
			// configured page size.
			if (recordCount <= 0)
				recordCount = settings.pageSize;
			String pageParams = String.format("&records=%d", recordCount);

			query = AppSettings.buildApiUrl() + new StringBuilder(query).append(pageParams).toString();
		}
		
		return query;
	}
	
	/**
	 * Called at the end of every load and loader reset. Null-checked because the layout may lack
	 * the swipe container.
	 */
	public final void stopRefreshing() {
		if (refreshLayout != null)
			refreshLayout.setRefreshing(false);
	}

	@Override
	public final void onClick(View view) {

		// The tracker needs between 1 and 10 loaded favorites; each failed check shows an alert
		// and stops. Play Services must also be available before a tracker activity starts.
		if (view.getId() == R.id.trackButton) {
			if (resultData == null || resultData.entries.size() <= 0) {
				BaseActivity activity = getBaseActivity();
				activity.showAlertResource(R.string.results_no_favorites_alert_title,
						R.string.results_no_favorites_alert_message,
						"results_no_favorites_alert");
				return;
			}

			if (resultData.entries.size() > 10) {
				BaseActivity activity = getBaseActivity();
				activity.showAlertResource(R.string.results_max_favorites_tracker_alert_title,
						R.string.results_max_favorites_tracker_alert_message,
						"results_max_favorites_tracker_alert");
				return;
			}

			if (!activity.checkPlayServices(true))
				return;

			// Live tracking takes precedence over ultimate tracking; with neither flag set nothing
			// opens, but the selection is still logged.
			if (getResources().getBoolean(R.bool.config_enableLiveTracking)) {
				Intent intent = StringUtils.createIntent(getActivity().getApplicationContext(),
						LiveTrackerActivity.class);
				intent.putExtra("dk.jaldedex.extra_results_data", resultData);
				intent.putExtra("dk.jaldedex.navigation.drawer", false);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
			} else if (getResources().getBoolean(R.bool.config_enableUltimateLiveTracking)) {
				Intent intent = StringUtils.createIntent(getActivity().getApplicationContext(),
						MapsActivityUL.class);
				intent.putExtra("dk.jaldedex.extra_results_data", resultData);
				intent.putExtra("dk.jaldedex.navigation.drawer", false);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
			}

			AnalyticsLogger.logSelectContent("results_tracker", "results_tracker",
					"Show on Map");
		}
	}
}
