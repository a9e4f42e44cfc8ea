/*
 * Lists the user's registrations in a sticky-header list with pull-to-refresh. Two loaders run
 * side by side: loader 800 fills the catalog's events through EventListLoader, and loader 801
 * fills its bookmarks through ResultsLoader3 for the stored profile's identityId. After either one
 * finishes, the adapter is reloaded with the catalog filtered by status 1. The
 * loadingRegistrations and loadingResults flags make sure the progress dialog and refresh spinner
 * close only after both loaders have reported. Tapping an event publishes it through App and opens
 * HomeCalendarDetailActivity.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.Event;
import app.results.EventCatalog;
import app.results.EventList;
import app.results.EventListLoader;
import app.results.ResultsLoader3;
import app.results.UserProfile;

import dk.jaldedex.common.adapters.MyEventsAdapter;
import dk.jaldedex.common.data.App;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyRegistrationsActivity extends DrawerActivity
        implements AdapterView.OnItemClickListener {

    public static final int defaultIndex = 0;

    /**
     * Read from preferences at construction; its identityId decides whose data loader 801 fetches.
     */
    public final UserProfile eventStore = UserProfile.loadFromPrefs();

    public StickyListHeadersListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public MyEventsAdapter adapter;

    /**
     * Both loaders write into this catalog, and filterByStatus(1) reads from it to build the
     * adapter's list.
     */
    public final EventCatalog registrationData = new EventCatalog();

    public boolean loadingRegistrations = false;
    public final LoaderManager.LoaderCallbacks registrationsCallback = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // Each loader shows the same loading message, and only the loader that finishes last
            // dismisses it.
            showProgressDialog(getString(StringIds.events_loading_message));
            return new EventListLoader(MyRegistrationsActivity.this, 0);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            List<Event> list = (List<Event>) data;
            // This flag is cleared before loadingResults is checked, so whichever loader finishes
            // second closes the dialog and stops the refresh spinner.
            loadingRegistrations = false;
            // A null result keeps the previous events and list, but still counts as finished.
            if (list != null) {
                registrationData.events = list;
                adapter.reload(registrationData.filterByStatus(1));
            }
            if (!loadingResults) {
                dismissProgressDialog(250);
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // A reset also counts as finished, so a loader that is dropped cannot leave the dialog
            // open.
            loadingRegistrations = false;
            if (!loadingResults) {
                dismissProgressDialog(250);
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    public boolean loadingResults = false;
    public final LoaderManager.LoaderCallbacks resultsCallback = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            showProgressDialog(getString(StringIds.events_loading_message));
            return new ResultsLoader3(2, MyRegistrationsActivity.this, eventStore.identityId);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            List<Event> list = (List<Event>) data;
            loadingResults = false;
            if (list != null) {
                // Results go into bookmarks rather than events, and the list is rebuilt from the
                // whole catalog.
                registrationData.bookmarks = list;
                adapter.reload(registrationData.filterByStatus(1));
            }
            if (!loadingRegistrations) {
                dismissProgressDialog(250);
                swipeRefresh.setRefreshing(false);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            loadingResults = false;
            if (!loadingRegistrations) {
                dismissProgressDialog(250);
                swipeRefresh.setRefreshing(false);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(LayoutRes.my_registrations_activity);

        setTitleIfEmpty(StringIds.events_list_title);

        // Set adapter and listener
        listView = (StickyListHeadersListView) findViewById(ViewIds.list);
        listView.setEmptyView(findViewById(ViewIds.empty));
        listView.setOnItemClickListener(this);
        // Autofill is told to skip the list and every view inside it.
        listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        adapter = new MyEventsAdapter(this, registrationData.filterByStatus(1), false);
        listView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(ViewIds.swiperefresh);
        // Pull-to-refresh is only set up when the layout contains the refresh view.
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (isNetworkConnected()) {
                        // Any open dialog is closed before both loaders restart. restartLoader
                        // calls onCreateLoader again, which shows the dialog anew.
                        dismissProgressDialog(250);
                        LoaderManager.getInstance(MyRegistrationsActivity.this).restartLoader(800, null, registrationsCallback);
                        LoaderManager.getInstance(MyRegistrationsActivity.this).restartLoader(801, null, resultsCallback);
                        // Both flags are set so that neither finishing callback closes the dialog
                        // before the other has also reported.
                        loadingRegistrations = true;
                        loadingResults = true;
                    } else {
                        showAlertResource(StringIds.app_no_network_alert_title,
                                StringIds.app_no_network_alert_message, "app_no_network_alert");
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        }

        if (isNetworkConnected()) {
            // initLoader reuses existing loaders 800 and 801 after a configuration change instead
            // of starting new fetches.
            LoaderManager.getInstance(this).initLoader(800, null, registrationsCallback);
            LoaderManager.getInstance(this).initLoader(801, null, resultsCallback);
            loadingRegistrations = true;
            loadingResults = true;
        } else if (savedInstanceState == null) {
            showAlertResource(StringIds.app_no_network_alert_title,
                    StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Event event = (Event) adapter.getItem(position);
        if (event == null) {
            showAlertResource(StringIds.app_unknown_error_alert_title,
                    StringIds.app_unknown_error_alert_message, "app_unknown_error_alert_title");
            return;
        }

        // The tapped event is wrapped in a one-item EventList and also set as App.eventStore.
        // Screens that read App's shared state, such as MenuBarActivity, then get this event
        // without a lookup by id.
        EventList eventData = new EventList();
        eventData.addEvent(event);

        App.eventData = eventData;
        App.eventStore = event;

        Intent intent = new Intent(this, HomeCalendarDetailActivity.class);
        intent.putExtra("dk.jaldedex.navigation.drawer", false);

        startActivity(intent);
        overridePendingTransition(AnimRes.fade_in, AnimRes.hold);

        BaseActivity.logIndexedEvent("my_events_item_registrations", event.eventId, event.title);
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
