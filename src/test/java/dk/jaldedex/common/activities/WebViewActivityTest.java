/*
 * These tests open WebViewActivity and VideoWebViewActivity with intents that the app's own drawer
 * and video screen start, so each activity gets the extras the app really sends. Robolectric's
 * WebView shadow only records what it is told to load. The tests therefore read the last loaded
 * URL and call the installed WebViewClient's shouldOverrideUrlLoading directly. A link that stays
 * inside shows up as a new loaded URL; a link that goes outside shows up as a started ACTION_VIEW
 * intent.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import app.resources.ViewIds;
import app.results.MenuItem2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import host.AppTest;

/** The web pages: WebViewActivity from a drawer row, VideoWebViewActivity from the video tabs. */
public class WebViewActivityTest extends AppTest {

    /**
     * The page the Emergency drawer row opens. Tests check against it that a link was not loaded
     * inside the view.
     */
    private static final String PAGE = "http://localhost:8765/files/emergency.html";

    @Test
    public void drawerRowOpensPageAndKeepsItsHostsLinksInside() {
        WebViewActivity web = open(drawerIntent());
        WebView view = web.findViewById(ViewIds.webView);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());

        // The client returns true even for a same-host link, yet the link appears as the view's
        // latest load. So the client loads such links into the view itself, and no outside
        // activity starts.
        assertTrue(client(view).shouldOverrideUrlLoading(view, "http://localhost:8765/files/course.html"));
        assertEquals("http://localhost:8765/files/course.html", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void pdfMailAndOtherHostsGoOutside() {
        WebViewActivity web = open(drawerIntent());
        WebView view = web.findViewById(ViewIds.webView);
        // A PDF on the page's own host still leaves the app, as do a mailto link and a link to
        // another host. Each must produce a VIEW intent whose data is the link unchanged.
        for (String link : new String[] {"http://localhost:8765/files/first_aid_map.pdf",
                "mailto:medical@example.com", "https://www.example.org/first-aid"}) {
            assertTrue(client(view).shouldOverrideUrlLoading(view, link));
            Intent out = shadowOf(web).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
        }
        // None of the three links reached the view, which still shows the page it opened with.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void baseEntriesAllowMoreHostsAndUrlparIsAdded() {
        Intent intent = drawerIntent().putExtra("dk.jaldedex.config", "base:example.org,urlpar:app=1");
        WebView view = open(intent).findViewById(ViewIds.webView);
        assertTrue(client(view).shouldOverrideUrlLoading(view, "https://www.example.org/map/"));
        assertEquals("https://www.example.org/map?app=1", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkNothingLoadsAndAnAlertShows() {
        ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read as having no connection: the page must not load, and an
        // alert shows instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        WebView view = open(drawerIntent()).findViewById(ViewIds.webView);
        assertNull(shadowOf(view).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void videoPageGoesFullScreenAndBackLeavesVideoThenPage() {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Runs the work the video screen posted during setup before the play button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        videos.onVideoPlayClick(null);
        Intent intent = shadowOf(videos).getNextStartedActivity();
        VideoWebViewActivity page = Robolectric.buildActivity(VideoWebViewActivity.class, intent).setup().get();
        WebView view = page.webView;
        assertEquals("http://localhost:8765/files/live.html", shadowOf(view).getLastLoadedUrl());

        // A do-nothing callback is enough here, because the test only checks the layouts and the
        // window flags.
        WebChromeClient.CustomViewCallback callback = () -> { };
        page.videoHelper.onShowCustomView(new View(page), callback);
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.videoLayout).getVisibility());
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The first back press only leaves full screen, restoring the normal layout and clearing
        // FLAG_FULLSCREEN. The activity is not finished.
        page.onBackPressed();
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.nonVideoLayout).getVisibility());
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertFalse(page.isFinishing());

        // A link to another host is handed to an outside app, and the page stays open.
        assertTrue(client(view).shouldOverrideUrlLoading(view, "https://www.example.org/tv"));
        assertEquals("https://www.example.org/tv", shadowOf(page).getNextStartedActivity().getDataString());
        // With no video showing, back now finishes the activity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** The Emergency row of the left drawer (menu_data), tapped on a drawer screen. */
    private static Intent drawerIntent() {
        // A fresh VideoActivity serves only as a screen that carries the drawer.
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ListView drawer = screen.findViewById(ViewIds.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object row = drawer.getAdapter().getItem(i);
            // Each row titled Emergency is clicked. getNextStartedActivity then returns the first
            // intent these clicks started, or null if no row matched.
            if (row instanceof MenuItem2 && "Emergency".equals(((MenuItem2) row).title)) {
                drawer.performItemClick(null, i, i);
            }
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    private static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }
}
