/*
 * Robolectric tests for three live trackers, each opened for one racer. participant retraces the
 * app's route to a racer: it builds the home screen, opens results with no stored event, waits
 * until the list loaded in the background shows the racer, taps that row, and returns the intent
 * the results screen starts. Each test builds the participant screen, or points the same intent at
 * a tracker with setClass. It then waits for the map or the data before it checks route points,
 * the marker's place, the camera, splits and heart rate. find walks the view tree for the racer's
 * row, and idle drains the main looper after spinner changes.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static host.Wait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.time.Duration;

import app.resources.R;
import app.resources.ViewIds;
import app.results.Racer;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import dk.jaldedex.common.data.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTest;
import host.HeartRateStrap;

/** Trackers of the live marathon, opened for a participant from the results as the app does. */
public class LiveTrackingTest extends AppTest {

    /** The start, results (the drawer's row), the racer's row: the participant screen's start intent. */
    private static Intent participant(String name) {
        // The home screen instance is not kept; only building it matters before results open.
        Robolectric.buildActivity(dk.jaldedex.ncm.MainActivity.class).setup();
        App.eventStore = null;
        Activity results = Robolectric.buildActivity(ResultActivity.class).setup().get();
        // One-element arrays let find, called inside the waitFor lambda, hand back the list and
        // the row it found.
        AdapterView<?>[] list = new AdapterView<?>[1];
        int[] row = new int[1];
        // Results arrive in the background, so the view tree is searched again on each poll until
        // a shown list holds the racer.
        waitFor(() -> find(results.getWindow().getDecorView(), name, list, row));
        // performItemClick goes through the list's click listener, the same handler a tap reaches.
        list[0].performItemClick(null, row[0], 0);
        return shadowOf(results).getNextStartedActivity();
    }

    @Test
    public void liveTrackerPlacesTheRacerOnTheRouteAndFollowsHer() {
        ParticipantActivity anna = Robolectric.buildActivity(ParticipantActivity.class, participant("Anna Berg")).setup().get();
        shadowOf(anna).clickMenuItem(R.id.action_map);
        // The tracker is built from the intent that the participant screen's map action starts.
        LiveTrackerActivity tracker = Robolectric.buildActivity(LiveTrackerActivity.class, shadowOf(anna).getNextStartedActivity()).setup().get();
        // The map and the markers are set up in the background, and both must exist before
        // anything is read.
        waitFor(() -> tracker.map != null && tracker.markers != null);

        // The whole 42.195 km route (two laps) and Anna on her second lap, between 28.1 km and 31.6 km.
        assertEquals(13, tracker.map.getPolylines().get(0).getPoints().size());
        LatLng at = MapsActivityTest.marker(tracker.map, "Anna Berg").getPosition();
        // The position is the failure message, so a failed range check shows where the marker
        // landed.
        assertTrue(at.toString(), at.latitude > 55.689 && at.latitude < 55.6975 && at.longitude > 12.593 && at.longitude < 12.599);

        // The second lap alone: its 7 points; following Anna centres the camera on her.
        ((Spinner) tracker.findViewById(ViewIds.spinner1)).setSelection(2);
        ((Spinner) tracker.findViewById(ViewIds.spinner2)).setSelection(1);
        // Spinner selections reach their listeners through posted work, so the looper is drained
        // before the map is read.
        idle();
        assertEquals(7, tracker.map.getPolylines().get(0).getPoints().size());
        Marker followed = MapsActivityTest.marker(tracker.map, "Anna Berg");
        assertTrue(followed.isInfoWindowShown());
        assertEquals(15f, tracker.map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void ultimateTrackerShowsTheVenueAndTheRacer() {
        // The participant's extras are kept, but the ultimate tracker is started in place of the
        // participant screen.
        Intent intent = participant("Anna Berg").setClass(App.instance, MapsActivityUL.class);
        MapsActivityUL tracker = Robolectric.buildActivity(MapsActivityUL.class, intent).setup().get();
        waitFor(() -> tracker.googleMap != null && tracker.favMarkers != null);

        GoogleMap map = tracker.googleMap;
        assertEquals(7, map.getPolylines().get(0).getPoints().size());
        // Besides the 7-point route, the venue has two circles.
        assertEquals(2, map.getCircles().size());
        ((Spinner) tracker.findViewById(ViewIds.spinner2)).setSelection(1);
        idle();
        Marker anna = MapsActivityTest.marker(map, "Anna Berg");
        assertTrue(anna.isInfoWindowShown());
        // Following a racer here zooms to 14, not the live tracker's 15.
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void ulTrackerShowsTheRacersNumbersSplitsAndThePairedStrapsHeartRate() {
        // The strap is paired before the tracker starts, so the bound service can find it.
        HeartRateStrap strap = HeartRateStrap.pair();
        Intent intent = participant("Anna Berg").setClass(App.instance, ULTrackerActivity.class);
        ULTrackerActivity tracker = Robolectric.buildActivity(ULTrackerActivity.class, intent).setup().get();
        // The views stay unfilled until dataLoaded flips.
        waitFor(() -> tracker.dataLoaded);

        // Kind 2 (on course): live time, distance, pace; 3 passed and 2 estimated splits.
        double km = Double.parseDouble(tracker.holder.distanceView.getText().toString());
        // The live distance moves with the clock, so only a range is checked.
        assertTrue(String.valueOf(km), km > 28 && km < 31.6);
        assertEquals("4:05", tracker.holder.paceView.getText().toString());
        // Five split rows plus one further adapter item.
        assertEquals(5 + 1, tracker.adapter.getCount());
        assertEquals("Half", tracker.adapter.getSplitResult(2).splitName);
        assertTrue(tracker.adapter.getSplitResult(3).estimated);

        // The bound heart rate service switched the strap's readings on; the next update, a refresh
        // tick (the service's RefreshInterval) later, shows one.
        assertTrue(strap.beat(72));
        // Moving the looper clock forward by one refresh tick lets the tracker's next scheduled
        // update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tracker.appData.settings.refreshTickMs));
        waitFor(() -> tracker.holder.hrView.getText().toString().equals("72"));
    }

    /**
     * Depth-first search from v. A shown AdapterView is scanned for a Racer with that exact full
     * name, then each child view is searched. The first match fills list[0] and row[0] and returns
     * true; false means no shown list holds the racer yet. Hidden lists are skipped, so a row the
     * user could not tap is never chosen.
     */
    private static boolean find(View v, String name, AdapterView<?>[] list, int[] row) {
        if (v instanceof AdapterView && v.isShown()) {
            AdapterView<?> a = (AdapterView<?>) v;
            // A list with no adapter yet counts as empty.
            for (int i = 0; a.getAdapter() != null && i < a.getAdapter().getCount(); i++) {
                Object item = a.getAdapter().getItem(i);
                if (item instanceof Racer && name.equals(((Racer) item).getFullNameText())) {
                    list[0] = a;
                    row[0] = i;
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (find(((ViewGroup) v).getChildAt(i), name, list, row)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
