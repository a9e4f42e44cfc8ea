package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import dk.jaldedex.common.activities.NewsActivity;
import dk.jaldedex.common.activities.ParticipantActivity;
import dk.jaldedex.common.activities.PhotoSetActivity;
import dk.jaldedex.common.activities.ResultActivity;
import dk.jaldedex.common.activities.SocialActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTest;

/** Each loader against the stand-in server: the records it returns for a chosen query, and a miss. */
public class LoadersTest extends AppTest {

    private ResultActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(ResultActivity.class).get();
    }

    private static <A extends Activity> A activity(Class<A> cls) {
        return Robolectric.buildActivity(cls).get();
    }

    private Event event(int id) {
        EventList list = (EventList) new EventListLoader2(host, AppSettings.buildApiUrl() + "&method=eventinfo&eventid=" + id + "&fullinfo=true").loadInBackground();
        return list.findEventById(id);
    }

    private static List<Integer> bibs(List<Racer> racers) {
        List<Integer> bibs = new ArrayList<>();
        for (Racer r : racers) {
            bibs.add(Integer.parseInt(r.bib));
        }
        return bibs;
    }

    @Test
    public void eventListsAndEventInfo() {
        Event marathon = event(1001);
        assertEquals("Harbour City Marathon", marathon.title);
        assertEquals(2, marathon.groups.size());
        EventList all = (EventList) new EventListLoader2(host, AppSettings.buildMapApiUrl() + "&method=eventlist_all").loadInBackground();
        assertEquals(3, all.events.size());
        assertEquals(null, event(4242));
    }

    @Test
    public void resultsSearchAndParticipant() {
        Event lake = event(1002);
        String api = AppSettings.buildApiUrl() + "&eventid=1002";
        RaceTracker standings = (RaceTracker) new ResultsLoader(host, 13, api + "&method=lateststandings&distance=10K", lake).loadInBackground();
        assertEquals("13", standings.entries.get(0).bib);

        List<Racer> found = (List<Racer>) new SearchLoader(host, "holm", lake, false).loadInBackground();
        assertEquals(List.of(11), bibs(found));
        List<Racer> none = (List<Racer>) new SearchLoader(host, "9999", lake, false).loadInBackground();
        assertTrue(none == null || none.isEmpty());

        StateHolder<List<Racer>> profiles = (StateHolder<List<Racer>>) new ProfileSearchLoader(host, "Harbour Runners", lake, false).loadInBackground();
        assertEquals(List.of(12, 13), bibs(profiles.value));

        Racer anna = new Racer();
        anna.bibNumber = 60012;
        RaceTracker one = (RaceTracker) new ResultsLoader2(host, lake, anna, 0, false).loadInBackground();
        assertEquals(List.of(12), bibs(one.entries));
        assertEquals(2, one.entries.get(0).result.laps.size());

        ResultsLoader4 participant = new ResultsLoader4(host, lake, "search_onregid=60012");
        RaceTracker splits = (RaceTracker) participant.loadInBackground();
        assertEquals(List.of(12), bibs(splits.entries));
        assertEquals(null, new ResultsLoader4(host, lake, "search_onregid=777").loadInBackground());

        RaceTracker tracker = (RaceTracker) new EventResultsLoader(host, 1002, "60012", AppSettings.buildApiUrl()).loadInBackground();
        assertEquals(List.of(12), bibs(tracker.entries));
    }

    @Test
    public void signInProfileAndTheUsersLists() {
        UserProfile anna = (UserProfile) new LoginLoader(host, "anna.berg@example.com", "Marathon26").loadInBackground();
        assertEquals("ID4711AB", anna.identityId);
        UserProfile refused = (UserProfile) new LoginLoader(host, "anna.berg@example.com", "wrong").loadInBackground();
        assertTrue(refused == null || refused.identityId == null || refused.identityId.isEmpty());

        UserProfile profile = (UserProfile) new ProfileLoader(host, "ID4711AB").loadInBackground();
        assertEquals("Anna", profile.firstName);

        List<Event> results = new ResultsLoader3(0, host, "ID4711AB").loadInBackground();
        assertFalse(results.isEmpty());
        List<Event> registrations = new ResultsLoader3(2, host, "ID4711AB").loadInBackground();
        assertFalse(registrations.isEmpty());
        List calendar = new EventListLoader(host, 0).loadInBackground();
        assertFalse(calendar.isEmpty());
        List workouts = new EventListLoader(host, 1).loadInBackground();
        assertFalse(workouts.isEmpty());
    }

    @Test
    public void feedsNewsAndPhotos() {
        Catalog catalog = (Catalog) new FeedLoader(host, "http://localhost:8765/files/info_data.xml").loadInBackground();
        assertNotNull(catalog);

        Profile spectator = new Profile(1, 1001);
        ProfileList tiles = (ProfileList) new FeedLoader(host, spectator).loadInBackground();
        assertFalse(tiles.profiles.isEmpty());

        EventSummaryList videos = (EventSummaryList) new FeedLoader(activity(ParticipantActivity.class), event(1001)).loadInBackground();
        assertNotNull(videos);

        List<NewsFeed.NewsEntry> news = (List<NewsFeed.NewsEntry>) new NewsFeedLoader(activity(NewsActivity.class), "http://localhost:8765/rss/news").loadInBackground();
        assertEquals("Course is open for spectators", news.get(0).title);
        List<NewsFeed.NewsEntry> noFeed = (List<NewsFeed.NewsEntry>) new NewsFeedLoader(activity(NewsActivity.class), "http://localhost:8765/rss/none").loadInBackground();
        assertTrue(noFeed == null || noFeed.isEmpty());
    }

    @Test
    public void socialFeedsAndPhotoSet() {
        ResultList social = ((Catalog) new FeedLoader(host, "http://localhost:8765/files/social_data.xml").loadInBackground()).getByKey("en");
        SocialActivity screen = activity(SocialActivity.class);
        SocialFeed facebook = (SocialFeed) new FeedLoader(screen, social.items.get(0).getSection(0)).loadInBackground();
        assertEquals(2, facebook.items.size());
        SocialFeed twitter = (SocialFeed) new FeedLoader(screen, social.items.get(1).getSection(0)).loadInBackground();
        assertFalse(twitter.items.isEmpty());

        DrawerConfig flickr = ((Catalog) new FeedLoader(host, "http://localhost:8765/files/photo_data.xml").loadInBackground()).getByKey("en").first();
        MenuItem2 photos = flickr.getSection(0).items.get(2);
        SocialPost set = new SocialPost(4);
        set.id = "72157700000000001";
        SocialFeed pictures = (SocialFeed) new PhotoSetLoader(activity(PhotoSetActivity.class), photos, set).loadInBackground();
        assertEquals(3, pictures.items.size());
        set.id = "1";
        SocialFeed none = (SocialFeed) new PhotoSetLoader(activity(PhotoSetActivity.class), photos, set).loadInBackground();
        assertTrue(none == null || none.items.isEmpty());
    }
}
