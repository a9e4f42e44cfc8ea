package dk.jaldedex.ncm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.ViewIds;
import app.results.MenuItem2;

import dk.jaldedex.common.activities.SimpleProfileSelectActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start: the home screen with its buttons, drawer and the server's tiles for the profile. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        stubserver.StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        stubserver.StubServer.stop();
    }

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
        for (int i = 0; i < 100 && line1.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("Harbour City Marathon", line1.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(ViewIds.overlay_message_container).getVisibility());
    }

    private static String text(View button, int id) {
        return ((TextView) button.findViewById(id)).getText().toString();
    }
}
