/*
 * Drives the results screens through Robolectric against the test server: the leaderboard with
 * paging, filters and live reload, an event handed over by id only, the version check, participant
 * search, a participant's detail with favourites, push, share and links, and the signed-in user's
 * own results. Screens read the chosen event from the static App.eventStore, which noEventChosen
 * clears around every test so none leaks into the next. Loads run in the background, so tests wait
 * with waitFor and advance the paused main looper with idle or idleFor to fire countdowns and
 * splash timers. names and dialogTexts turn lists and shown dialogs into single strings to assert
 * on.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.Wait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.Event;
import app.results.LoginLoader;
import app.results.Racer;
import app.results.UserProfile;
import app.results.util.FavoritesStore;
import app.ui.ResultFragment;

import dk.jaldedex.common.data.App;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppTest;

/** Results pages, participant search, a participant's result and the signed-in user's results, on the stand-in server. */
public class ResultScreensTest extends AppTest {

    /** No event is chosen before or after a test. */
    @Before
    @After
    public void noEventChosen() {
        // The field is static, so clearing it both before and after each test keeps the outcome
        // independent of test order.
        App.eventStore = null;
    }

    @Test
    public void resultsShowTheLeaderboardLoadMoreAFilterAndRefreshWhileLive() throws Exception {
        ResultActivity results = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // The pager's current page fragment holds the list, both spinners and the loader the test
        // inspects.
        ResultFragment board = (ResultFragment) results.pagerAdapter.findPageFragment(results.pager);
        waitFor(() -> board.resultData != null);
        // TopResults is 3: the marathon's first three, then a row that loads up to 25 once shown.
        board.listView.setSelection(3);
        // The list now holds five entries while recordCount is 25, so recordCount is the server's
        // total, not the size of the loaded list.
        waitFor(() -> board.resultData.entries.size() == 5);
        assertEquals(25, board.recordCount);
        assertEquals("[Mikkel Sand, Jonas Holm, Anna Berg, Sofie Lund, Peter Krag]", names(board.resultData.entries));

        // idle lets the distance change settle before the category spinner moves.
        board.distanceSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        board.categorySpinner.setSelection(2);
        waitFor(() -> board.resultData.entries.size() == 2);
        assertEquals("[Maja Friis, Karen Vik]", names(board.resultData.entries));

        // The event is live: the countdown loads the standings again after the reload interval.
        Object before = board.loader;
        // Advancing the clock 61 seconds fires the countdown, which replaces the loader with a new
        // object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(board.loader != before);

        // The search menu item starts the participant search as a plain activity, not for a
        // result.
        shadowOf(results).clickMenuItem(ViewIds.action_search);
        assertEquals(SearchParticipantActivity.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEventWithoutDistancesIsFetchedShowsItsSplashAndOpensThePendingParticipant() throws Exception {
        // List screens hand over an event by id and date only.
        App.eventStore = new Event(1002, new Date());
        // The extra names a participant to open once the event has been fetched.
        Intent push = new Intent().putExtra("dk.jaldedex.extra_participant_id", 9212);
        ResultActivity results = Robolectric.buildActivity(ResultActivity.class, push).setup().get();
        // splashTimer is set once the fetched event is shown, so by then its groups are in and the
        // participant screen has been started.
        waitFor(() -> results.splashTimer != null);
        assertEquals(2, results.event.groups.size());
        assertEquals(View.VISIBLE, results.findViewById(ViewIds.splashLayout).getVisibility());
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(ParticipantActivity.class.getName(), detail.getComponent().getClassName());
        // The pending participant is passed on as a Racer whose sortKey is the id from the push
        // extra.
        assertEquals(9212, ((Racer) detail.getParcelableExtra("dk.jaldedex.extra_participant_data")).sortKey);
        // The event's splash time (2 s) closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, results.findViewById(ViewIds.splashLayout).getVisibility());
    }

    @Test
    public void anAppOlderThanTheEventDataAsksForIsToldSo() throws Exception {
        // The shared session's mode is set to 2 only for this test; the finally puts back 1 so
        // later tests see the usual value even if an assertion fails.
        App.getEventData().session.mode = 2;
        try {
            ResultActivity results = Robolectric.buildActivity(ResultActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // dialogTexts gathers every text of every showing dialog, so the title only has to
            // occur somewhere in it.
            assertTrue(dialogTexts().contains(results.getString(StringIds.app_wrong_version_title)));
        } finally {
            App.getEventData().session.mode = 1;
        }
    }

    @Test
    public void searchSaysWhenNothingMatchesThenFindsByNameAndOpensTheParticipant() throws Exception {
        // As the results screen leaves it after choosing the finished event.
        App.eventStore = App.getEventData().findEventById(1002);
        SearchParticipantActivity search = Robolectric.buildActivity(SearchParticipantActivity.class).setup().get();
        search.searchText.setText("zz");
        // Here the search runs from the button click, so text is set first and the handler called
        // after.
        search.onSearchButtonClick(null);
        waitFor(() -> search.getString(StringIds.results_search_no_results_message).equals(ShadowToast.getTextOfLatestToast()));
        // A new query asks the server again rather than taking the last answer.
        search.searchText.setText("berg");
        search.onSearchButtonClick(null);
        waitFor(() -> search.adapter.getCount() > 0);
        // Clicking row 0 starts the participant screen with the chosen Racer in an extra.
        search.onItemClick(null, null, 0, 0);
        Racer anna = shadowOf(search).getNextStartedActivity().getParcelableExtra("dk.jaldedex.extra_participant_data");
        assertEquals("Anna Berg", anna.getFullNameText());
    }

    @Test
    public void participantShowsSplitsKeepsAFavouriteAndSharesItsResult() throws Exception {
        ParticipantActivity p = openAnna();
        // Opened with only a bib number, the screen fills the participant from the server,
        // including time, lap count and the split count as text.
        assertEquals("43:48", p.participant.result.getDisplayTime());
        assertEquals(2, p.participant.result.getLapCount());
        assertEquals("3", p.participant.result.getSplitCountText());

        // The first click adds the bib to the favourites file, whose name carries the event id.
        p.onFavoriteButtonClick(null);
        assertEquals("60012", FavoritesStore.load(p, "favorites1002.txt"));
        // The share text joins name, time and place, and an image stream is attached.
        Intent share = p.buildShareIntent();
        assertEquals("Anna Berg finished in 43:48, place 3", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        // Dropping the favourite unsubscribes; a runner never subscribed stays so.
        p.onFavoriteButtonClick(null);
        // The second click removes the favourite; a progress dialog may show while unsubscribing,
        // and the wait also passes if it never appeared.
        waitFor(() -> p.progressDialog == null || !p.progressDialog.isShowing());
        assertEquals("", FavoritesStore.load(p, "favorites1002.txt"));
        assertEquals(false, p.isPushSubscribed());
    }

    @Test
    public void participantLinksGoToThisMachinesServer() throws Exception {
        ParticipantActivity p = openAnna();
        // Subscribing stores the bib in the event's channel file, kept apart from the favourites
        // file.
        p.togglePushSubscription();
        waitFor(p::isPushSubscribed);
        assertEquals("60012", FavoritesStore.load(p, "channels1002.txt"));

        // The diploma opens as a URL; reading it back checks that the server renders this
        // participant's distance and time.
        p.onDiplomaButtonClick(null);
        String diploma = shadowOf(p).getNextStartedActivity().getDataString();
        assertTrue(FavoritesStore.readUrl(new URL(diploma)).contains("Anna Berg finished the 10 km in 0:43:48"));

        p.onProfileButtonClick(null);
        assertEquals("http://localhost:8765/files/runner.html", shadowOf(p).getNextStartedActivity().getDataString());
        p.onPhotoButtonClick(null);
        assertEquals(2, ((app.results.SocialFeed) shadowOf(p).getNextStartedActivity().getParcelableExtra("dk.jaldedex.photoset_data")).items.size());

        // The video button turns enabled later, so the test waits for it before clicking.
        waitFor(() -> p.videoButton.isEnabled());
        p.onVideoButtonClick(null);
        Intent video = shadowOf(p).getNextStartedActivity();
        assertEquals("Video", video.getStringExtra("dk.jaldedex.video_title"));
        // The path carries a time offset after "#t=" into the event's clip.
        assertTrue(video.getStringExtra("dk.jaldedex.video_path").startsWith("http://localhost:8765/files/finish_1002.mp4#t="));
    }

    @Test
    public void aLiveParticipantIsReloadedOnACountdown() throws Exception {
        App.eventStore = App.getEventData().findEventById(1001);
        Racer mikkel = new Racer();
        mikkel.bibNumber = 50101;
        ParticipantActivity p = Robolectric.buildActivity(ParticipantActivity.class,
                new Intent().putExtra("dk.jaldedex.extra_participant_data", mikkel)).setup().get();
        // countDownTimer is set here because this participant is still running in the live event.
        waitFor(() -> p.countDownTimer != null);
        // Mikkel is still running: the countdown asks the server again after the reload interval.
        Object before = p.resultsData;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A new resultsData object shows the countdown's reload has landed.
        waitFor(() -> p.resultsData != before);
    }

    @Test
    public void myResultsListsTheSignedInUsersFinishedRacesByYear() throws Exception {
        MyResultsActivity signedOut = Robolectric.buildActivity(MyResultsActivity.class).setup().get();
        // With no stored profile there are no rows once every loader has settled.
        waitFor(() -> !androidx.loader.app.LoaderManager.getInstance(signedOut).hasRunningLoaders());
        assertEquals(0, signedOut.adapter.getCount());
        // Signed in the way ProfileLoginActivity does it: the login answer stored as the profile.
        UserProfile anna = (UserProfile) new LoginLoader(signedOut, "anna.berg@example.com", "Marathon26").loadInBackground();
        UserProfile.saveToPrefs(anna);
        MyResultsActivity mine = Robolectric.buildActivity(MyResultsActivity.class).setup().get();
        waitFor(() -> mine.results.size() > 0);
        assertEquals(1, mine.results.size());
        assertEquals("Autumn Lake Run", mine.results.get(0).title);
        // The year filter offers the all-years entry followed by the single year of the one
        // finished race.
        assertEquals("[All years, 2026]", mine.yearOptions().toString());

        // Clicking a result both sets App.eventStore to that race's event and starts the
        // participant screen with its racer.
        mine.onItemClick(null, null, 0, 0);
        Racer racer = shadowOf(mine).getNextStartedActivity().getParcelableExtra("dk.jaldedex.extra_participant_data");
        assertEquals(60012, racer.bibNumber);
        assertEquals(1002, App.eventStore.eventId);
    }

    /**
     * Opens the participant screen for a bib in event 1002 and returns once its first results have
     * loaded.
     */
    private ParticipantActivity openAnna() throws Exception {
        App.eventStore = App.getEventData().findEventById(1002);
        Racer anna = new Racer();
        anna.bibNumber = 60012;
        Intent intent = new Intent().putExtra("dk.jaldedex.extra_participant_data", anna);
        ParticipantActivity p = Robolectric.buildActivity(ParticipantActivity.class, intent).setup().get();
        waitFor(() -> p.resultsData != null);
        return p;
    }

    /**
     * Joins full names in list order into a string such as "[A, B]" for one assertion.
     */
    private static String names(List<Racer> racers) {
        List<String> names = new ArrayList<>();
        for (Racer racer : racers) {
            names.add(racer.getFullNameText());
        }
        return names.toString();
    }

    /**
     * Appends the text of every TextView in each dialog still showing, each followed by '|';
     * closed dialogs and those without a window are skipped.
     */
    private static String dialogTexts() {
        StringBuilder texts = new StringBuilder();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts.toString();
    }

    /**
     * Walks the tree depth first, visiting a group's children in index order.
     */
    private static void collect(View v, StringBuilder texts) {
        if (v instanceof android.widget.TextView) {
            texts.append(((android.widget.TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main looper while loaders work in the background, until the condition holds. */
}
