/*
 * Lets the user find their own entry among an event's participants and choose it as their profile.
 * Input goes through startSearch either to loader 0, a ProfileSearchLoader, or to in-memory
 * narrowing of the last load, with a fixed reload threshold of 500. onLoadFinished sorts and
 * filters the result. When an entry id arrived in the intent, it also selects the first match on
 * its own. Picking a row builds selectedProfile and shows a confirmation dialog whose OK and
 * Cancel listeners receive this activity.
 */
package dk.jaldedex.common.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;
import app.results.Event;
import app.results.Profile;
import app.results.ProfileSearchLoader;
import app.results.Racer;
import app.results.StateHolder;
import app.results.util.AnalyticsLogger;
import app.ui.ProfileCancelListener;
import app.ui.ProfileOkListener;

import dk.jaldedex.common.adapters.SearchProfileListAdapter;
import dk.jaldedex.common.data.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchProfileActivity extends BaseDrawerActivity implements LoaderManager.LoaderCallbacks<StateHolder>, AdapterView.OnItemClickListener {

    public StickyListHeadersListView listView;
    public SearchProfileListAdapter adapter;
    public EditText searchText;
    public List<Racer> participants;
    public String query = "";
    public Event event;
    /**
     * Read from the intent, defaulting to the configured event id; it stays 0 when the intent has
     * no extras.
     */
    public int eventId;
    /**
     * A positive value means an entry was passed in to preselect. It is reset to NO_ENTRY_ID once
     * that selection happens, so later searches behave normally.
     */
    public int entryId;

    private static final int NO_ENTRY_ID = 0;

    /**
     * Set on each row selection, before the dialog is shown.
     */
    public Profile selectedProfile;

    public SearchProfileActivity() {
        participants = new ArrayList<>();
    }

    @Override
    public final void onBackPressed() {
        // Loader 0 is destroyed before leaving so no pending result reaches onLoadFinished, which
        // can open the selection dialog while an entry id is pending.
        LoaderManager.getInstance(this).destroyLoader(0);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setupContentView(LayoutRes.search_list);
        getSupportActionBar().setElevation(0.0f);
        setTitleIfEmpty(StringIds.results_search_title);
        // Set before reading extras so it has a defined value when the intent has none.
        entryId = NO_ENTRY_ID;

        event = App.eventStore;

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            entryId = bundle.getInt("dk.jaldedex.entry_id", NO_ENTRY_ID);
            eventId = bundle.getInt("dk.jaldedex.event_id", App.getConfig().eventId);
            long milliseconds = bundle.getLong("dk.jaldedex.event_time", 0);
            if (milliseconds > 0) {
                Date eventTime = new Date();
                eventTime.setTime(milliseconds);
            }
        }

        listView = (StickyListHeadersListView) findViewById(ViewIds.list);
        listView.setEmptyView(findViewById(ViewIds.empty));
        listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        adapter = (SearchProfileListAdapter) StringUtils.createInstance(SearchProfileListAdapter.class, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        searchText = (EditText) findViewById(ViewIds.searchText);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // With a preset entry, every change searches at once as if from the button,
                // whatever its length. So entry 7, a single character, still triggers a load
                // instead of clearing the list.
                if (entryId > NO_ENTRY_ID) {
                    startSearch(s.toString(), true);
                } else {
                    // Below three characters the list is cleared and the loader stopped, so an
                    // older load cannot fill the list again.
                    if (s.length() < 3) {
                        query = "";
                        participants = new ArrayList<>();
                        adapter.reload(participants);
                        LoaderManager.getInstance(SearchProfileActivity.this).destroyLoader(0);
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
                SearchProfileActivity.this.searchText.setFocusableInTouchMode(true);
                return false;
            }

        });

        // Setting the text after the watcher is attached fires onTextChanged, which starts the
        // load for this id. Because the text of a positive id is all digits, startSearch goes to
        // the loader.
        if (entryId > NO_ENTRY_ID) {
            searchText.setText(String.valueOf(entryId));
        }
        searchText.requestFocus();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        Racer selectedParticipant = (Racer) adapter.getItem(position);
        // The profile combines the chosen racer, the event id from the intent and the configured
        // event id.
        selectedProfile = new Profile(selectedParticipant, eventId, App.getConfig().eventId);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, StyleRes.AlertDialogStyle);
        // [NAME] in the message and title, and [BIB] in the title, are replaced with the racer's
        // values.
        builder.setMessage(getString(StringIds.profile_select_dialog_message).replace("[NAME]", selectedParticipant.getFullNameText()))
                .setTitle(getString(StringIds.profile_select_dialog_title).replace("[NAME]", selectedParticipant.getFullNameText()).replace("[BIB]", selectedParticipant.getBibText()))
                .setPositiveButton(getString(StringIds.app_ok), new ProfileOkListener(this))
                .setNegativeButton(getString(StringIds.app_cancel), new ProfileCancelListener(this));

        builder.show();
    }

    public void onCancelButtonClick(View view) {
        onBackPressed();
    }

    public void onSearchButtonClick(View view) {
        startSearch(searchText.getText().toString(), true);
    }

    @Override
    public final Loader<StateHolder> onCreateLoader(int id, Bundle args) {
        // The query comes from the field text at creation, and onLoadFinished filters by that same
        // value.
        query = (searchText != null) ? searchText.getText().toString() : "";
        return new ProfileSearchLoader(SearchProfileActivity.this, query, event, false);
    }

    @Override
    public final void onLoadFinished(Loader<StateHolder> arrayListLoader, StateHolder stateHolder) {

        // This local list shadows the field; this.participants is the field that is rebuilt below.
        List<Racer> participants;
        int groupId;

        // The field is cleared first so a zero state or an empty result leaves the adapter with an
        // empty list.
        this.participants = new ArrayList<>();
        // State 0 shows the no-participants alert instead of reading value.
        if (stateHolder.state == 0) {
            int titleResId = StringIds.results_no_participants_alert_title;
            int messageResId = StringIds.results_no_participants_alert_message;
            showAlertResource(titleResId, messageResId, "profile_no_participants_alert");
        } else {

            participants = (List<Racer>) stateHolder.value;
            // A null or empty list shows a toast, and the adapter then receives an empty list.
            if (participants == null || participants.size() == 0) {
                showToastResource(StringIds.results_search_no_results_message, Toast.LENGTH_LONG);
            } else {
                // Insert sorted by full name
                for (Racer part : participants) {
                    boolean added = false;
                    // Inserts each racer before the first one whose name compares greater,
                    // ignoring case, which keeps the list in name order and keeps equal names in
                    // load order.
                    for (groupId = 0; groupId < this.participants.size(); groupId++) {
                        Racer existingParticipant = this.participants.get(groupId);
                        if (part.getFullNameText().compareToIgnoreCase(existingParticipant.getFullNameText()) < 0) {
                            this.participants.add(groupId, part);
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        this.participants.add(part);
                    }
                }
            }
        }

        ArrayList<Racer> filteredParticipants = filterParticipants(query, this.participants);
        adapter.reload(filteredParticipants);
        // Auto-selection runs once: entryId is cleared first, then the dialog opens for row 0, the
        // first match in name order. Passing null views works because onItemClick reads only the
        // position.
        if (entryId > NO_ENTRY_ID && filteredParticipants.size() > 0) {
            entryId = NO_ENTRY_ID;
            onItemClick(null, null, 0, 0);
        }

        if (!StringUtils.isBlank(query)) {
            if (AnalyticsLogger.isEnabled(32)) {
                AnalyticsLogger.logSearch("profile", query);
            }
        }
    }

    @Override
    public final void onLoaderReset(Loader<StateHolder> arrayListLoader) {
        // On reset the adapter is handed no data.
        if (adapter != null) {
            adapter.reload(null);
        }
    }

    /**
     * Matches the filter, ignoring case, against full name, club (an empty club is tested as "-")
     * and bib text. An empty filter keeps everyone.
     */
    public final ArrayList<Racer> filterParticipants(String filter, List<Racer> participants) {
        ArrayList<Racer> filteredParticipants = new ArrayList<>();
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
        // With a preset entry the watcher calls this for any text, so clearing the field shows the
        // no-keyword toast.
        if (filter.length() >= 1) {
            Boolean onlyDigits = filter.matches("^[0-9]*$");

            if (fromSearchButton) {
                InputMethodManager imm = (InputMethodManager) SearchProfileActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                searchText.setFocusable(false);
            }
            // The prefix check runs before the equality check, so text that differs from query
            // only in case is reloaded. For example, query "Jo" and filter "jo": the prefix check
            // fails, query and cache are cleared, and the empty cache sends it to the loader.
            if (!filter.startsWith(query)) {
                query = "";
                participants = new ArrayList<>();
            }
            if (filter.equalsIgnoreCase(query)) {
                return;
            }
            // Reloads for digits-only text, an empty cache, or 500 or more cached racers. For
            // example, with 40 cached for "mar", typing "mari" narrows in memory, while "1"
            // reloads.
            if (onlyDigits || participants.size() == 0 || participants.size() >= 500) {
                LoaderManager.getInstance(SearchProfileActivity.this).restartLoader(0, SearchProfileActivity.this.getIntent().getExtras(), SearchProfileActivity.this);
            } else if (!onlyDigits) {
                ArrayList<Racer> filteredParticipants = filterParticipants(filter, participants);
                adapter.reload(filteredParticipants);
                // No loader runs here, so query is updated directly.
                query = filter;
            }
        } else {
            showToastResource(StringIds.results_search_no_keyword_message, Toast.LENGTH_SHORT);
        }
    }
}
