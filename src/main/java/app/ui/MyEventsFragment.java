/*
 * Shows the user's events in a sticky-header list with pull-to-refresh, fed by two loaders that
 * fill one EventCatalog. Loader 800 supplies the event list, and loader 801 supplies the schedules
 * for the profile read from preferences. Both loaders start on each resume and restart on a pull
 * while the network is up. Each result replaces its own part of the catalog and reloads the
 * adapter with the catalog filtered by eventType. Two loading flags let the refresh indicator stop
 * only after both loaders are done, and tapping a row hands that event to the detail screen
 * through static App fields.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.HomeCalendarDetailActivity;
import dk.jaldedex.common.adapters.MyEventsAdapter;
import dk.jaldedex.common.data.App;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyEventsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Read once when the fragment is constructed; its identityId is what the schedules loader is
     * created with.
     */
    public final UserProfile session = UserProfile.loadFromPrefs();

    public SwipeRefreshLayout refreshLayout;
    public StickyListHeadersListView listView;
    public MyEventsAdapter adapter;

    public EventCatalog dataModel;
    /**
     * Set from the fragment arguments in onCreate, with 2 as the default; it drives both the
     * catalog filter and the analytics label on item clicks.
     */
    public int eventType;

    /**
     * Each flag is true from the moment its loader is started until its callback finishes or
     * resets. Each callback checks the other loader's flag, so the spinner stops only once both
     * flags are false.
     */
    public boolean openEventsLoading = false;
    public boolean registeredEventsLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1 = registered events, 2 = open events
        eventType = getArguments().getInt("dk.jaldedex.event_type", 2);
        dataModel = new EventCatalog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.my_events_fragment, container, false);
        listView = (StickyListHeadersListView) view.findViewById(ViewIds.list);
        listView.setEmptyView(view.findViewById(ViewIds.empty));
        listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swiperefresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (getBaseActivity().isNetworkConnected()) {
                        // Signal progress
                        showProgress(250);
                        // restartLoader discards any existing loader and its cached result, so a
                        // pull always fetches again. The flags are raised so that both callbacks
                        // must report before the spinner stops.
                        LoaderManager.getInstance(MyEventsFragment.this).restartLoader(800, null, openEventsLoader);
                        LoaderManager.getInstance(MyEventsFragment.this).restartLoader(801, null, registeredEventsLoader);
                        openEventsLoading = true;
                        registeredEventsLoading = true;
                    } else {
                        // Without a connection no loader starts, so the spinner is stopped here;
                        // otherwise nothing would later end it.
                        showAlert(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final BaseActivity activity = getBaseActivity();
        // Statuses are synced before the adapter is built so its first rows reflect them. The
        // adapter starts on dataModel.events, and later loader results replace its contents
        // through reload.
        dataModel.syncStatuses();
        adapter = new MyEventsAdapter(activity, dataModel.events, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAdded()) {
            // initLoader reuses loaders 800 and 801 if they already exist, so coming back to the
            // fragment delivers their last results instead of starting a new fetch.
            LoaderManager.getInstance(this).initLoader(800, null, openEventsLoader);
            LoaderManager.getInstance(this).initLoader(801, null, registeredEventsLoader);
            openEventsLoading = true;
            registeredEventsLoading = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row with no Event behind it shows a generic error alert and opens nothing.
        final Event event = (Event) adapter.getItem(position);
        if (event == null) {
            showAlert(StringIds.app_unknown_error_alert_title, StringIds.app_unknown_error_alert_message, "app_unknown_error_alert_title");
            return;
        }

        // The tapped event is wrapped in a one-item EventList, and both are stored in the static
        // App fields before the detail activity is started.
        final EventList data = new EventList();
        data.addEvent(event);

        // Initialize event details
        App.eventData = data;
        App.eventStore = event;

        final Intent eventActivity = new Intent(getActivity(), HomeCalendarDetailActivity.class);
        eventActivity.putExtra("dk.jaldedex.navigation.drawer", false);
        startActivity(eventActivity);
        getBaseActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        // For example, eventType 2 logs my_events_item_open, 1 logs my_events_item_registered, and
        // any other value logs my_events_item_unknown.
        getBaseActivity().logIndexedEvent(eventType == 2 ? "my_events_item_open" : eventType == 1 ? "my_events_item_registered" : "my_events_item_unknown", event.eventId, event.title);
    }

    public final LoaderManager.LoaderCallbacks openEventsLoader = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            showMessage(getString(StringIds.events_loading_message));
            return new EventListLoader(getBaseActivity(), 0);
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            final List data = (List) result;
            openEventsLoading = false;

            // Add events if non-null
            if (data != null) {
                // A null result leaves the previous events in the catalog, but the flag above is
                // still cleared.
                dataModel.events = data;
                // The adapter is reloaded from the catalog filtered by eventType, so each arriving
                // result re-applies the filter to the catalog as it now stands.
                adapter.reload(dataModel.filterByStatus(eventType));
            }

            // For example, if this finishes while loader 801 is still running, the spinner keeps
            // going until the registered-events callback sees openEventsLoading false.
            if (!registeredEventsLoading) {
                showProgress(250);
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // A reset ends this load without data, so it clears the flag and checks the other
            // loader just as a finish does.
            openEventsLoading = false;

            if (!registeredEventsLoading) {
                showProgress(250);
                refreshLayout.setRefreshing(false);
            }
        }
    };

    public final LoaderManager.LoaderCallbacks registeredEventsLoader = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            showMessage(getString(StringIds.events_loading_message));
            return new ResultsLoader3(1, getBaseActivity(), session.identityId);
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            final List data = (List) result;
            registeredEventsLoading = false;

            // Add events if non-null
            if (data != null) {
                // Replaces only the schedules part of the catalog; a null result keeps the
                // previous schedules.
                dataModel.schedules = data;
                adapter.reload(dataModel.filterByStatus(eventType));
            }

            if (!openEventsLoading) {
                showProgress(250);
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
            registeredEventsLoading = false;

            if (!openEventsLoading) {
                showProgress(250);
                refreshLayout.setRefreshing(false);
            }
        }
    };
}
