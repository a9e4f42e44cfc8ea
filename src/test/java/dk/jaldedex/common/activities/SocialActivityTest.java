/*
 * Drives the social and photo screens through Robolectric against the test server, opening them as
 * the menu bar does and following taps into photo sets, the photo browser and sharing. fromDrawer
 * and next chain screens by building each one from the intent the previous one started, asserting
 * its class along the way. Feeds load in loaders, so await pumps the main looper in short steps
 * with real sleeps in between, and loading checks that no loader is still running before
 * assertions read the merged stream.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import androidx.loader.app.LoaderManager;

import app.resources.ViewIds;
import app.results.MenuItem2;
import app.results.SocialFeed;
import app.results.SocialPost;
import app.results.util.FileCache;
import app.ui.SocialFragment;

import dk.jaldedex.common.data.App;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTest;

/** Social feeds and photos on the stand-in server's posts, opened the way the app opens them. */
public class SocialActivityTest extends AppTest {

    @Test
    public void drawerSocialMergesTheNetworksNewestFirstAndARowOpensItsLink() throws Exception {
        SocialActivity social = fromDrawer("social");
        // Four networks with two posts each fill the stream; also waiting for idle loaders avoids
        // reading while a feed is still being merged.
        await(() -> social.socialStream.items.size() == 2 + 2 + 2 + 2 && !loading(social));

        List<SocialPost> posts = social.socialStream.items;
        // No post may be dated after the one before it, so the stream runs newest first, with ties
        // allowed.
        for (int i = 1; i < posts.size(); i++) {
            assertFalse(posts.get(i).date.after(posts.get(i - 1).date));
        }
        // The retweet is left out of the Twitter search.
        assertFalse(posts.stream().anyMatch(p -> p.description.startsWith("RT ")));

        // Fragment 0 is the first network's page; its item click starts a view of that post's
        // link.
        SocialFragment facebook = (SocialFragment) social.getSupportFragmentManager().getFragments().get(0);
        facebook.onItemClick(null, null, 0, 0);
        assertEquals("https://www.facebook.com/harbourmarathon/posts/9001", shadowOf(social).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNetworksReloadReplacesItsPostsInTheStream() throws Exception {
        SocialActivity social = fromDrawer("social");
        await(() -> social.socialStream.items.size() == 8 && !loading(social));
        // A feed of source 1 holding one fresh post is handed to the callbacks as if loader 1 had
        // just finished.
        SocialPost tweet = new SocialPost(1);
        tweet.date = new Date();
        SocialFeed reload = new SocialFeed(1);
        reload.addItem(tweet);
        social.groupLoaderCallbacks.onLoadFinished(LoaderManager.getInstance(social).getLoader(1), reload);
        // The source's two earlier posts are dropped and the new one added, 8 - 2 + 1 = 7; being
        // the newest, it heads the stream.
        assertEquals(8 - 2 + 1, social.socialStream.items.size());
        assertEquals(tweet, social.socialStream.items.get(0));
    }

    @Test
    public void eventMenuCatalogWithANetworkThatReturnsNothing() throws Exception {
        // The event lists hand the chosen event over in App.eventStore.
        App.eventStore = App.getEventData().findEventById(1001);
        MenuBarActivity menu = Robolectric.buildActivity(MenuBarActivity.class).setup().get();
        // Row 3 of the event menu opens the social screen for the event in App.eventStore.
        menu.onItemClick(null, null, 3, 0);
        SocialActivity social = next(menu, SocialActivity.class);
        assertEquals("http://localhost:8765/files/race_social.xml", social.dataUrl);
        // Waits on this screen's own feed, then checks the merged stream holds those two posts,
        // each of source type 0.
        await(() -> social.socialData.items.size() == 2 && !loading(social));

        // Facebook's two posts; the Twitter search found nothing, so its tab stays empty.
        assertEquals(2, social.socialStream.items.size());
        assertTrue(social.socialStream.items.stream().allMatch(p -> p.sourceType == 0));
        // The second tab keeps its title although its search returned nothing.
        assertEquals("Twitter", social.pagerAdapter.getPageTitle(1));
    }

    @Test
    public void drawerPhotosOpenASetsGridAndATapItsBrowser() throws Exception {
        SocialActivity photos = fromDrawer("photo");
        assertEquals("Photo", photos.getScreenName());
        await(() -> !photos.socialStream.items.isEmpty() && photos.loadedCount == 1);
        SocialPost set = (SocialPost) photos.socialStream.items.get(0);
        // The set's commentCount of 3 equals the number of photos the grid loads below.
        assertEquals(3, set.commentCount);

        SocialFragment page = (SocialFragment) photos.getSupportFragmentManager().getFragments().get(0);
        page.onItemClick(null, null, 0, 0);
        PhotoSetActivity grid = next(photos, PhotoSetActivity.class);
        await(() -> grid.photoSet.items.size() == 3);
        assertEquals("Along the lake", ((SocialPost) grid.photoSet.items.get(1)).location);

        GridView view = grid.findViewById(ViewIds.photoGrid);
        // Tapping grid position 1 opens the browser on that photo, so its pager starts at page 1.
        view.performItemClick(null, 1, 0);
        PhotoSetBrowserActivity browser = next(grid, PhotoSetBrowserActivity.class);
        assertEquals(1, browser.pager.getCurrentItem());
    }

    @Test
    public void browserSharesTheCurrentPhotoThroughTheFileProvider() throws Exception {
        SocialPost photo = new SocialPost(4);
        photo.setImageUrl("HTTP://localhost:8765/files/post2.png");
        SocialFeed set = new SocialFeed(4);
        set.addItem(photo);
        Intent open = new Intent().putExtra("dk.jaldedex.photoset_data", set).putExtra("dk.jaldedex.photoset_pos", 0);
        PhotoSetBrowserActivity browser = Robolectric.buildActivity(PhotoSetBrowserActivity.class, open).setup().get();
        // The page's image download fills the file cache the share reads from.
        await(() -> new FileCache(App.instance, App.getCacheDirPath()).getFileForKey(photo.imageUrl).isFile());

        // Sharing copies the cached image into the share folder and offers it as a file provider
        // URI; the intent is wrapped in a chooser, so the real one is read from EXTRA_INTENT.
        shadowOf(browser).clickMenuItem(ViewIds.action_share);
        Intent share = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://dk.jaldedex.ncm.fileprovider/share/photo_share.jpg", uri.toString());
        // The file behind the URI must exist and hold data.
        assertTrue(new File(browser.getCacheDir(), "share/photo_share.jpg").length() > 0);
    }

    /**
     * Builds a menu bar, opens a menu item of the given type and returns the social screen it
     * starts.
     */
    private static SocialActivity fromDrawer(String type) {
        MenuBarActivity host = Robolectric.buildActivity(MenuBarActivity.class).setup().get();
        MenuItem2 item = new MenuItem2();
        item.type = type;
        host.openMenuItem(item);
        return next(host, SocialActivity.class);
    }

    /**
     * Fails unless the started activity is of cls; otherwise builds it from that exact intent so
     * its extras arrive.
     */
    private static <A extends Activity> A next(Activity from, Class<A> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static boolean loading(SocialActivity social) {
        return LoaderManager.getInstance(social).hasRunningLoaders();
    }

    /**
     * Up to 200 rounds of 50 ms looper time and a 25 ms real sleep give background threads about 5
     * s; the last assert fails the test if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
