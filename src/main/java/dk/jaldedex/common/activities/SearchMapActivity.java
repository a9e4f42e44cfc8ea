/*
 * Searches the markers of a map passed in the intent and returns the chosen marker's name to the
 * caller. onCreate splits the MapData into markers for the selected item and stage markers,
 * keeping the full lists alongside filtered ones that feed the MapListAdapter. filterMaps rebuilds
 * the filtered lists on each text change, keyboard search or button press. onItemClick maps an
 * adapter position back into those lists, so both methods depend on the adapter showing filtered
 * selected markers first and then filtered other markers. The selection goes back through
 * setResult under search_selection, and analytics gets empty_map_search, map_search and
 * map_search_result events.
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

import app.results.MapData;
import app.results.TrackMarker;
import app.results.util.AnalyticsLogger;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

import dk.jaldedex.common.adapters.MapListAdapter;

import java.util.ArrayList;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchMapActivity extends BaseDrawerActivity
                               implements AdapterView.OnItemClickListener
{
    public EditText searchField;
    public MapListAdapter adapter;
    public StickyListHeadersListView listView;
    /**
     * Full marker lists from MapData; filterMaps reads them but never modifies them.
     */
    public ArrayList<TrackMarker> selectedItems = new ArrayList<>();
    public ArrayList<TrackMarker> otherItems = new ArrayList<>();
    /**
     * Markers currently shown; onItemClick indexes filteredSelectedItems first and then continues
     * into filteredOtherItems.
     */
    public ArrayList<TrackMarker> filteredSelectedItems = new ArrayList<>();
    public ArrayList<TrackMarker> filteredOtherItems = new ArrayList<>();
    public MapData mapData;

    /**
     * Last query sent to analytics, or null; it is cleared when a query has results or the field
     * is empty.
     */
    public String lastLoggedQuery;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.search_list);
        setTitleIfEmpty(StringIds.map_search_title);

        try {
            Intent intent = getIntent();
            mapData = intent.getParcelableExtra("extra_map_data");
            // 0 - 1 gives -1 when no selection is passed.
            int selectedItem = intent.getIntExtra("extra_map_selection", 0 - 1);

            selectedItems = mapData.getAnnotations(selectedItem, 0);
            // The filtered lists start as the same objects as the full lists. filterMaps later
            // assigns new lists instead of clearing these, so the full lists stay intact.
            filteredSelectedItems = selectedItems;

            otherItems = mapData.loadStages();
            filteredOtherItems = otherItems;
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        listView = (StickyListHeadersListView) findViewById(ViewIds.list);
        listView.setEmptyView(findViewById(ViewIds.empty));

        listView.setImportantForAutofill(
                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

        adapter = new MapListAdapter(this, selectedItems, otherItems, mapData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Filter
        searchField = (EditText) findViewById(ViewIds.searchText);
        searchField.setHint(StringIds.map_search_placeholder);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(final TextView v, int actionId,
                                          KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = v.getText().toString();
                    filterMaps(text, true);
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
                filterMaps(s.toString(), false);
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
                searchField.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Focuses the search field as the screen opens.
        searchField.requestFocus();
    }

    public void onSearchButtonClick(View v)
    {
        String query = searchField.getText().toString();
        filterMaps(query, true);
    }

    public final void filterMaps(String query, boolean hideKeyboard)
    {
        // Fresh lists on every call, so results never build on an earlier query.
        filteredSelectedItems = new ArrayList<>();
        filteredOtherItems = new ArrayList<>();

        if (query.length() > 0) {
            if (hideKeyboard) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                searchField.setFocusable(false);
            }

            query = query.toLowerCase(Locale.getDefault());
            // Each marker is kept at most once: the else-if chain stops at the first hit among
            // title prefix, title containing the query with spaces removed, description prefix and
            // description containing it.
            String trimmedQuery = query.replace(" ", "");

            for (TrackMarker marker : selectedItems) {
                String noteTitle = marker.name.toLowerCase(Locale.getDefault());
                String noteBody = marker.description.toLowerCase(Locale.getDefault());

                if (noteTitle.startsWith(query)) {
                    filteredSelectedItems.add(marker);
                } else if (noteTitle.contains(trimmedQuery)) {
                    filteredSelectedItems.add(marker);
                } else if (noteBody.startsWith(query)) {
                    filteredSelectedItems.add(marker);
                } else if (noteBody.contains(trimmedQuery)) {
                    filteredSelectedItems.add(marker);
                } else if (query.matches(marker.code)) {
                    filteredSelectedItems.add(marker);
                }
            }

            // Other markers are checked on title and description only, not on code.
            for (TrackMarker marker : otherItems) {
                String noteTitle = marker.name.toLowerCase(Locale.getDefault());
                String noteBody = marker.description.toLowerCase(Locale.getDefault());

                if (noteTitle.startsWith(query)) {
                    filteredOtherItems.add(marker);
                } else if (noteTitle.contains(trimmedQuery)) {
                    filteredOtherItems.add(marker);
                } else if (noteBody.startsWith(query)) {
                    filteredOtherItems.add(marker);
                } else if (noteBody.contains(trimmedQuery)) {
                    filteredOtherItems.add(marker);
                }
            }

            if (filteredSelectedItems.size() + filteredOtherItems.size() == 0) {
                // An empty result is logged only if it does not extend the last logged query:
                // after "xyz" is logged, typing "xyzw" adds nothing.
                if (StringUtils.isBlank(lastLoggedQuery) || !query.startsWith(lastLoggedQuery)) {
                    lastLoggedQuery = query;
                    AnalyticsLogger.logSearch("empty_map_search", query);
                }
            } else {
                lastLoggedQuery = null;
            }
        } else {
            lastLoggedQuery = null;
            // Clearing the field shows every selected marker again but leaves filteredOtherItems
            // empty, so other markers stay hidden until a query matches them.
            filteredSelectedItems = selectedItems;
        }

        adapter.reload(filteredSelectedItems, filteredOtherItems);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Find the selected marker in either result list
        String selectionName;
        String selectionRegion;

        // Positions past the selected results fall into the other list: with 3 selected results,
        // position 4 picks filteredOtherItems.get(1).
        if (i < filteredSelectedItems.size()) {
            TrackMarker marker = filteredSelectedItems.get(i);
            selectionName = marker.name;
            selectionRegion = filteredSelectedItems.get(i).name;
        } else {
            TrackMarker marker = filteredOtherItems.get(i - filteredSelectedItems.size());
            selectionName = marker.name;
            selectionRegion = filteredOtherItems.get(i - filteredSelectedItems.size()).name;
        }

        // Return the results
        Intent returnIntent = new Intent();
        returnIntent.putExtra("search_selection", selectionName);
        // The result is set before onCancelButtonClick leaves the screen, so the caller receives
        // it.
        setResult(RESULT_OK, returnIntent);

        // Reuses the cancel path to log any pending query and go back; its View argument is not
        // read, so null is accepted.
        onCancelButtonClick(null);

        // The content id is map_search_result_ followed by the marker name.
        String id = String.format("map_search_result_%s", selectionName);
        String category = "map_search_result";
        // Logs the marker's name in the id and again as the third value.
        AnalyticsLogger.logSelectContent(category, id, selectionRegion);
    }

    public void onCancelButtonClick(View v)
    {
        String query = searchField.getText().toString();
        if (!StringUtils.isBlank(query) && StringUtils.isBlank(lastLoggedQuery)) {
            // Logs a non-blank query not yet recorded before leaving, then clears the record.
            AnalyticsLogger.logSearch("map_search", query);
        }
        lastLoggedQuery = null;
        onBackPressed();
    }
}
