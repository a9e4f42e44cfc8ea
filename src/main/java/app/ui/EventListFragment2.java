/*
 * Shows one tab of an event pager as a sticky-header list in one of three modes chosen by the
 * eventListType argument, with a spinner that filters the list by event display name. Arguments
 * are read in onCreate, the view and spinner are built in onCreateView, and the adapter is filled
 * in onActivityCreated, so activity2 and eventInfo must be set before the view code runs. The host
 * activity pushes new data through refreshEvents, which also preselects a filter from the network
 * or locale country the first time a match is found. Taps open a result, menu or registration
 * page, and the spinner either narrows this list or, in nearby mode, hands the choice to the
 * pager's second page.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;

import app.resources.R;
import app.results.Event;
import app.results.EventList;
import dk.jaldedex.common.activities.MenuBarActivity;
import dk.jaldedex.common.activities.ResultActivity;
import dk.jaldedex.common.activities.ULEventsActivity;
import dk.jaldedex.common.data.App;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class EventListFragment2 extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Built in onActivityCreated; until then it is null and refreshEvents leaves the list
     * untouched.
     */
    public CalendarAdapter eventAdapter;

    public StickyListHeadersListView listView;
    public SwipeRefreshLayout refreshLayout;

    public EventList eventInfo;
    // 0 = nearby, 1 = calendar, 2 = registration
    public int eventListType;
    /**
     * Set once a network or locale country has matched an event's organizer, so later refreshes
     * stop overwriting the filter; stays false when nothing matched, so detection is tried again
     * on the next refresh.
     */
    public boolean countryDetected = false;
    /**
     * Guards the registration loader so it is started at most once each time the tab becomes
     * visible; cleared when the tab is hidden.
     */
    public boolean eventsRequested = false;

    /**
     * Spinner position of the active filter, where 0 is the all-nations entry; restored into the
     * spinner on resume and when the tab becomes visible.
     */
    public int selectedFilterIndex = 0;
    /**
     * Display name the calendar and registration lists are filtered by; empty when the all-nations
     * entry is chosen or no country was detected.
     */
    public String filterCountry = "";

    public Spinner filterSpinner = null;
    public ArrayAdapter<String> filterAdapter = null;

    public ULEventsActivity activity2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<Event> displayEvents;
        // Nearby mode lists events around the current location; the other modes pass a size
        // argument, 250 for registration and 30 for calendar, plus the current country filter.
        if (eventListType == 0) {
            Location location = activity2.getCurrentLocation(false, false, false);
            displayEvents = eventInfo.getNearbyEvents(location);
            eventAdapter = new CalendarAdapter(getActivity(), displayEvents, false);
        } else {
            int listSize = (eventListType == 2) ? 250 : 30;
            displayEvents = eventInfo.filterEvents(listSize, filterCountry);
            eventAdapter = new CalendarAdapter(getActivity(), displayEvents, true);
        }

        listView.setAdapter(eventAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing type argument defaults to 1, the calendar list.
        this.eventListType = args.getInt("dk.jaldedex.eventlist_type", 1);
        this.eventInfo = args.getParcelable("dk.jaldedex.eventinfo");

        // The cast assumes the host is a ULEventsActivity; onCreateView and the later callbacks
        // reach its pager, loaders and location through this field.
        this.activity2 = (ULEventsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View eventList = inflater.inflate(R.layout.events_fragment, container, false);

        listView = (StickyListHeadersListView) eventList.findViewById(R.id.list);
        View empty = eventList.findViewById(R.id.empty);
        listView.setEmptyView(empty);

        listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        // pull to refresh
        refreshLayout = (SwipeRefreshLayout) eventList.findViewById(R.id.swiperefresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // reload the list of the tab currently shown
                    EventListFragment2 eventListFragment = (EventListFragment2) activity2.pagerAdapter.currentFragment(activity2.pager);
                    // Reads the type of the fragment currently shown in the pager, not necessarily
                    // this one: registration restarts loader 2, every other type restarts loader
                    // 1. Restarting, unlike initLoader, drops the loader's held data and fetches
                    // again.
                    int loaderId = (eventListFragment.eventListType != 2) ? 1 : 2;
                    LoaderManager.getInstance(activity2).restartLoader(loaderId, null, activity2.eventsLoader);
                }
            });
        }

        View filterLayout = eventList.findViewById(R.id.filters);
        // The filter row is shown in every mode, including nearby, where picking an entry moves to
        // another page instead of filtering.
        filterLayout.setVisibility(View.VISIBLE);

        // event filter
        filterSpinner = (Spinner) eventList.findViewById(R.id.spinner1);
        // Built from eventInfo here, so onCreate must already have read the arguments.
        filterAdapter = new ArrayAdapter<String>(activity2, R.layout.events_spinner_item, getCountryNames());
        filterAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        filterSpinner.setAdapter(filterAdapter);
        filterSpinner.setOnItemSelectedListener(this);

        return eventList;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Nearby mode keeps no filter of its own, so only the other modes restore their saved
        // position.
        if (filterSpinner != null && eventListType != 0) {
            filterSpinner.setSelection(selectedFilterIndex);
            filterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                if (eventListType == 0) {
                    // The nearby list is refreshed only when a location is available, and its
                    // spinner goes back to the all-nations entry because selections there never
                    // stay.
                    if (activity2.isLocationAvailable(true, true)) {
                        refreshEvents(eventInfo, activity2.lastLocation, null);
                    }
                    selectedFilterIndex = 0;
                } else if (eventListType == 2) {
                    if (!eventsRequested) {
                        // Registration events are loaded only when none are held yet;
                        // eventsRequested stays true until the tab is hidden, so repeated
                        // visibility calls skip this branch.
                        if (activity2.registrationEvents.events.size() == 0) {
                            // no registration events loaded yet, request them from the service
                            LoaderManager.getInstance(activity2).initLoader(2, null, activity2.eventsLoader);
                        }
                        eventsRequested = true;
                    }
                }
                // Reapplying the saved index keeps the spinner in step with selectedFilterIndex;
                // onItemSelected ignores the callback because the index is unchanged.
                if (filterSpinner != null) {
                    filterSpinner.setSelection(selectedFilterIndex);
                    filterAdapter.notifyDataSetChanged();
                }
            }
        } else {
            eventsRequested = false;
        }
    }

    // sorted list of country names, led by the "all nations" entry
    public ArrayList<String> getCountryNames() {
        String tmp = App.getString2(R.string.events_all_nations_label);
        ArrayList<String> countryFilterList = new ArrayList<>();
        countryFilterList.add(tmp);

        // Insertion sort without duplicates: each display name is compared from index 1 onward, so
        // the all-nations label at index 0 always stays first. A name is inserted before the first
        // larger name, dropped when an equal one is found, or appended once the scan passes the
        // end. For Norway, Denmark, Norway the list becomes [label, Norway], then [label, Denmark,
        // Norway], and the second Norway matches at index 2.
        for (Event e : eventInfo.events) {
            boolean match = false;
            // Runs up to i == size to give one pass beyond the last element for appending;
            // breaking on match ends the loop right after an insert grows the list.
            for (int i=1; i<=countryFilterList.size(); i++) {
                if (i < countryFilterList.size()) {
                    tmp = countryFilterList.get(i);
                    if (tmp.equals(e.getDisplayName())) {
                        match = true;
                    } else if (tmp.compareTo(e.getDisplayName()) > 0) {
                        countryFilterList.add(i, e.getDisplayName());
                        match = true;
                    }
                } else {
                    if (!match) {
                        countryFilterList.add(e.getDisplayName());
                        match = true;
                    }
                }

                if (match)
                    break;
            }
        }

        return countryFilterList;
    }


    public void refreshEvents(EventList data, Location location, String filterCountry) {
        // Stored even when no adapter exists yet, so onActivityCreated and getCountryNames later
        // use the newest data.
        this.eventInfo = data;

        // update calendarAdapter
        if (eventAdapter != null) {
            ArrayList<Event> displayEvents;
            if (eventListType == 0) {
                displayEvents = eventInfo.getNearbyEvents(location);
            } else {
                int listSize = (eventListType == 2) ? 250 : 30;
                // Registration keeps its stored filter and ignores the argument; calendar adopts a
                // non-null argument and stores it, while null keeps the stored filter.
                String countryFilter = (eventListType == 2) ? this.filterCountry : ((filterCountry != null) ? this.filterCountry = filterCountry : this.filterCountry);
                displayEvents = eventInfo.filterEvents(listSize, countryFilter);;
            }
            eventAdapter.setEvents(displayEvents);
            // Ends the pull-to-refresh indicator once the new data is in the adapter.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }

        // set filter list data
        if (filterSpinner != null) {
            if (eventListType != 0) {
                // Detection runs only for calendar and registration, and only until it has
                // succeeded once.
                if (!this.countryDetected) {
                    // preselect the country of the current network or locale
                    String countryFilter = "";
                    try {
                        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                        // The network country ISO is preferred and an empty one falls back to the
                        // default locale's country; the code is compared ignoring case with each
                        // event's organizer, and the first match supplies the display name to
                        // filter by.
                        String countryCode = (tMgr.getNetworkCountryIso().length() > 0) ? tMgr.getNetworkCountryIso() : Locale.getDefault().getCountry();
                        if (countryCode.length() > 0) {
                            for (Event e : this.eventInfo.events) {
                                if (e.organizer.equalsIgnoreCase(countryCode)) {
                                    countryFilter = e.getDisplayName();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) { }
                    // Any exception while reading telephony or events leaves the filter empty
                    // here.
                    this.filterCountry = countryFilter;
                    this.countryDetected = (this.filterCountry.length() > 0);
                }
            }
            ArrayList<String> countryFilterList = getCountryNames();
            // The spinner gets a new adapter because the names depend on the new eventInfo.
            filterAdapter = new ArrayAdapter<String>(activity2, R.layout.events_spinner_item, countryFilterList);
            filterAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            filterSpinner.setAdapter(filterAdapter);
            if (this.filterCountry.length() > 0) {
                // Selects the entry equal to filterCountry, starting after the all-nations label;
                // if the scan reaches the end without a match, position 0 is selected. With
                // [label, Denmark, Norway] and filter Norway, position 2 is selected.
                for (int i = 1; i <= countryFilterList.size(); i++) {
                    if (i < countryFilterList.size()) {
                        String tmp = countryFilterList.get(i);
                        if (this.filterCountry.equals(tmp)) {
                            filterSpinner.setSelection(i);
                            filterAdapter.notifyDataSetChanged();
                            break;
                        }
                    } else {
                        filterSpinner.setSelection(0);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long rowId) {
        // A null item shows a generic error alert instead of opening anything.
        Event event = (Event)eventAdapter.getItem(position);
        if (event != null) {
            // Wraps the tapped event in a one-event EventList for the screens opened below.
            EventList eventData = new EventList();
            eventData.addEvent(event);

            // Registration taps open fallbackUrl externally and skip the App stores and the topic
            // subscription; with no fallbackUrl nothing happens.
            if (eventListType == 2) {
                // open the registration url in the browser
                if (event.fallbackUrl != null) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(event.fallbackUrl));
                    startActivity(i);
                    this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
                }
            } else {
                // Put in static App fields before the next activity starts; its intent carries no
                // event.
                App.eventData = eventData;
                App.eventStore = event;


                Intent intent;
                boolean showMenu = false;
                // The menu screen is used only when the config flag is on and the venue has at
                // least one item; otherwise the results open directly.
                if (getResources().getBoolean(R.bool.config_enableEventMenu)) {
                    if (event.venue != null) {
                        if (event.venue.items.size() > 0) {
                            showMenu = true;
                        }
                    }
                }
                // open the event menu or the results
                if (showMenu) {
                    intent = new Intent(getActivity(), MenuBarActivity.class);
                    intent.putExtra(Intent.EXTRA_TITLE, event.title);
                } else {
                    intent = new Intent(getActivity(), ResultActivity.class);
                }

                intent.putExtra("dk.jaldedex.navigation.drawer", false);
                startActivity(intent);
                this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);

                // Marks on the host that a child activity was started from this list.
                activity2.launchedActivity = true;

                // subscribe to event specific topic
                String TOPIC;
                // Topic name and preference key are the same string; event id 42 gives event_42.
                TOPIC = String.format("event_%d", event.eventId);

                String FLAG = TOPIC;

                // Subscribes only while the flag is false; SaveFlagOnSuccess sets it after a
                // successful subscription, so a failed one is tried again on the next tap.
                if(!App.getPrefs().getBoolean(FLAG, false)) {
                    FirebaseMessaging.getInstance().subscribeToTopic(TOPIC).addOnCompleteListener(new SaveFlagOnSuccess(FLAG));
                }
            }
        } else {
            activity2.showAlertResource(R.string.app_unknown_error_alert_title,
                    R.string.app_unknown_error_alert_message, "app_unknown_error_alert");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Callbacks that repeat the current index, such as the setSelection calls in onResume, are
        // ignored.
        if (parent.getId() == R.id.spinner1 && selectedFilterIndex != position) {
            // Nearby mode does not filter itself: it passes the chosen name to the activity and
            // moves the pager to its second page. selectedFilterIndex stays 0 here, so picking the
            // same entry again still triggers.
            if (eventListType == 0) {
                activity2.pendingSelection = getCountryNames().get(position);
                activity2.pager.setCurrentItem(1);
                activity2.pagerAdapter.notifyDataSetChanged();
            } else {

                selectedFilterIndex = position;
                String countryFilter = "";
                // Index 0 is the all-nations label and maps to an empty filter; other indexes are
                // looked up in a rebuilt name list, which has the spinner's order as long as
                // eventInfo has not changed since the spinner was filled.
                if (selectedFilterIndex > 0) {
                    ArrayList<String> countryFilterList = getCountryNames();
                    countryFilter = countryFilterList.get(selectedFilterIndex);
                }
                this.filterCountry = countryFilter;
                // Before onActivityCreated the filter is only stored; the adapter uses it when it
                // is created.
                if (eventAdapter != null) {
                    int listSize = (eventListType == 2) ? 250 : 30;
                    ArrayList<Event> displayEvents = eventInfo.filterEvents(listSize, countryFilter);
                    eventAdapter.setEvents(displayEvents);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
