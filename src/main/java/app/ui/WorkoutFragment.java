/*
 * Lists upcoming workout sessions, one row per session, loaded by a loader on the host activity's
 * LoaderManager under id 888. When a load finishes, sessions beyond a remotely configured number
 * of days are dropped. For users without an identity, sessions from configured sources are also
 * dropped. The rest are sorted and pushed to the adapter. Tapping a row opens the event's summary
 * URL for users without an identity and the detail screen otherwise.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import text.StringUtils;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.Event;
import app.results.EventList;
import app.results.EventListLoader;
import app.results.UserProfile;
import app.results.Workout;
import app.results.EventSource;
import app.results.util.DateUtils;
import app.results.util.RemoteConfigHelper;

import dk.jaldedex.common.activities.HomeCalendarDetailActivity;
import dk.jaldedex.common.activities.WebViewActivity;
import dk.jaldedex.common.adapters.HomeCalendarWorkoutAdapter;
import dk.jaldedex.common.data.App;

import androidx.loader.app.LoaderManager;

import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class WorkoutFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public static final int FILTER_NONE = 0;

	public HomeCalendarWorkoutAdapter adapter;

	public List<Event> workouts;

	public StickyListHeadersListView listView;
	public SwipeRefreshLayout refreshLayout;

	public String eventTag;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle bundle = getArguments();
		eventTag = bundle.getString("dk.jaldedex.event_tag", "unknown");
		// Starts empty so the adapter created in onActivityCreated has a list before any load
		// finishes.
		this.workouts = new ArrayList<Event>();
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
		adapter = new HomeCalendarWorkoutAdapter(getBaseActivity(), workouts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (isAdded()) {
			// The loader lives on the activity's LoaderManager, so initLoader returns an existing
			// load's data when there is one instead of fetching again.
			LoaderManager.getInstance(getBaseActivity()).initLoader(888, null, workoutsCallbacks);
		}
	}

	private void reloadEvents() {
		// When offline, the spinner is stopped here because no load callback will run.
		if (getBaseActivity().isNetworkConnected()) {
			showProgress(250);
			LoaderManager.getInstance(getBaseActivity()).restartLoader(888, null, workoutsCallbacks);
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
			getBaseActivity().logIndexedEvent("calendar_item_" + eventTag, item.eventId, item.title);
			final UserProfile session = UserProfile.loadFromPrefs();
			// No stored identity means the summary URL is opened instead of the detail screen.
			if (StringUtils.isEmpty(session.identityId)) {
				Intent i;

				// Go to WebView with event source url
				if (StringUtils.isEmpty(item.summary)) return;

				// Summaries containing "browserview" open outside the app and return before the
				// transition. Other summaries open in WebViewActivity. An empty summary has
				// already returned without opening anything.
				String eventPageId = "event_detail_info_" + item.eventId;
				if (item.summary.contains("browserview")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.summary)));
					getBaseActivity().logBrowserEvent(eventPageId, item.title);
					return;
				}
				else {
					i = new Intent(getBaseActivity(), WebViewActivity.class);
					i.putExtra("dk.jaldedex.title", item.title);
					i.putExtra("dk.jaldedex.url_string", item.summary);
					i.putExtra("dk.jaldedex.page_id", eventPageId);
					i.putExtra("dk.jaldedex.navigation.drawer", false);
					startActivity(i);
				}
			}
			// Open the event detail screen
			else {
				// The detail screen gets the event through App's static fields, which are set
				// before the activity starts.
				EventList events = new EventList();
				events.addEvent(item);
				App.eventData = events;
				App.eventStore = item;
				Intent i = new Intent(getActivity(), HomeCalendarDetailActivity.class);
				i.putExtra("dk.jaldedex.navigation.drawer", false);
				startActivity(i);
			}
			// Reached only after the WebView or detail screen opens; the early returns skip it.
			getBaseActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
		}
	}

	public final LoaderManager.LoaderCallbacks workoutsCallbacks = new LoaderManager.LoaderCallbacks() {
	    public Loader onCreateLoader(int id, Bundle args) {

	    	showMessage(getString(StringIds.events_loading_message));
	        return new EventListLoader(getBaseActivity(), 1);
	    }

	    public void onLoadFinished(Loader loader, Object data) {

			final List<Workout> list = (List<Workout>) data;
	    	if (list != null) {

	    		// Keep sessions that start within the configured number of days
	    		final List<Event> limitedList = new ArrayList<Event>();
	    		// The cut-off is now plus days times 86400000 ms. The L suffix makes the product a
	    		// long, so large day counts cannot overflow int. With 14 days, the limit lies
	    		// 1,209,600,000 ms ahead. Only the upper bound is checked, so sessions already in
	    		// the past stay in the list.
	    		final int days = RemoteConfigHelper.getInt("UL_WORKOUTS_DAYS_FILTER");
	    		final Date now = new Date();
	    		final GregorianCalendar calendar = new GregorianCalendar(TimeZone.getDefault());
	    		calendar.setTime(now);
	    		calendar.setTimeInMillis(calendar.getTimeInMillis() + days * 86400000L);
	    		final Date limit = DateUtils.toDate(calendar);
	    		for (Workout workout : list) {
	    			// Each session before the limit becomes its own Event built from its workout,
	    			// so one workout can yield several rows.
	    			for (EventSource workoutSession : (ArrayList<EventSource>) workout.sources) {
	    				if (workoutSession.getDate().before(limit)) {
	    					limitedList.add(new Event(workout, workoutSession));
	    				}
	    			}
	    		}

	    		// Without a signed-in identity, leave out workouts whose source matches the filter
				final UserProfile session = UserProfile.loadFromPrefs();
				final String filter = RemoteConfigHelper.getString("UL_WORKOUTS_SESSION_FILTER").toLowerCase();
				final List<Event> finalList;
				// Applies only when there is no identity and the filter is non-empty. A session is
				// dropped when its lowercased source name appears anywhere inside the lowercased
				// filter, so filter "alpha,beta" drops source "Beta". An empty source name is
				// kept, even though it is contained in any string.
				if (StringUtils.isEmpty(session.identityId) && !StringUtils.isEmpty(filter)) {
					finalList = new ArrayList<Event>();
					for (Event item : limitedList) {
			    		final String sourceName = item.source.name.toLowerCase();
			    		if (StringUtils.isEmpty(sourceName) || !filter.contains(sourceName)) {
			    			finalList.add(item);
			    		}
					}
				}
				// Unfiltered
				else {
					finalList = limitedList;
				}

				// Sort the events
				Collections.sort(finalList, new EventSortComparator());
		    	// The sorted list replaces workouts as a whole and goes to the adapter; a null
		    	// result leaves the previous list shown.
		    	workouts = finalList;
		    	adapter.reload(workouts);
	    	}
	    	showProgress(250);
	    	refreshLayout.setRefreshing(false);
	    }

	    // On reset the list is left as it is; only the progress state and the spinner are cleared.
	    public void onLoaderReset(Loader loader) {
	    	showProgress(250);
	    	refreshLayout.setRefreshing(false);
	    }
	};

}
