/*
 * Shows one tab of events in a sticky-header list. The list is filled by an EventListLoader2 that
 * the fragment itself runs through LoaderManager under id 0. onCreate reads the tab type, and
 * onCreateView builds the list and the pull-to-refresh. onActivityCreated runs after both,
 * attaches the adapter and starts the loader. The refresh menu item and a pull restart that same
 * loader. onLoadFinished keeps the whole loaded EventList for search and gives the adapter only
 * this tab's share.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.AppSettings;
import app.results.Event;
import app.results.EventList;
import app.results.EventListLoader2;
import app.results.util.RemoteConfigHelper;

import dk.jaldedex.common.activities.ResultActivity;
import dk.jaldedex.common.activities.SearchEventListActivity;
import dk.jaldedex.common.adapters.EventListAdapter;
import dk.jaldedex.common.data.App;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * One tab of the event list (EventListActivity, HomeEventListActivity): loads the events itself
 * and shows the completed (type 0) or upcoming (type 1) ones; a tap opens the event's results.
 * The host's refresh and search menu items (events_list_menu) reach the tab shown.
 */
public class EventListFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks {

    public StickyListHeadersListView listView;
    public SwipeRefreshLayout refreshLayout;
    public EventListAdapter adapter;

    /**
     * Starts empty, so onCreateLoader and search can test events.size() before any load has
     * finished. Each non-null load result replaces it wholesale.
     */
    public EventList eventList = new EventList();
    // 0 = completed, 1 = upcoming
    public int eventListType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key gives 0, the completed tab. getArguments() must not be null, so the
        // fragment has to be created with an arguments Bundle.
        eventListType = getArguments().getInt("dk.jaldedex.eventlist_type", 0);
        // Without this call, the host's refresh and search items are not passed to this fragment's
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_refresh) {
            // restartLoader drops the current load and calls onCreateLoader again, so the URL is
            // rebuilt from the current config. This path does not check the network first, unlike
            // a pull.
            LoaderManager.getInstance(this).restartLoader(0, null, this);
            return true;
        } else if (item.getItemId() == ViewIds.action_search) {
            // As EventListActivityOld: search needs the network and a loaded list.
            if (!getBaseActivity().isNetworkConnected()) {
                showAlert(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
            } else if (eventList.events.size() != 0) {
                // Search gets the whole loaded list, completed and upcoming events alike, not just
                // this tab's rows.
                Intent intent = new Intent(getActivity(), SearchEventListActivity.class);
                intent.putExtra("dk.jaldedex.event_list", eventList);
                startActivity(intent);
                getActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
            } else {
                showAlert(StringIds.results_no_participants_alert_title, StringIds.results_no_participants_alert_message, "results_no_participants_alert");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.ptr_sticky_header_list, container, false);
        listView = (StickyListHeadersListView) view.findViewById(ViewIds.list);
        listView.setEmptyView(view.findViewById(ViewIds.empty));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swiperefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (getBaseActivity().isNetworkConnected()) {
                    LoaderManager.getInstance(EventListFragment.this).restartLoader(0, null, EventListFragment.this);
                } else {
                    showAlert(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
                    // The spinner is stopped here because no load runs, so onLoadFinished will not
                    // stop it.
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new EventListAdapter(getActivity(), eventList.events, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // initLoader reuses a loader that survived a configuration change and hands over its last
        // result, instead of loading again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The progress dialog appears only while the list is still empty. Reloading a filled list
        // shows no dialog.
        if (eventList.events.size() == 0) {
            showMessage(getString(StringIds.events_loading_message));
        }
        // The upcoming tab exists only with upcoming events enabled; then the full list of the
        // company is asked for and split here (as EventListActivityOld does).
        String url;
        if (getResources().getBoolean(ConfigKeys.config_enableUpcommingEvents)) {
            // With map API base B and company C, the URL becomes
            // "B&method=eventlist_all&eventlist=true&company=C".
            url = String.format("%s&method=eventlist_all&eventlist=true&company=%s",
                    AppSettings.buildMapApiUrl(), RemoteConfigHelper.getString("UL_COMPANY"));
        } else {
            url = EventList.buildEventListUrl();
        }
        return new EventListLoader2(getBaseActivity(), url);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A null result keeps the events already shown.
        if (data != null) {
            eventList = (EventList) data;
            // eventListType 1 shows the upcoming events; any other value shows the expired ones.
            adapter.reload(eventListType == 1 ? eventList.getUpcomingEvents(true) : eventList.getExpiredEvents(true));
        }
        // Runs on every finish, null result or not, so the dialog opened in onCreateLoader and the
        // refresh spinner are both closed. The 250 ms is the delay passed to
        // dismissProgressDialog.
        showProgress(250);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // reload(null) empties what the adapter shows when the loader's data is released;
        // eventList itself is kept.
        adapter.reload(null);
        showProgress(250);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter, not from eventList, because position counts within
        // this tab's share.
        Event event = (Event) adapter.getItem(position);
        EventList singleEventList = new EventList();
        singleEventList.addEvent(event);
        // ResultActivity reads the event from App
        App.eventData = singleEventList;
        App.eventStore = event;
        startActivity(new Intent(getActivity(), ResultActivity.class));
        getActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
    }
}
