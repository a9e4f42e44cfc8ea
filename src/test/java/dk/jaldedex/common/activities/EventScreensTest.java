/*
 * Exercises the event screens through Robolectric: the event list tabs and their searches, the
 * home event list and the old status-filtered list. It also covers event links opened by a VIEW
 * intent, the event bar in normal and search mode, event select and the event menu. Tests build
 * each activity, wait for asynchronous loads and simulate clicks. They then read the next started
 * intent from the activity's shadow. Several tests set or clear static state on App or
 * ULEventsActivity before building a screen, because these screens read that static state.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static host.Wait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.resources.ViewIds;
import app.results.AppConfig;
import app.results.Event;
import app.results.Profile;
import app.results.Racer;
import app.ui.EventListFragment;
import app.ui.EventListFragment2;

import dk.jaldedex.common.data.App;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import host.AppTest;

/** The event screens: event lists, the event link entry, event bar, event select and the event menu. */
public class EventScreensTest extends AppTest {

    @Test
    public void eventListTabsSplitCompletedFromUpcomingAndSearchOpensTheEventMenu() throws Exception {
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
        // Tab 0 lists completed events and tab 1 lists upcoming ones. tab finds each by its
        // eventListType.
        EventListFragment completed = tab(list, 0);
        waitFor(() -> completed.adapter.getCount() > 0);
        assertEquals("[Harbour City Marathon, Autumn Lake Run]", titles(completed.adapter));
        EventListFragment upcoming = tab(list, 1);
        waitFor(() -> upcoming.adapter.getCount() > 0);
        assertEquals("[Spring Trail Challenge]", titles(upcoming.adapter));

        // The search menu item starts the search screen, and its intent is used to build that
        // screen.
        shadowOf(list).clickMenuItem(ViewIds.action_search);
        Intent intent = shadowOf(list).getNextStartedActivity();
        SearchEventListActivity search = Robolectric.buildActivity(SearchEventListActivity.class, intent).setup().get();
        // "harb" matches only the harbour event's title.
        search.filterEvents("harb", false);
        assertEquals("[Harbour City Marathon]", titles(search.adapter));
        // Choosing the only match starts a screen for that event.
        search.onItemClick(null, null, 0, 0);
        // The marathon has a menu, so its menu opens rather than its results.
        assertEquals(MenuBarActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // An empty query lists nothing rather than everything.
        search.filterEvents("", false);
        assertEquals(0, search.adapter.getCount());
    }

    @Test
    public void homeEventListShowsTheUpcomingTab() throws Exception {
        // The home list is expected to show the same upcoming tab as the plain event list.
        HomeEventListActivity home = Robolectric.buildActivity(HomeEventListActivity.class).setup().get();
        EventListFragment upcoming = tab(home, 1);
        waitFor(() -> upcoming.adapter.getCount() > 0);
        assertEquals("[Spring Trail Challenge]", titles(upcoming.adapter));
        // The right drawer's profile row opens the profile choice.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // Started activities queued during setup are drained first, so the next one read comes
        // from the row click.
        ListView right = home.findViewById(ViewIds.right_drawer);
        // The row view for position 1 is built by the drawer's adapter and clicked directly.
        right.getAdapter().getView(1, null, right).performClick();
        assertEquals(SimpleProfileSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Back closes the home screen and frees its single-instance slot for the next home.
        home.onBackPressed();
    }

    @Test
    public void oldEventListFiltersByStatusAndOpensResults() throws Exception {
        EventListActivityOld list = Robolectric.buildActivity(EventListActivityOld.class).setup().get();
        waitFor(() -> list.adapter.getCount() > 0);
        // Filter 1 keeps only the upcoming event. The main looper is idled so the spinner's
        // selection listener runs before the check.
        list.filterSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[Spring Trail Challenge]", titles(list.adapter));
        // The year spinner has two entries for the loaded events.
        assertEquals(2, list.yearSpinner.getAdapter().getCount());
        list.onItemClick(null, null, 0, 0);
        // Opening a row stores that event in App.eventStore before ResultActivity starts.
        assertEquals(1003, App.eventStore.eventId);
        assertEquals(ResultActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventLinkWithEntryOpensThatParticipantsResults() throws Exception {
        // The static currentInstance is cleared first, so state left by an earlier test does not
        // carry over.
        ULEventsActivity.currentInstance = null;
        ULEventsActivity events = link("eventid=1001&entryid=9103");
        waitFor(() -> events.nearMeEvents.events.size() > 0);
        // started skips intents without a component, such as the location permission prompt.
        Intent results = started(events);
        assertEquals(ResultActivity.class.getName(), results.getComponent().getClassName());
        // The link's entryid is passed on as the participant id extra, and its eventid becomes the
        // stored event.
        assertEquals(9103, results.getIntExtra("dk.jaldedex.extra_participant_id", 0));
        assertEquals(1001, App.eventStore.eventId);
        // The list hands the event over without its groups: the results load it, then open the participant.
        ResultActivity board = Robolectric.buildActivity(ResultActivity.class, results).setup().get();
        waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
        // The opened participant is the racer whose sortKey matches the linked entry id.
        assertEquals(9103, ((Racer) shadowOf(board).getNextStartedActivity().getParcelableExtra("dk.jaldedex.extra_participant_data")).sortKey);
    }

    @Test
    public void unknownEventLinkStaysOnTheListsWhoseRegistrationTabAndSearchWork() throws Exception {
        ULEventsActivity.currentInstance = null;
        // No event has id 4242, so no screen is started and the activity keeps the id from the
        // link.
        ULEventsActivity events = link("eventid=4242");
        waitFor(() -> events.nearMeEvents.events.size() > 0);
        assertNull(started(events));
        assertEquals(4242, events.eventId);

        // Near me lists the events close to the device.
        Location here = new Location("gps");
        here.setLatitude(55.70);
        here.setLongitude(12.46);
        // A position near the harbour event is delivered as if from the location service.
        events.onLocationChanged(here);
        // instantiateItem is used to get page 0, the near-me list.
        EventListFragment2 nearMe = (EventListFragment2) events.pager.getAdapter().instantiateItem(events.pager, 0);
        assertTrue(titles(nearMe.eventAdapter).contains("Harbour City Marathon"));

        // Page 2 holds events open for registration, and only event 1003 is listed.
        events.pager.setCurrentItem(2);
        waitFor(() -> events.registrationEvents.events.size() > 0);
        assertEquals(1, events.registrationEvents.events.size());
        assertEquals(1003, events.registrationEvents.events.get(0).eventId);

        events.pager.setCurrentItem(1);
        // The search is started from the list screen so it gets that screen's intent.
        shadowOf(events).clickMenuItem(ViewIds.action_search);
        ULSearchEventActivity search = Robolectric.buildActivity(ULSearchEventActivity.class,
                started(events)).setup().get();
        // Words of the title must start with the query.
        search.filterEvents("run", false);
        assertEquals("[Autumn Lake Run]", titles(search.eventAdapter));
        // "un" occurs inside "Run" but does not start any word, so nothing matches.
        search.filterEvents("un", false);
        assertEquals(0, search.eventAdapter.getCount());
    }

    @Test
    public void eventBarOpensResultsOrReturnsTheProfileInSearchMode() {
        EventBarActivity bar = Robolectric.buildActivity(EventBarActivity.class).setup().get();
        // Outside search mode, row 1 starts results with event id 1002.
        bar.onItemClick(null, null, 1, 1);
        assertEquals(1002, shadowOf(bar).getNextStartedActivity().getIntExtra("dk.jaldedex.event_id", 0));

        // In search mode, a row starts profile search for a result instead.
        Intent intent = new Intent().putExtra("dk.jaldedex.search_mode", true);
        EventBarActivity picker = Robolectric.buildActivity(EventBarActivity.class, intent).setup().get();
        picker.onItemClick(null, null, 0, 0);
        ShadowActivity.IntentForResult search = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(SearchProfileActivity.class.getName(), search.intent.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("dk.jaldedex.profile", new Profile(2, 1001));
        // Request code 100 with RESULT_OK passes the chosen profile back to the caller, and the
        // picker then finishes.
        picker.onActivityResult(100, Activity.RESULT_OK, chosen);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().hasExtra("dk.jaldedex.profile"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void eventBarWithBrokenEventDataShowsNoList() throws Exception {
        File dir = AppConfig.getDownloadDir(org.robolectric.RuntimeEnvironment.getApplication());
        dir.mkdirs();
        // Truncated event data cannot be parsed, so the bar never gets an adapter.
        Files.writeString(new File(dir, "event_data.xml").toPath(), "<EventInfo><Data>");
        EventBarActivity bar = Robolectric.buildActivity(EventBarActivity.class).setup().get();
        assertNull(bar.adapter);
    }

    @Test
    public void eventSelectStoresTheChosenEvent() {
        EventSelectActivity select = Robolectric.buildActivity(EventSelectActivity.class).setup().get();
        // Row 1 selects event 1002 and closes the screen.
        select.onItemClick(null, null, 1, 1);
        assertEquals(1002, App.getSelectedEventId());
        assertTrue(select.isFinishing());
    }

    @Test
    public void eventMenuOpensInfoFromItsUrlAndTheWebsiteInTheBrowser() {
        // The stored event and event data are cleared, so the menu builds from the selected id
        // alone.
        App.eventStore = null;
        App.eventData = null;
        App.setSelectedEventId(1001);
        MenuBarActivity menu = Robolectric.buildActivity(MenuBarActivity.class).setup().get();
        // Row 1 starts InfoActivity with the event's info URL.
        menu.onItemClick(null, null, 1, 1);
        Intent info = shadowOf(menu).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("http://localhost:8765/files/info_data.xml", info.getStringExtra("info_data_url"));
        // Row 5 hands the website to the browser through an ACTION_VIEW intent.
        menu.onItemClick(null, null, 5, 5);
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8765/files/website.html", browser.getDataString());

        // Without a stored event, an unknown selected event leaves the menu empty.
        App.eventStore = null;
        App.setSelectedEventId(4242);
        // With no data for 4242, the menu is left without an adapter.
        assertNull(Robolectric.buildActivity(MenuBarActivity.class).setup().get().adapter);
    }

    private static ULEventsActivity link(String query) {
        // The link uses the app's own scheme, with the query giving eventid and optionally
        // entryid.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("dk.jaldedex.ncm://events?" + query));
        return Robolectric.buildActivity(ULEventsActivity.class, view).setup().get();
    }

    /** The next screen of the app started (the location permission prompt is passed over). */
    private static Intent started(Activity a) {
        Intent next;
        // Intents without a component are skipped. The loop ends at the first app screen or at
        // null when none is left.
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static EventListFragment tab(androidx.fragment.app.FragmentActivity host, int type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // The first EventListFragment with the requested type is returned.
            if (f instanceof EventListFragment && ((EventListFragment) f).eventListType == type) {
                return (EventListFragment) f;
            }
        }
        // If no such tab exists, an AssertionError fails the test.
        throw new AssertionError("no tab " + type);
    }

    private static String titles(Adapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Event) adapter.getItem(i)).title);
        }
        // List.toString gives "[a, b]", and that string is what the tests compare against.
        return titles.toString();
    }
}
