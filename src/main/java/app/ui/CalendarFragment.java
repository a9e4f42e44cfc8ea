/*
 * Shows events for one tag in a sticky-header list, merged from three loaders that each fill a
 * separate part of a shared EventCatalog. Each result replaces its own field (events, schedules or
 * bookmarks), and the adapter is then reloaded with the catalog filtered by eventTag. The list
 * therefore updates as each part arrives, in any order. onResume reuses existing loaders unless
 * the stored identity has changed, in which case it forces a network reload, as swipe-to-refresh
 * does. Tapping a row hands the event to the detail screen through App's static fields.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

import dk.jaldedex.common.activities.HomeCalendarDetailActivity;
import dk.jaldedex.common.adapters.HomeCalendarAdapter;
import dk.jaldedex.common.data.App;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CalendarFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public HomeCalendarAdapter adapter;

	public EventCatalog eventData;

	public StickyListHeadersListView listView;
	public SwipeRefreshLayout refreshLayout;

	/**
	 * Identity captured at construction; onResume compares it with the one currently saved to
	 * choose between reusing and restarting the loaders.
	 */
	public UserProfile session;
	public String eventTag;

	public CalendarFragment() {
		super();
		session = UserProfile.loadFromPrefs();
	}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final Bundle bundle = getArguments();
			// Arguments must be present. The tag defaults to "unknown" when the key is absent, and
			// it feeds both the catalog filter and the analytics key.
			eventTag = bundle.getString("dk.jaldedex.event_tag", "unknown");
			eventData = new EventCatalog();
		}

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(LayoutRes.home_calender_fragment, container, false);
			listView = (StickyListHeadersListView) view.findViewById(ViewIds.list);

			// Show the empty view when the list has no items
			listView.setEmptyView(view.findViewById(ViewIds.empty));

			listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

			refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swiperefresh);
			if (refreshLayout != null) {
				refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				    @Override
				    public void onRefresh() {

						reloadEvents();
				    }
				});
			}

			return view;
		}

		@Override
		public final void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The adapter starts from the still-empty catalog; the loader callbacks fill it later
			// through adapter.reload.
			adapter = new HomeCalendarAdapter(getBaseActivity(), eventData.filterByTag(eventTag));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}

		@Override
		public final void onResume() {
			super.onResume();
			if (isAdded()) {
				final UserProfile newSession = UserProfile.loadFromPrefs();
				// With the same identity, initLoader hands back data that is already loaded
				// instead of fetching again. A changed identity needs fresh results, so the
				// loaders are restarted.
				if (session.identityId.equals(newSession.identityId)) {
					LoaderManager.getInstance(this).initLoader(800, null, eventsCallbacks);
					LoaderManager.getInstance(this).initLoader(801, null, sportCallbacks);
					LoaderManager.getInstance(this).initLoader(802, null, filterCallbacks);
				}
				else {
					session = newSession;
					reloadEvents();
				}
			}
		}

		public final void reloadEvents() {

			// restartLoader discards earlier results and starts new loads, unlike initLoader. When
			// offline, an alert is shown and the refresh spinner is stopped here, because no load
			// callback will do it.
			if (getBaseActivity().isNetworkConnected()) {
				showProgress(250);
				LoaderManager.getInstance(this).restartLoader(800, null, eventsCallbacks);
				LoaderManager.getInstance(this).restartLoader(801, null, sportCallbacks);
				LoaderManager.getInstance(this).restartLoader(802, null, filterCallbacks);
			}
			else {
				showAlert(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
				refreshLayout.setRefreshing(false);
			}
		}

	   	@Override
		public final void onItemClick(AdapterView<?> l, View v, int position, long id) {
	   		final Event item = (Event) adapter.getItem(position);
			if (item == null) {
				showAlert(StringIds.app_unknown_error_alert_title, StringIds.app_unknown_error_alert_message, "app_unknown_error_alert_title");
	   		}
			else {
				// The detail screen gets a one-event list and the event itself through
				// App.eventData and App.eventStore. Both are set before startActivity, so they are
				// in place when the screen opens.
				EventList events = new EventList();
				events.addEvent(item);
				App.eventData = events;
				App.eventStore = item;
				Intent i = new Intent(getActivity(), HomeCalendarDetailActivity.class);
				i.putExtra("dk.jaldedex.navigation.drawer", false);
				this.startActivity(i);
				getBaseActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
				// The analytics key includes the tag: "calendar_item_" plus tag "home" gives
				// calendar_item_home.
				getBaseActivity().logIndexedEvent("calendar_item_" + eventTag, item.eventId, item.title);
			}
		}

		/**
		 * Only these callbacks stop the progress indicator and the refresh spinner; the other two
		 * only merge their lists.
		 */
		public final LoaderManager.LoaderCallbacks eventsCallbacks = new LoaderManager.LoaderCallbacks() {
		    public Loader onCreateLoader(int id, Bundle args) {

		    	showMessage(getString(StringIds.events_loading_message));
		        return new EventListLoader(getBaseActivity(), 0);
		    }

		    public void onLoadFinished(Loader loader, Object data) {

				List<Event> events = (List<Event>) data;
		    	// A null result leaves the previous events and list untouched but still ends the
		    	// progress state.
		    	if (events != null) {
			    	eventData.events = events;
			    	adapter.reload(eventData.filterByTag(eventTag));
		    	}
		    	showProgress(250);
		    	refreshLayout.setRefreshing(false);
		    }

		    public void onLoaderReset(Loader loader) {

		    	showProgress(250);
		    	refreshLayout.setRefreshing(false);
		    }
		};

		/**
		 * Works like filterCallbacks except for the first ResultsLoader3 argument and the catalog
		 * field it fills. Both load for the current session identity.
		 */
		public final LoaderManager.LoaderCallbacks sportCallbacks = new LoaderManager.LoaderCallbacks() {
		    public Loader onCreateLoader(int id, Bundle args) {

		    	showMessage(getString(StringIds.events_loading_message));
		        return new ResultsLoader3(1, getBaseActivity(), session.identityId);
		    }

		    public void onLoadFinished(Loader loader, Object data) {

		    	final List items = (List) data;
		    	if (items != null) {
			    	eventData.schedules = items;
			    	adapter.reload(eventData.filterByTag(eventTag));
		    	}
		    }

		    public void onLoaderReset(Loader loader) {
		    }
		};

		public final LoaderManager.LoaderCallbacks filterCallbacks = new LoaderManager.LoaderCallbacks() {
		    public Loader onCreateLoader(int id, Bundle args) {

		    	showMessage(getString(StringIds.events_loading_message));
		        return new ResultsLoader3(2, getBaseActivity(), session.identityId);
		    }

		    public void onLoadFinished(Loader loader, Object data) {

		    	final List items = (List) data;
		    	if (items != null) {
			    	eventData.bookmarks = items;
			    	adapter.reload(eventData.filterByTag(eventTag));
		    	}
		    }

		    public void onLoaderReset(Loader loader) {
		    }
		};

}
