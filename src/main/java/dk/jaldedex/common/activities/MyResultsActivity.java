/*
 * Lists the user's own results with a year filter and pull-to-refresh. The activity is its own
 * callback for loader 0, which runs ResultsLoader3 for the stored profile's identityId and
 * replaces results when data arrives. filteredResults and yearOptions are both worked out from
 * results, so each load rebuilds the list and the year choices. Picking a year filters again
 * without a new load. Tapping a result stores a reduced Event in App.eventStore and opens
 * ParticipantActivity with the bib number.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.Event;
import app.results.Racer;
import app.results.ResultsLoader3;
import app.results.UserProfile;
import app.results.util.DateUtils;

import dk.jaldedex.common.adapters.MyEventsAdapter;
import dk.jaldedex.common.data.App;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyResultsActivity extends DrawerActivity
        implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    public static final int defaultIndex = 0;

    public final UserProfile eventStore = UserProfile.loadFromPrefs();

    public StickyListHeadersListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public MyEventsAdapter adapter;

    /**
     * Spinner position 0 is the all-years entry; selectedYear holds the last position handled and
     * starts at 0 to match it.
     */
    public Spinner yearSpinner = null;
    public int selectedYear = 0;
    public ArrayAdapter<String> yearAdapter = null;

    /**
     * Each successful load replaces this list rather than merging into it, and the adapter and
     * year options are worked out from it.
     */
    public List<Event> results = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(LayoutRes.my_results_activity);

        setTitleIfEmpty(StringIds.events_list_title);

        // Set adapter and listener
        listView = (StickyListHeadersListView) findViewById(ViewIds.list);
        listView.setEmptyView(findViewById(ViewIds.empty));
        listView.setOnItemClickListener(this);
        listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        adapter = new MyEventsAdapter(this, results, false);
        listView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds.swiperefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (isNetworkConnected()) {
                        // restartLoader drops the previous load and calls onCreateLoader again.
                        LoaderManager.getInstance(MyResultsActivity.this).restartLoader(0, null, MyResultsActivity.this);
                    } else {
                        showAlertResource(StringIds.app_no_network_alert_title,
                                StringIds.app_no_network_alert_message, "app_no_network_alert");
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        }

        findViewById(ViewIds.filters).setVisibility(View.VISIBLE);

        // Set year spinner
        yearSpinner = (Spinner) findViewById(ViewIds.spinner1);
        // This is built before any load, so at first the spinner holds only the all-years label.
        yearAdapter = new ArrayAdapter<>(this, LayoutRes.events_spinner_item, yearOptions());
        yearAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setOnItemSelectedListener(this);

        if (isNetworkConnected()) {
            LoaderManager.getInstance(this).initLoader(0, null, this);
        } else if (savedInstanceState == null) {
            showAlertResource(StringIds.app_no_network_alert_title,
                    StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        // The blocking dialog appears only while no results are shown. On a refresh with results
        // present, the swipe indicator is the only progress shown.
        if (results.size() == 0) {
            showProgressDialog(getString(StringIds.results_loading_message));
        }
        return new ResultsLoader3(0, this, eventStore.identityId);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        List<Event> list = (List<Event>) data;
        if (list != null) {
            // A null list keeps the old results, but still closes the dialog and stops the refresh
            // below.
            results = list;
            if (adapter != null) {
                adapter.reload(filteredResults());
            }

            if (yearSpinner != null) {
                // The spinner gets a new adapter so its choices match the years in the new
                // results; this one uses spinner_item, while onCreate's uses events_spinner_item.
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, LayoutRes.spinner_item, yearOptions());
                spinnerAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
                yearSpinner.setAdapter(spinnerAdapter);
            }
        }
        dismissProgressDialog(250);
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {
        dismissProgressDialog(250);
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override public final void onNothingSelected(AdapterView<?> parent) { }
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the year spinner is handled, and only when its position changes, so reporting the
        // same position again neither reloads nor logs.
        if (parent.getId() == ViewIds.spinner1) {
            if (selectedYear != position) {
                selectedYear = position;
                if (adapter != null) {
                    adapter.reload(filteredResults());
                }
                // Logs the position together with the year label taken from a freshly built
                // options list.
                BaseActivity.logIndexedEventWithParams("my_events_filter_year", position, yearOptions().get(position));
            }
        }
    }

    public final List<Event> filteredResults() {
        // With no spinner, the all-years entry (position 0) or no selection (-1), the method
        // returns the results list itself rather than a copy.
        if (yearSpinner == null || yearSpinner.getSelectedItemPosition() <= 0) {
            return results;
        }

        List<Event> filteredList = new ArrayList<>();

        String selectedItem = (String) yearSpinner.getSelectedItem();

        for (Event event : results) {
            // Each event's date is turned into a year string and compared with the selected label,
            // which yearOptions built with the same DateUtils.formatYear call.
            String eventYear = DateUtils.formatYear(event.date);

            if (eventYear.equals(selectedItem)) {
                filteredList.add(event);
            }
        }

        return filteredList;
    }

    public final ArrayList<String> yearOptions() {
        ArrayList<String> yearOptions = new ArrayList<>();
        // The all-years label comes first, so position 0 means no filter in filteredResults.
        yearOptions.add(getResources().getString(StringIds.events_filter_all_years_label));
        String lastYearAdded = "";

        for (Event event : results) {
            // Only consecutive repeats are merged: years A, A, B give [all, A, B], while A, B, A
            // give [all, A, B, A]. Choices are distinct only when the results arrive grouped by
            // year.
            if (!DateUtils.formatYear(event.date).equals(lastYearAdded)) {
                lastYearAdded = DateUtils.formatYear(event.date);
                yearOptions.add(lastYearAdded);
            }
        }
        return yearOptions;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Event event = (Event) adapter.getItem(position);
        if (event == null) {
            showAlertResource(StringIds.app_unknown_error_alert_title,
                    StringIds.app_unknown_error_alert_message, "app_unknown_error_alert");
            return;
        }

        // A new Event built from just the id and date becomes App.eventStore for the participant
        // screen.
        App.eventStore = new Event(event.eventId, event.date);

        Intent intent = new Intent(this, ParticipantActivity.class);
        Racer participant = new Racer();
        // The participant passed on carries only the bib number from the event's timing.
        participant.bibNumber = event.timing.bibNumber;
        intent.putExtra("dk.jaldedex.extra_participant_data", participant);
        intent.putExtra("dk.jaldedex.navigation.drawer", false);

        startActivity(intent);
        overridePendingTransition(AnimRes.fade_in, AnimRes.hold);

        BaseActivity.logIndexedEvent("my_events_item_results", event.eventId, event.title);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Check that network connection is available
        if (!isNetworkConnected()) {
            showAlertResource(StringIds.app_no_network_alert_title,
                    StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

}
