/*
 * Lets the user search a list of events by title and open one of them. onCreate takes the list
 * from the intent or from App.getEventData. Every text change, keyboard search action or search
 * button press runs filterEvents, which rebuilds the matching list and reloads the adapter.
 * lastLoggedQuery links filterEvents with the button, item click and cancel handlers, so analytics
 * gets one empty_event_search per run of failing keystrokes and one event_search per query.
 * Picking an event makes it the sole current event in App state and opens either the event menu or
 * the results screen.
 */
package dk.jaldedex.common.activities;


import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.results.Event;
import app.results.EventList;
import app.results.util.AnalyticsLogger;

import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

import dk.jaldedex.common.adapters.EventListAdapter;
import dk.jaldedex.common.data.App;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchEventListActivity extends BaseDrawerActivity
                               implements AdapterView.OnItemClickListener
{
    public EditText searchField;
    public EventList eventList;
    public EventListAdapter adapter;
    public StickyListHeadersListView listView;
    /**
     * Last query reported to analytics, or null. The handlers skip event_search while it is set,
     * and filterEvents clears it whenever a query has results or the field is empty.
     */
    public String lastLoggedQuery;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.search_list);
        setTitleIfEmpty(StringIds.events_search_title);

        try {
            eventList = getIntent()
                    .getParcelableExtra("dk.jaldedex.event_list");
            if (eventList == null) {
                // Fallback when the intent carries no list.
                eventList = App.getEventData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        listView = (StickyListHeadersListView) findViewById(ViewIds.list);
        listView.setEmptyView(findViewById(ViewIds.empty));

        listView.setImportantForAutofill(
                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        // Starts with an empty list, so nothing is shown until the user types.
        adapter = new EventListAdapter(this, new ArrayList<Event>(), false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Filter
        searchField = (EditText) findViewById(ViewIds.searchText);
        searchField.setHint(StringIds.events_search_placeholder);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v, int actionId,
                                          KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();
                    filterEvents(text, true);
                    return true;
                }
                return false;
            }
        });

        searchField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                filterEvents(s.toString(), false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        searchField.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // filterEvents may make the field unfocusable when it hides the keyboard; touching
                // the field makes it focusable again, and returning false lets the touch reach the
                // field as usual.
                searchField.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    public void onSearchButtonClick(View v)
    {
        String text = searchField.getText().toString();
        filterEvents(text, true);

        // filterEvents has already run, so lastLoggedQuery is set here only if this query found
        // nothing; in that case event_search is skipped.
        if (!StringUtils.isBlank(text) && StringUtils.isBlank(lastLoggedQuery)) {
            AnalyticsLogger.logSearch("event_search", text);
            lastLoggedQuery = text;
        }
    }

    public final void filterEvents(String query, boolean hideKeyboard)
    {
        ArrayList<Event> filteredList = new ArrayList<>();

        // An empty query skips matching and reloads the adapter with no events.
        if (query.length() > 0) {
            if (hideKeyboard) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                searchField.setFocusable(false);
            }

            query = query.toLowerCase(Locale.getDefault());
            // An event matches when its lowercased title starts with the lowercased query or
            // contains the query with spaces removed: for "rock fest", "Rock Festival" matches by
            // prefix and "The Rockfest" matches by the trimmed form "rockfest".
            String trimmedQuery = query.replace(" ", "");

            for (Event event : eventList.events) {
                String eventTitle = event.title.toLowerCase(Locale.getDefault());
                if (eventTitle.startsWith(query) || eventTitle.contains(trimmedQuery)) {
                    filteredList.add(event);
                }
            }

            if (filteredList.size() == 0) {
                // An empty result is logged only when it does not extend the last logged query:
                // after "xyz" is logged, typing "xyzw" adds no new entry, while "abc" does.
                if (StringUtils.isBlank(lastLoggedQuery) || !query.startsWith(lastLoggedQuery)) {
                    AnalyticsLogger.logSearch("empty_event_search", query);
                    lastLoggedQuery = query;
                }
            } else {
                // Any match clears the record, so a later failing query is logged again.
                lastLoggedQuery = null;
            }
        } else {
            lastLoggedQuery = null;
        }

        adapter.reload(filteredList);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        Event event = (Event) adapter.getItem(i);
        // A null item leads to a generic error alert and no navigation.
        if (event == null) {
            showAlertResource(StringIds.app_unknown_error_alert_title,
                    StringIds.app_unknown_error_alert_message,
                    "app_unknown_error_alert");
            return;
        }

        // The chosen event is wrapped in a new one-item list that replaces App.eventData, so
        // screens opened next see only this event.
        EventList list = new EventList();
        list.addEvent(event);

        // Make the selected event the current one
        App.eventData = list;
        App.eventStore = event;

        Intent intent;
        boolean hasMenu = getResources().getBoolean(ConfigKeys.config_enableEventMenu);
        // The menu screen is used only when it is enabled in config and the venue has at least one
        // item; otherwise the results screen opens directly.
        if (hasMenu && event.venue != null && event.venue.items.size() > 0) {
            intent = new Intent(this, MenuBarActivity.class);
            intent.putExtra(Intent.EXTRA_TITLE, event.title);
        } else {
            intent = new Intent(this, ResultActivity.class);
        }

        intent.putExtra("dk.jaldedex.navigation.drawer", false);
        startActivity(intent);
        overridePendingTransition(AnimRes.fade_in, AnimRes.hold);

        // Hide keyboard when another activity has started
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // This also leaves the field unfocusable until it is touched again.
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        searchField.setFocusable(false);

        String query = searchField.getText().toString();
        // Logs the query that led to this pick unless it was already recorded.
        if (!StringUtils.isBlank(query) && StringUtils.isBlank(lastLoggedQuery)) {
            AnalyticsLogger.logSearch("event_search", query);
            lastLoggedQuery = query;
        }

        // The content id embeds the event id, for example events_search_item_42 for event 42.
        String id = String.format("events_search_item_%d", event.eventId);
        String category = "events_search_item";
        AnalyticsLogger.logSelectContent(category, id, event.title);
    }

    public void onCancelButtonClick(View v)
    {
        // Reports a non-blank query that was never logged before leaving, then clears the record.
        String query = searchField.getText().toString();
        if (!StringUtils.isBlank(query) && StringUtils.isBlank(lastLoggedQuery)) {
            AnalyticsLogger.logSearch("event_search", query);
        }
        lastLoggedQuery = null;
        onBackPressed();
    }
}
