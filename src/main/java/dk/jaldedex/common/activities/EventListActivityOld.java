/*
 * Shows a scrollable list of events fetched by a loader and lets the user narrow it with two
 * optional spinners, one choosing completed or upcoming events and one choosing a year. Loader id
 * 0 starts in onCreate and is restarted by the swipe gesture or the refresh menu item; each
 * non-null result replaces eventList and goes through getFilteredEvents into the adapter.
 * setLoading keeps the refresh item's progress view and the progress dialog in step with the load.
 * Tapping an event hands it to ResultActivity through App's static fields, and search passes the
 * whole list to SearchEventListActivity.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.jaldedex.common.adapters.EventListAdapter;
import dk.jaldedex.common.data.App;

import app.results.AppSettings;
import app.results.Event;
import app.results.EventList;
import app.results.EventListLoader2;

import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import tint.MenuTinter;

import app.results.util.DateUtils;
import app.results.util.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EventListActivityOld extends BaseDrawerActivity implements
		LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * May be null when the layout has no swipe-refresh view, so every use checks it first.
	 */
	public SwipeRefreshLayout swipeRefresh;

	/**
	 * Set only once the options menu is created; before that setLoading skips the action view and
	 * handles only the progress dialog.
	 */
	public MenuItem refreshItem;

	public StickyListHeadersListView listView;

	public EventListAdapter adapter;

	/**
	 * Starts as a new EventList and is replaced whole by each non-null loader result; its events
	 * list is what the adapter, the search and the filters read.
	 */
	public EventList eventList = new EventList();

	/**
	 * Both spinners stay null unless config_enableUpcommingEvents is true; onCreate assigns them
	 * together, so a non-null yearSpinner implies a non-null filterSpinner.
	 */
	public Spinner filterSpinner = null;
	public Spinner yearSpinner = null;

	public static final int FIRST_FILTER_INDEX = 0;

	@Override
	public final void onLoaderReset(Loader loader) {
		// Clearing the adapter and ending the busy state mirrors onLoadFinished, so no indicator
		// is left running when the loader goes away.
		adapter.reload(null);
		setLoading(false);

		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public final void onLoadFinished(Loader loader, Object result) {
		// Was there an error or were no new results received?
		if (result != null) {
			eventList = (EventList) result;
			// Passing true also rebuilds the year spinner's choices from the new data.
			adapter.reload(getFilteredEvents(true));
		}

		// A null result leaves the previous list and its display in place; only the busy
		// indicators are cleared.
		setLoading(false);

		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// The blocking progress dialog appears only when no events are loaded yet; later reloads
		// show just the refresh item's progress view.
		if (eventList.events.size() == 0) {
			setLoading(true);
			showProgressDialog(getString(StringIds.events_loading_message));
		} else {
			setLoading(true);
		}

		String url = null;
		Context context = EventListActivityOld.this;
		// With upcoming events enabled, the request asks the map API base URL for all events of
		// the company named by the remote config key UL_COMPANY; otherwise EventList builds its
		// own URL. Both URLs go to the same loader type.
		if (getResources().getBoolean(ConfigKeys.config_enableUpcommingEvents)) {
			url = String.format("%s&method=eventlist_all&eventlist=true&company=%s",
					AppSettings.buildMapApiUrl(), RemoteConfigHelper.getString("UL_COMPANY"));
			return new EventListLoader2(context, url);
		} else {
			url = EventList.buildEventListUrl();
			return new EventListLoader2(context, url);
		}
	}

	/**
	 * Picks a base list from the first spinner (position 0 completed, 1 upcoming, any other
	 * position or no spinner the full list), then keeps only events whose formatted year equals
	 * the selected year text. newFilter is forwarded to EventList and, when true, also rebuilds
	 * the year spinner's adapter. That rebuild happens after filtering, so the filtering here uses
	 * the year selected before it.
	 */
	public final List<Event> getFilteredEvents(boolean newFilter) {
		List<Event> events;

		if (filterSpinner != null) {
			if (filterSpinner.getSelectedItemPosition() == 0) {
				events = eventList.getExpiredEvents(newFilter);
			} else if (filterSpinner.getSelectedItemPosition() == 1) {
				events = eventList.getUpcomingEvents(newFilter);
			} else {
				events = eventList.events;
			}
		} else {
			events = eventList.events;
		}

		// Position 0 is the all-years label added by getYearFilterOptions, so it means no year
		// filter.
		if (yearSpinner != null && yearSpinner.getSelectedItemPosition() > 0) {
			ArrayList<Event> filteredEvents = new ArrayList<>();
			String year = (String) yearSpinner.getSelectedItem();
			for (Event event : events) {
				if (DateUtils.formatYear(event.date).equals(year)) {
					filteredEvents.add(event);
				}
			}
			events = filteredEvents;
		}

		if (newFilter && yearSpinner != null) {
			ArrayList<String> yearFilterOptions = getYearFilterOptions();
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
					LayoutRes.spinner_item, yearFilterOptions);
			adapter
					.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
			yearSpinner.setAdapter(adapter);
		}

		return events;
	}

	/**
	 * Requires filterSpinner to be non-null. The first entry is the all-years label. After it, a
	 * year is appended each time an event's formatted year differs from the previous event's, so
	 * only adjacent repeats merge: events in years A, A, B, A give the options all, A, B, A.
	 */
	public final ArrayList<String> getYearFilterOptions() {
		List<Event> events;
		if (filterSpinner.getSelectedItemPosition() == 0) {
			events = eventList.getExpiredEvents(false);
		} else if (filterSpinner.getSelectedItemPosition() == 1) {
			events = eventList.getUpcomingEvents(false);
		} else {
			events = eventList.events;
		}

		ArrayList<String> yearFilterOptions = new ArrayList<String>();
		yearFilterOptions.add(getResources().getString(
				StringIds.events_filter_all_years_label));

		String lastYearString = "";
		for (Event event : events) {
			if (!DateUtils.formatYear(event.date).equals(lastYearString)) {
				lastYearString = DateUtils.formatYear(event.date);
				yearFilterOptions.add((lastYearString));
			}
		}

		return yearFilterOptions;
	}

	/**
	 * true puts a progress view in the refresh item's slot; false removes it and dismisses the
	 * progress dialog, passing 250. The item is null-checked, so this works before the menu
	 * exists.
	 */
	public final void setLoading(boolean isLoading) {
		if (refreshItem != null) {
			if (isLoading == true) {
				refreshItem.setActionView(LayoutRes.actionbar_progress);
			} else {
				refreshItem.setActionView(null);
			}
		}

		if (!isLoading) {
			dismissProgressDialog(250);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupContentView(LayoutRes.event_list);
		setTitleIfEmpty(StringIds.events_list_title);

		// Initialize the Loader.
		LoaderManager.getInstance(this).initLoader(0, null, this);

		// Set empty view
		listView = (StickyListHeadersListView) findViewById(ViewIds.list);
		listView.setEmptyView(findViewById(ViewIds.empty));

		// Set sample data adapter
		adapter = new EventListAdapter(this, eventList.events, false);
		// The adapter starts on eventList.events as it is at creation; later data reaches it only
		// through reload.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Create swipe refresh control
		swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds.swiperefresh);
		if (swipeRefresh != null) {
			swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public final void onRefresh() {
					// Without a network the loader is not restarted and the swipe indicator is
					// stopped at once, otherwise it would keep spinning.
					if (isNetworkConnected()) {
						LoaderManager.getInstance(EventListActivityOld.this).restartLoader(0, null,
								EventListActivityOld.this);
						setLoading(true);
					} else {
						showAlertResource(StringIds.app_no_network_alert_title,
								StringIds.app_no_network_alert_message,
								"app_no_network_alert");
						if (swipeRefresh != null) {
							swipeRefresh.setRefreshing(false);
						}
					}
				}
			});
		}

		// The filter row is shown and both spinners are wired only when upcoming events are
		// enabled. The year choices built here come from the data present at creation and are
		// rebuilt after each load.
		if (getResources().getBoolean(ConfigKeys.config_enableUpcommingEvents)) {
			findViewById(ViewIds.filters).setVisibility(
					View.VISIBLE);

			filterSpinner = (Spinner) findViewById(ViewIds.spinner1);

			// The array order fixes the positions getFilteredEvents and getYearFilterOptions rely
			// on: 0 completed, 1 upcoming.
			String[] filterOptions = new String[] {
					getResources().getString(
							StringIds.events_filter_completed_events_label),
					getResources().getString(
							StringIds.events_filter_upcoming_events_label) };

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					LayoutRes.spinner_item, filterOptions);
			adapter
					.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
			filterSpinner.setAdapter(adapter);
			filterSpinner.setOnItemSelectedListener(this);

			yearSpinner = (Spinner) findViewById(ViewIds.spinner2);
			ArrayList<String> yearFilterOptions = getYearFilterOptions();
			adapter = new ArrayAdapter<String>(this,
					LayoutRes.spinner_item, yearFilterOptions);
			adapter
					.setDropDownViewResource(LayoutRes.spinner_dropdown_item);

			yearSpinner.setAdapter(adapter);
			yearSpinner.setOnItemSelectedListener(this);
		}

		// If there was no previous state and no network, show an alert.
		if (savedInstanceState == null && !isNetworkConnected()) {
			showAlertResource(StringIds.app_no_network_alert_title,
					StringIds.app_no_network_alert_message,
					"app_no_network_alert");
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.events_list_menu, menu);
		MenuTinter.tintMenu(this, menu,
				ColorResources.actionBarTintColor);

		// Keep reference to the refresh options menu item.
		refreshItem = menu.findItem(ViewIds.action_refresh);

		// Show busy indicator if the loader is still running.
		setLoading(LoaderManager.getInstance(this).hasRunningLoaders());

		// The menu can be built after a load has started, so the busy state above is read from the
		// LoaderManager; when no loader is running, this also dismisses any progress dialog.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final void onRestart() {
		super.onRestart();
	}

	@Override
	public final void onBackPressed() {
		// Closes the activity directly without calling the base class's back handling.
		finish();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Check if there is still network access.
		if (!isNetworkConnected()) {
			showAlertResource(StringIds.app_no_network_alert_title,
					StringIds.app_no_network_alert_message,
					"app_no_network_alert");
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.action_refresh) {
			// The menu refresh restarts the loader without the network check the swipe gesture
			// makes; onCreateLoader sets the busy state.
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		} else if (item.getItemId() == ViewIds.action_search) {
			// Verify that there is a network connection. Abort if there is
			// none.
			if (!isNetworkConnected()) {
				showAlertResource(StringIds.app_no_network_alert_title,
						StringIds.app_no_network_alert_message,
						"app_no_network_alert");
				// Check if there are event loaded.
			} else if (eventList.events.size() != 0) {
				// Display search dialog
				Intent intent = new Intent(getApplicationContext(),
						SearchEventListActivity.class);
				// The whole EventList travels as an Intent extra. Search opens only when at least
				// one event is loaded.
				intent.putExtra("dk.jaldedex.event_list", eventList);
				startActivity(intent);
				overridePendingTransition(AnimRes.fade_in,
						AnimRes.hold);
			} else {
				// Nothing loaded yet.
				showAlertResource(
						StringIds.results_no_participants_alert_title,
						StringIds.results_no_participants_alert_message,
						"results_no_participants_alert");
			}
		}

		// Every selection, whether handled here or not, is also passed to the base class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions refer to the adapter's current filtered list, not to eventList.
		Event event = (Event) adapter.getItem(position);
		if (event == null) {
			showAlertResource(StringIds.app_unknown_error_alert_title,
					StringIds.app_unknown_error_alert_message,
					"app_unknown_error_alert");
		} else {
			// Create a temporary EventList with a single event in it
			EventList singleEventList = new EventList();
			// ResultActivity reads App.eventData and App.eventStore rather than intent extras, so
			// both are set before it starts.
			singleEventList.addEvent(event);

			// Store it for the ResultActivity to load
			App.eventData = singleEventList;
			App.eventStore = event;

			// Start ResultActivity now!
			Intent intent = new Intent(this,
					ResultActivity.class);
			startActivity(intent);
			overridePendingTransition(AnimRes.fade_in,
					AnimRes.hold);
		}
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Check which spinner made the selection.
		if (parent.getId() == ViewIds.spinner1) {
			// Have the year filter skip back to 0 if user chooses a new event
			// filter while not reviewing all years,
			// since year filter list will change.
			if (yearSpinner.getSelectedItemPosition() > 0) {
				// Move the year spinner back to 0, then reload and rebuild the year choices for
				// the new filter.
				yearSpinner.setSelection(0);
				// Either way the year choices are rebuilt for the newly chosen completed or
				// upcoming list. Resetting to position 0 first keeps the reload from being limited
				// to a year that may not exist in the new list.
				adapter.reload(getFilteredEvents(true));
			} else {
				adapter.reload(getFilteredEvents(true));
			}
		} else if (parent.getId() == ViewIds.spinner2) {
			// A year choice only filters; passing false keeps the year spinner's adapter, which a
			// rebuild would replace.
			adapter.reload(getFilteredEvents(false));
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
