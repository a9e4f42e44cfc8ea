/*
 * Calls each loader's loadInBackground directly, with activities built by Robolectric but not
 * started, against the local server on port 8765.
 */
package app.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dk.jaldedex.common.activities.NewsActivity;
import dk.jaldedex.common.activities.PhotoSetActivity;
import dk.jaldedex.common.activities.ResultActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTest;

/** Misses no screen test reaches: an unknown participant, news feed or photo set gives nothing. */
public class LoadersTest extends AppTest {

    @Test
    public void unknownParticipantFeedAndPhotoSetGiveNothing() {
        ResultActivity host = Robolectric.buildActivity(ResultActivity.class).get();
        // The event list is loaded first because the results loader needs event 1002 from it.
        // Registration id 777 must match no participant, so the result is null.
        EventList lake = (EventList) new EventListLoader2(host, AppSettings.buildApiUrl() + "&method=eventinfo&eventid=1002&fullinfo=true").loadInBackground();
        assertEquals(null, new ResultsLoader4(host, lake.findEventById(1002), "search_onregid=777").loadInBackground());

        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).get();
        List<?> noFeed = (List<?>) new NewsFeedLoader(news, "http://localhost:8765/rss/none").loadInBackground();
        assertTrue(noFeed == null || noFeed.isEmpty());

        // The photo source is item 2 of the first section of the first "en" entry in the photo
        // data file.
        DrawerConfig flickr = ((Catalog) new FeedLoader(host, "http://localhost:8765/files/photo_data.xml").loadInBackground()).getByKey("en").first();
        SocialPost set = new SocialPost(4);
        // Set id "1" must give no photos, so the feed is null or empty.
        set.id = "1";
        SocialFeed none = (SocialFeed) new PhotoSetLoader(Robolectric.buildActivity(PhotoSetActivity.class).get(), flickr.getSection(0).items.get(2), set).loadInBackground();
        assertTrue(none == null || none.items.isEmpty());
    }
}
