package dk.jaldedex.ncm;

import static host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.ViewIds;
import app.results.AppConfig;
import app.results.MenuItem2;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.SimpleProfileSelectActivity;
import dk.jaldedex.common.data.App;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import host.AppTest;

/** The start: the home screen with its buttons, drawer and the server's tiles for the profile. */
public class MainActivityTest extends AppTest {

    @Test
    public void firstRunChoosesProfileThenHomeShowsButtonsDrawerAndTiles() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // main_data's first section fills the feature buttons.
        assertEquals("Results", text(home.findViewById(ViewIds.feature_button1), ViewIds.main_button_text));
        assertEquals("Course map", text(home.findViewById(ViewIds.feature_button2), ViewIds.main_button_text));
        // The left drawer: a header row, then each menu_data section's title row and its rows.
        ListView drawer = home.findViewById(ViewIds.left_drawer);
        assertEquals("Home", ((MenuItem2) drawer.getAdapter().getItem(2)).title);
        assertEquals(1 + 5 + 30, drawer.getAdapter().getCount());

        // A first run has no profile, so the profile choice opens; choosing spectator returns it.
        ShadowActivity.IntentForResult choice = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SimpleProfileSelectActivity.class.getName(), choice.intent.getComponent().getClassName());
        SimpleProfileSelectActivity select = Robolectric.buildActivity(SimpleProfileSelectActivity.class, choice.intent).setup().get();
        select.onSpectatorButtonClick(null);
        ShadowActivity selected = shadowOf(select);
        home.onActivityResult(choice.requestCode, selected.getResultCode(), selected.getResultIntent());

        // The home feed for a spectator is the event's tile, computed by the server.
        TextView line1 = home.findViewById(ViewIds.textline1);
        waitFor(() -> line1.getText().length() > 0);
        assertEquals("Harbour City Marathon", line1.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.overlay_message_container).getVisibility());
    }

    @Test
    public void processStartDownloadsTheConfigsFilesAndANewerConfigOffersTheReset() {
        // The process reads its config anew; the installed one is older than the one the server hands out.
        App.config = null;
        App.getConfig().version = "2026-11-01 00:00:00";
        AnalyticsLogger.enabledFlags = 0;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> App.config.reset);
        File menu = new File(AppConfig.getDownloadDir(home.get()), "menu_data.xml");
        assertTrue(menu.isFile());
        assertTrue(AnalyticsLogger.isEnabled(1));

        // The next screen shown offers the reset, which drops the downloads and the config.
        home.pause().resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.exists());
        assertNull(App.config);
    }

    @Test
    public void aPushedPageOfNoKnownTypeOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", "nosuch")).setup().get();
        // Only the first run's profile choice opens.
        assertEquals(SimpleProfileSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static String text(View button, int id) {
        return ((TextView) button.findViewById(id)).getText().toString();
    }
}
