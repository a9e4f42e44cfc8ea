/*
 * Robolectric tests that reach the info, quick info, schedule, training, news and post screens the
 * way a user does, then check what each screen shows and which screen a row tap starts. Most tests
 * go through fromDrawer. It builds the home screen, taps a drawer row, and hands the started
 * intent to start, which builds the activity that intent names. next pops the intent an activity
 * just started and fails if there is none. titles flattens a pager's page titles into one
 * comma-joined string, so one assertion checks a whole tab set. Screens fed by the local server
 * load in the background, so tests poll with waitFor before reading their adapters.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static host.Wait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import app.resources.ViewIds;
import app.results.AppConfig;
import app.results.MenuItem2;
import app.results.NewsFeed;
import app.results.NewsFeedHandler;
import app.ui.InfoListFragment;
import app.ui.NewsFragment;
import app.ui.ProgramListFragment;

import dk.jaldedex.common.data.App;
import dk.jaldedex.ncm.MainActivity;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import host.AppTest;

/** Info, quick info, schedule, training, news and posts, opened from the drawer or the event menu. */
public class InfoNewsPostTest extends AppTest {

    @Test
    public void drawerInfoShowsGroupsAndOpensARowByItsType() throws Exception {
        InfoActivity info = (InfoActivity) fromDrawer("Race info");
        assertEquals("Race,Practical", titles(info.viewPager.getAdapter()));
        // Fragment 0 is the first page's list, the "Race" group, and its fourth row (position 3)
        // is the one tapped below.
        InfoListFragment race = (InfoListFragment) info.getSupportFragmentManager().getFragments().get(0);
        assertEquals(4, race.adapter.getCount());
        race.onItemClick(null, null, 3, 3); // "Course video"
        // A video row goes to the video web view rather than the plain web view.
        assertEquals(VideoWebViewActivity.class.getName(), next(info).getComponent().getClassName());
    }

    @Test
    public void eventMenuInfoRowLoadsItsCatalogFromTheServer() throws Exception {
        // The menu starts with no stored event and event 1001 selected, so its rows come from that
        // event.
        App.eventStore = null;
        App.setSelectedEventId(1001);
        MenuBarActivity menu = Robolectric.buildActivity(MenuBarActivity.class).setup().get();
        ListView list = menu.findViewById(ViewIds.list);
        int row = 0;
        // The row is found by title rather than by position, so menu order does not matter, but
        // the loop assumes such a row exists.
        while (!"Race guide".equals(((MenuItem2) list.getAdapter().getItem(row)).title)) {
            row++;
        }
        menu.onItemClick(list, null, row, 0);
        Intent intent = next(menu);
        // The menu row carries no catalog, only the URL on the local test server that InfoActivity
        // fetches.
        assertEquals("http://localhost:8765/files/race_guide.xml", intent.getStringExtra("info_data_url"));
        InfoActivity info = (InfoActivity) start(intent);
        // The catalog is downloaded and parsed in the background, and the pager stays empty until
        // that ends.
        waitFor(() -> info.pagerAdapter.getCount() > 0);
        assertEquals("Race day,Spectators", titles(info.viewPager.getAdapter()));
        // With two groups loaded, the activity reports itself as multi-page.
        assertTrue(info.multiPage);
    }

    @Test
    public void aCatalogTheServerDoesNotHaveLeavesNoPagesAndAnAlert() throws Exception {
        // The file is not on the local server, so the failure shows as an alert dialog; the test
        // waits for it before checking that no page was made.
        InfoActivity info = (InfoActivity) start(new Intent(App.instance, InfoActivity.class)
                .putExtra("info_data_url", "http://localhost:8765/files/no_such_guide.xml"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(0, info.pagerAdapter.getCount());
    }

    @Test
    public void quickInfoShowsTheSelectedEventsGroups() throws Exception {
        // Event 1002 is selected only while the screen is built. Setting 1001 back before the
        // assertion shows that the screen kept the groups it read when it was created.
        App.setSelectedEventId(1002);
        InfoBarActivity bar = (InfoBarActivity) fromDrawer("Quick info");
        App.setSelectedEventId(1001);
        assertEquals("Lake run,After", titles(bar.viewPager.getAdapter()));
    }

    @Test
    public void scheduleAndTrainingShowTheirDaysAndOpenLinkedRows() throws Exception {
        ProgramActivity schedule = (ProgramActivity) fromDrawer("Schedule");
        assertEquals("Saturday,Sunday", titles(schedule.viewPager.getAdapter()));
        ProgramListFragment saturday = (ProgramListFragment) schedule.getSupportFragmentManager().getFragments().get(0);
        assertEquals(3, saturday.adapter.getCount());
        // A row with a link opens a web view, with the link in the url_string extra.
        saturday.onItemClick(null, null, 1, 1); // "Course talk" has a link
        assertEquals("http://localhost:8765/files/course.html", next(schedule).getStringExtra("dk.jaldedex.url_string"));

        // Training reuses ProgramActivity, and its action bar title and day titles show which data
        // set it was started with.
        ProgramActivity training = (ProgramActivity) fromDrawer("Training");
        assertEquals("Training", training.getSupportActionBar().getTitle().toString());
        assertEquals("Beginner,Advanced", titles(training.viewPager.getAdapter()));
    }

    @Test
    public void newsTabsReadTheServersFeedsAndOpenStoriesByTheirMode() throws Exception {
        NewsActivity news = (NewsActivity) fromDrawer("News");
        assertEquals("News,Results,Clubs", titles(news.pager.getAdapter()));
        NewsFragment first = (NewsFragment) news.getSupportFragmentManager().getFragments().get(0);
        // The first tab reads its feed from the local server in the background.
        waitFor(() -> first.adapter.getCount() > 0);
        assertEquals("Course is open for spectators", ((NewsFeed.NewsEntry) first.adapter.getItem(0)).title);
        // No EXTRA: a page made from the story with the catalog's style sheet.
        first.onItemClick(null, null, 0, 0);
        // The html extra holds a page built from the entry: the title as a heading and the
        // catalog's image style rule.
        String html = next(news).getStringExtra("dk.jaldedex.html_string");
        assertTrue(html.contains("<h1>Course is open for spectators</h1>") && html.contains("img{width:100%}"));

        // A pager page off screen is only created once the pager moves to it.
        news.pager.setCurrentItem(2);
        // fragment finds the page by the tag the pager adapter gives it.
        NewsFragment clubs = (NewsFragment) fragment(news, 2);
        waitFor(() -> clubs.adapter.getCount() == 2);
        clubs.onItemClick(null, null, 1, 1);
        // A clubs story opens outside the app, as an ACTION_VIEW intent with the story's link as
        // its data.
        Intent browser = next(news);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost:8765/rss/clubs/club-relay.html", browser.getDataString());
    }

    @Test
    public void newsThatCannotBeReadClosesTheScreen() throws Exception {
        File dir = AppConfig.getDownloadDir(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        // The truncated news_data.xml is written before the activity exists. The activity cannot
        // parse it and finishes during setup instead of showing empty tabs.
        Files.writeString(new File(dir, "news_data.xml").toPath(), "<CONTENT><LANGUAGE>");
        assertTrue(Robolectric.buildActivity(NewsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void feedsParsedAtTheSameTimeStayApart() throws Exception {
        // One handler is left in the middle of an item while a second handler runs a whole parse,
        // and then the item is closed. The first channel must hold exactly its own one item, so
        // the two handlers share no parse state.
        NewsFeedHandler first = new NewsFeedHandler();
        first.startElement("", "channel", "channel", new AttributesImpl());
        first.startElement("", "item", "item", new AttributesImpl());
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(new NewsFeedHandler());
        reader.parse(new InputSource(new StringReader("<rss><channel><item><title>Other</title></item></channel></rss>")));
        first.endElement("", "item", "item");
        assertEquals(1, first.currentChannel.items.size());
    }

    @Test
    public void postsOpenInTheBrowserTheVideoViewOrTheWebView() throws Exception {
        PostActivity posts = (PostActivity) fromDrawer("Posts");
        // Four posts: row 0 is a page, row 2 a video, row 3 an external link, and each kind opens
        // a different target.
        assertEquals(4, posts.adapter.getCount());
        posts.onItemClick(null, null, 0, 0);
        assertEquals(WebViewActivity.class.getName(), next(posts).getComponent().getClassName());
        posts.onItemClick(null, null, 2, 2);
        assertEquals(VideoWebViewActivity.class.getName(), next(posts).getComponent().getClassName());
        posts.onItemClick(null, null, 3, 3);
        // An external post is checked by its data URI, since no app component is named.
        assertEquals("http://localhost:8765/files/website.html", next(posts).getDataString());
    }

    /** Opens a left-drawer row of the home screen the way a tap does, and starts its screen. */
    private static Activity fromDrawer(String title) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = home.findViewById(ViewIds.left_drawer);
        shadowOf(home).clearNextStartedActivities(); // the first run's profile choice
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object row = drawer.getAdapter().getItem(i);
            if (row instanceof MenuItem2 && title.equals(((MenuItem2) row).title)) {
                // openMenuItem is the path a tap takes, so the intent that follows is the one the
                // drawer itself produces.
                home.openMenuItem((MenuItem2) row);
                return start(next(home));
            }
        }
        // Reached only when no MenuItem2 row has that title; rows of other types are skipped.
        throw new AssertionError("No drawer row " + title);
    }

    private static Intent next(Activity a) {
        // Pops the next started intent from the shadow's queue, so each call sees a new start. The
        // assertion turns "nothing started" into a clear failure.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static Activity start(Intent intent) throws Exception {
        // The activity class is read from the intent, so callers go from a tap to the started
        // screen without naming it.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Idling the main looper runs work posted during creation before the caller inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Fragment fragment(NewsActivity news, int position) {
        // Pending fragment work runs first, so a page made by setCurrentItem exists before the
        // lookup; with no such page the lookup gives null.
        shadowOf(Looper.getMainLooper()).idle();
        return news.getSupportFragmentManager().findFragmentByTag("android:switcher:" + news.pager.getId() + ":" + position);
    }

    /**
     * Example: three pages titled News, Results and Clubs give "News,Results,Clubs"; an empty
     * adapter gives "".
     */
    private static String titles(PagerAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            s.append(i > 0 ? "," : "").append(adapter.getPageTitle(i));
        }
        return s.toString();
    }

}
