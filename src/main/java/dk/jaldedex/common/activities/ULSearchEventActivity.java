/*
 * Searches a list of events by title and opens the chosen event. onCreate takes the list from
 * App.getEventData and finishes at once if none can be obtained. Each text change refilters while
 * leaving the keyboard up, whereas the keyboard's search action or the search button refilters and
 * hides it. A tapped event becomes the only entry in App.eventData and is also stored in
 * App.eventStore; then MenuBarActivity or ResultActivity opens, depending on the event-menu flag
 * and whether the venue has items.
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

import dk.jaldedex.common.data.App;

import app.ui.CalendarAdapter;

import app.results.Event;
import app.results.EventList;

import java.util.ArrayList;
import java.util.Locale;

import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import text.StringUtils;

public class ULSearchEventActivity extends BaseDrawerActivity implements AdapterView.OnItemClickListener {
    public EventList eventList;
    public StickyListHeadersListView listView;
    public CalendarAdapter eventAdapter;
    public EditText searchText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.search_list);
        setTitleIfEmpty(StringIds.events_search_title);

        // If App.getEventData or checkNotNull throws NullPointerException, the activity finishes
        // and the return skips all view setup.
        try {
            this.eventList = App.getEventData();
            StringUtils.checkNotNull("Invalid event info", eventList);
        } catch (NullPointerException e) {
            finish();
            return;
        }

        listView = (StickyListHeadersListView) findViewById(ViewIds.list);
        listView.setEmptyView(findViewById(ViewIds.empty));
        listView.setImportantForAutofill(8);
        // The adapter starts with no events, so the empty view shows until a query matches
        // something.
        eventAdapter = new CalendarAdapter(this, new ArrayList<Event>(), false);
        listView.setAdapter(eventAdapter);
        listView.setOnItemClickListener(this);

        searchText = (EditText) findViewById(ViewIds.searchText);
        searchText.setHint(StringIds.events_search_placeholder);
        searchText.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the search action is consumed; other actions return false so the
                        // default handling still runs.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String text = v.getText().toString();
                            filterEvents(text, true);
                            return true;
                        }

                        return false;
                    }
                }
        );

        searchText.addTextChangedListener(new TextWatcher() {
            // Filters on every edit without hiding the keyboard, so typing continues
            // uninterrupted.
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                filterEvents(text, false);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Hack to get the focusable cursor back in the field right after it's clicked
        searchText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // filterEvents and onItemClick make the field unfocusable when they close the
                // keyboard; a touch makes it focusable again, and returning false lets the normal
                // touch handling place the cursor.
                searchText.setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        Event event = (Event) eventAdapter.getItem(position);

        // A null item shows the unknown-error alert instead of opening a screen.
        if (event == null) {
            showAlertResource(StringIds.app_unknown_error_alert_title, StringIds.app_unknown_error_alert_message, "app_unknown_error_alert");

        } else {
            // The chosen event is wrapped in a one-item list so the next screen sees only it in
            // App.eventData.
            EventList eventlist = new EventList();
            eventlist.addEvent(event);

            App.eventData = eventlist;
            App.eventStore = event;

            final boolean enableEventMenu = getResources().getBoolean(ConfigKeys.config_enableEventMenu);

            // The menu screen needs the config flag and a venue with at least one item, and it
            // alone receives the event title as EXTRA_TITLE.
            if (enableEventMenu && event.venue != null && event.venue.items.size() > 0) {
                Intent intent = new Intent(ULSearchEventActivity.this, MenuBarActivity.class);
                intent.putExtra(Intent.EXTRA_TITLE, event.title);
                intent.putExtra("dk.jaldedex.navigation.drawer", false);
                startActivity(intent);

            } else {
                Intent intent = new Intent(ULSearchEventActivity.this, ResultActivity.class);
                intent.putExtra("dk.jaldedex.navigation.drawer", false);
                startActivity(intent);
            }

            overridePendingTransition(AnimRes.fade_in, AnimRes.hold);

            // The keyboard is closed and the field made unfocusable, the same as after a submitted
            // search.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
            searchText.setFocusable(false);
        }
    }

    //
    // Actions
    //

    public void onSearchButtonClick(View view) {
        String text = searchText.getText().toString();
        filterEvents(text, true);
    }

    public void onCancelButtonClick(View view) {
        onBackPressed();
    }

    //
    // Searching
    //

    public final void filterEvents(String query, boolean hideKeyboard) {
        ArrayList<Event> filteredValues = new ArrayList<>();
        // An empty query leaves the result list empty, so clearing the field clears the results
        // rather than showing every event.
        if (query.length() > 0) {

            if (hideKeyboard) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                searchText.setFocusable(false);
            }

            // Both the query and each title are lowercased in the default locale, making the match
            // case-insensitive.
            String filterString = query.toLowerCase(Locale.getDefault());

            // A match is a title that starts with the query or contains it right after a space, so
            // the query must begin a word: 'run' matches 'Running Cup' and 'City Run' but not
            // 'Overrun'.
            String filterString1 = ' ' + filterString;

            for (Event event : eventList.events) {
                String name = event.title.toLowerCase(Locale.getDefault());
                if (name.startsWith(filterString) || name.contains(filterString1)) {
                    filteredValues.add(event);
                }
            }
        }

        // Runs for every query, including an empty one, so the list always reflects the latest
        // text.
        eventAdapter.setEvents(filteredValues);
    }
}
