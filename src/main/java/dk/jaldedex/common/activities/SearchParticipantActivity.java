/*
 * Searches the participants of the event held in App.eventStore and opens the detail screen for a
 * tapped participant. Typed text of three or more characters, the search button and the keyboard
 * search action all go through startSearch. startSearch either restarts loader 0 or narrows the
 * last loaded list in memory. onCreateLoader records the field text as query, and onLoadFinished
 * sorts the loaded racers by name, filters them by that query and hands them to the adapter. The
 * participants field keeps the last unfiltered load, while the adapter shows only the filtered
 * view.
 */
package dk.jaldedex.common.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import text.StringUtils;

import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.Event;
import app.results.Racer;
import app.results.SearchLoader;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.adapters.SearchParticipantListAdapter;
import dk.jaldedex.common.data.App;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Participant search for App.eventStore. Results come from a SearchLoader with loader id 0. When
 * a new query only extends the previous one, they are narrowed locally instead.
 */
public class SearchParticipantActivity extends BaseDrawerActivity implements LoaderManager.LoaderCallbacks<ArrayList<Racer>>, AdapterView.OnItemClickListener {

    public StickyListHeadersListView listView;
    public SearchParticipantListAdapter adapter;
    public EditText searchText;
    /**
     * Holds the unfiltered result of the last load, sorted by name. Local narrowing filters from
     * this list without replacing it, so a later, longer query still filters from the same wider
     * set.
     */
    public List<Racer> participants;
    /**
     * Holds the text the current results were produced for. startSearch compares new input with it
     * to decide whether to skip, narrow locally or reload.
     */
    public String query = "";
    public Event event;

    /**
     * Starts empty so startSearch and filterParticipants never see a null list before the first
     * load.
     */
    public SearchParticipantActivity() {
        participants = new ArrayList<>();
    }

    public void onCancelButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this comes before
        // setupContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setupContentView(LayoutRes.search_list);
        setTitleIfEmpty(StringIds.results_search_title);

        event = App.eventStore;
        // With no event there is nothing to search, so the screen closes before any view or
        // listener is wired. The listeners below can therefore read event without a null check.
        if (event == null) {
            finish();
            return;
        }

        listView = (StickyListHeadersListView) findViewById(ViewIds.list);
        listView.setEmptyView(findViewById(ViewIds.empty));
        listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        adapter = (SearchParticipantListAdapter) StringUtils.createInstance(SearchParticipantListAdapter.class, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchText = (EditText) findViewById(ViewIds.searchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Live typing searches only while the event is open; otherwise only the search
                // button or the keyboard action starts a search.
                if (event.isOpenNow()) {
                    // Below three characters the list is emptied and loader 0 is destroyed, so a
                    // load still running for older text cannot fill the list again. Resetting
                    // query lets the next three-character input start a fresh load.
                    if (s.length() < 3) {
                        query = "";
                        participants = new ArrayList<>();
                        adapter.reload(participants, event);
                        LoaderManager.getInstance(SearchParticipantActivity.this).destroyLoader(0);
                    } else {
                        startSearch(s.toString(), false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action is treated like the search button, so it also hides
                // the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch(v.getText().toString(), true);
                    return true;
                }
                return false;
            }
        });

        searchText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // After a button search, startSearch makes the field unfocusable; a touch makes it
                // editable again. Returning false lets the touch continue to the field's own
                // handling.
                SearchParticipantActivity.this.searchText.setFocusableInTouchMode(true);
                return false;
            }

        });
        searchText.requestFocus();
    }

    public void onSearchButtonClick(View view) {
        startSearch(searchText.getText().toString(), true);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Racer selectedParticipant = (Racer) adapter.getItem(position);
        Intent intent = new Intent(getApplicationContext(), ParticipantActivity.class);
        intent.putExtra("dk.jaldedex.extra_participant_data", selectedParticipant);
        intent.putExtra("dk.jaldedex.navigation.drawer", false);
        // event_map is added only when one of the two tracking configs is on. With live tracking
        // it requires ticketMode above zero and loaded results; with ultimate live tracking it
        // follows isPaid. With neither config on, no event_map extra is added.
        if (getResources().getBoolean(ConfigKeys.config_enableLiveTracking)) {
            intent.putExtra("dk.jaldedex.event_map", event.ticketMode > 0 && event.results != null);
        } else if (getResources().getBoolean(ConfigKeys.config_enableUltimateLiveTracking)) {
            intent.putExtra("dk.jaldedex.event_map", event.isPaid);
        }
        startActivity(intent);
        overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        // Logs the tapped row position against the participant search.
        BaseActivity.logIndexedEvent("results_search_item", position, "participant");
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final Loader<ArrayList<Racer>> onCreateLoader(int id, Bundle args) {
        // query is taken from the field at creation time, not from the argument given to
        // startSearch, and onLoadFinished filters by this same value. The args bundle passed to
        // restartLoader is not read here.
        query = (searchText != null) ? searchText.getText().toString() : "";
        return new SearchLoader(SearchParticipantActivity.this, query, event, !event.isOpenNow());
    }

    @Override
    public final void onLoadFinished(Loader<ArrayList<Racer>> arrayListLoader, ArrayList<Racer> data) {

        int groupId;
        participants = new ArrayList<>();

        // Insert sorted by full name
        for (Racer part : data) {
            boolean added = false;
            // Each racer is inserted before the first kept racer whose name compares greater,
            // ignoring case, so equal names keep load order. For example, loading Cole, adams,
            // Baker gives [Cole], then [adams, Cole], then [adams, Baker, Cole]. The work grows
            // with the square of the result size.
            for (groupId = 0; groupId < participants.size(); groupId++) {
                Racer existingParticipant = participants.get(groupId);
                if (part.getFullNameText().compareToIgnoreCase(existingParticipant.getFullNameText()) < 0) {
                    participants.add(groupId, part);
                    added = true;
                    break;
                }
            }
            if (!added) {
                participants.add(part);
            }
        }

        // The sorted load is filtered again by query before display, while participants keeps the
        // full sorted list for later local narrowing.
        ArrayList<Racer> filteredParticipants = filterParticipants(query, participants);
        adapter.reload(filteredParticipants, event);

        // When the event is not open and the load returned at least searchRadius racers, message
        // 11 makes alertHandler show the full-search alert.
        if (!event.isOpenNow() && data.size() >= event.settings.searchRadius) {
            alertHandler.sendEmptyMessage(11);
        }
        // A search is logged only for a non-blank query and only when analytics flag 32 is
        // enabled.
        if (!StringUtils.isBlank(query)) {
            if (AnalyticsLogger.isEnabled(32)) {
                AnalyticsLogger.logSearch("participant", query);
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader<ArrayList<Racer>> arrayListLoader) {
        // adapter stays null when onCreate returned early without an event. On reset the adapter
        // is handed no data and no event.
        if (adapter != null) {
            adapter.reload(null, null);
        }
    }

    /**
     * Keeps a racer when the filter appears, ignoring case, in the full name, the club (an empty
     * club is tested as "-") or the bib text. Input order is kept. An empty filter keeps everyone,
     * and the filter "-" keeps every racer with no club.
     */
    public final ArrayList<Racer> filterParticipants(String filter, List<Racer> participants) {
        ArrayList<Racer> filteredParticipants = new ArrayList<Racer>();
        for (Racer part : participants) {
            if (part.getFullNameText().toLowerCase().contains(filter.toLowerCase()) ||
                    (part.club.length() > 0 ? part.club : "-").toLowerCase().contains(filter.toLowerCase()) ||
                    part.getBibText().toLowerCase().contains(filter.toLowerCase())) {

                filteredParticipants.add(part);
            }
        }
        return filteredParticipants;
    }

    public final void startSearch(String filter, Boolean fromSearchButton) {
        // An empty string also matches this pattern, but that case ends in the toast below.
        Boolean onlyDigits = filter.matches("^[0-9]*$");
        if (filter.length() >= 1) {
            if (fromSearchButton) {
                InputMethodManager imm = (InputMethodManager) SearchParticipantActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                // The field stays unfocusable until it is touched again, which the touch listener
                // handles.
                searchText.setFocusable(false);
            }
            // Text equal to the current query, ignoring case, already has its results shown.
            if (filter.equalsIgnoreCase(query)) {
                return;
            }
            // In-memory narrowing is valid only when the new text extends the old one, compared
            // case-sensitively, since a longer substring can match only a subset. Otherwise the
            // cached list is dropped, which forces a reload below.
            if (!filter.startsWith(query)) {
                query = "";
                participants = new ArrayList<>();
            }
            // A reload is needed for digits-only text, an empty cache, or a cache of searchRadius
            // or more racers. Example with searchRadius 50, query "ann" and 12 cached racers:
            // typing "anna" filters the 12 in memory, while typing "12" reloads.
            if (onlyDigits || participants.size() == 0 || participants.size() >= event.settings.searchRadius) {
                // restartLoader replaces any running load for id 0. query is then set in
                // onCreateLoader from the field text.
                LoaderManager.getInstance(SearchParticipantActivity.this).restartLoader(0, SearchParticipantActivity.this.getIntent().getExtras(), SearchParticipantActivity.this);
            } else if (!onlyDigits) {
                ArrayList<Racer> filteredParticipants = filterParticipants(filter, participants);
                adapter.reload(filteredParticipants, event);
                // No loader runs on this path, so query is updated here.
                query = filter;
            }
        } else {
            // Reached when nothing was typed, for example a search-button press on an empty field.
            showToastResource(StringIds.results_search_no_keyword_message, Toast.LENGTH_SHORT);
        }
    }

    @SuppressLint("HandlerLeak")
    public final Handler alertHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Only message 11, sent from onLoadFinished, is handled. Any other message returns
            // false so it is not consumed.
            if (msg.what == 11) {
                int titleResId = StringIds.results_search_full_alert_title;
                int messageResId = StringIds.results_search_full_alert_message;
                showAlertResource(titleResId, messageResId, "results_search_full_alert");
                return true;
            }
            return false;
        }
    });
}
