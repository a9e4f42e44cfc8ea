/*
 * Robolectric tests of the course map, its search screen, the marker-kind dialog, compass mode, an
 * event without a route, and the map list. courseMap clears the stored event, builds MapsActivity
 * for the "course" map, and drains the looper so the route and pins are drawn before any check.
 * The user's position comes from LocationServices.setMockLocation, and noPosition clears it after
 * every test so a position from one test does not reach the next. marker and idle are
 * package-visible, and LiveTrackingTest reuses them.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.results.Event;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import dk.jaldedex.common.data.App;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The course map from the drawer and the map list: route, pins, the user, compass, marker choice and search. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * The Robolectric application, used to build intents and grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void noPosition() {
        LocationServices.setMockLocation(null);
    }

    /** As the drawer's "map" row with extra "course" starts it. */
    private MapsActivity courseMap() {
        // Cleared first, so the map does not start from an event stored by an earlier test.
        App.eventStore = null;
        Intent intent = new Intent(app, MapsActivity.class).putExtra("dk.jaldedex.extra_map_id", "course");
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        idle();
        return maps;
    }

    @Test
    public void courseMapDrawsRouteAndPinsAndJoinsTheUserToATappedPin() {
        MapsActivity maps = courseMap();
        GoogleMap map = maps.map;

        // course_route.csv: 11 points round the 10 km loop, whose length the finish label reads.
        assertEquals(11, map.getPolylines().get(0).getPoints().size());
        assertEquals(10000, App.reserved);
        // 15 annotations; with timing points shown, the 5 km sign gives way to the 5 km split.
        assertEquals(14, map.getMarkers().size());

        // Location on: the user's marker joins the pins, and a tapped pin gets a line from the user.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationServices.setMockLocation(location(55.675, 12.57));
        maps.onUserLocationButtonClick(null);
        idle();
        Marker water = marker(map, "Water");
        map.clickMarker(water);
        // Polyline 0 is the route. Polyline 1 runs from the user's position to the tapped pin, in
        // that order.
        List<LatLng> line = map.getPolylines().get(1).getPoints();
        assertEquals(new LatLng(55.675, 12.57), line.get(0));
        assertEquals(water.getPosition(), line.get(1));

        // A pin with a page opens it in the web view.
        map.clickInfoWindow(marker(map, "First aid"));
        Intent page = shadowOf(maps).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:8765/files/emergency.html", page.getStringExtra("dk.jaldedex.url_string"));
    }

    @Test
    public void searchFindsAPinAndTheMapCentresOnIt() {
        MapsActivity maps = courseMap();
        // The search is started for a result. The request is kept so its code can be handed back
        // to onActivityResult below.
        maps.onSearchButtonClick(null);
        ShadowActivity.IntentForResult request = shadowOf(maps).getNextStartedActivityForResult();
        SearchMapActivity search = Robolectric.buildActivity(SearchMapActivity.class, request.intent).setup().get();

        // Nothing matches: the list is empty.
        search.searchField.setText("zzz");
        // Matches are split into selected kinds and other kinds, and both lists are counted.
        assertEquals(0, search.filteredSelectedItems.size() + search.filteredOtherItems.size());

        // "aid" matches one pin, "First aid", among the selected kinds.
        search.searchField.setText("aid");
        assertEquals(1, search.filteredSelectedItems.size());
        search.onItemClick(null, null, 0, 0);
        ShadowActivity done = shadowOf(search);
        // The search's result code and intent are delivered to the map directly, closing the round
        // trip.
        maps.onActivityResult(request.requestCode, done.getResultCode(), done.getResultIntent());

        // The map centres on the found pin at zoom 17 and opens its info window.
        assertEquals(new LatLng(55.6805, 12.5953), maps.map.getCameraPosition().target);
        assertEquals(17f, maps.map.getCameraPosition().zoom, 0f);
        assertTrue(marker(maps.map, "First aid").isInfoWindowShown());
    }

    @Test
    public void markerChoiceHidesUncheckedKindsAndIsKept() {
        MapsActivity maps = courseMap();
        maps.onMarkerSelectButtonClick(null);
        idle();
        // The dialog is found by the tag the activity shows it under.
        DialogFragment dialog = (DialogFragment) maps.getSupportFragmentManager().findFragmentByTag("MultibleChoiceDialogFragment");
        ListView rows = dialog.getDialog().findViewById(ViewIds.cashItemsList);
        // Uncheck "Km markers", then OK.
        rows.getAdapter().getView(0, null, rows).findViewById(ViewIds.dialog_list_checkBox).performClick();
        dialog.getDialog().findViewById(ViewIds.ok).performClick();
        idle();

        // 14 markers drop to 6 once "Km markers" is unchecked, so 8 of them were km markers.
        assertEquals(6, maps.map.getMarkers().size());
        // The map opened again reads the same choice.
        MapsActivity again = courseMap();
        // The reopened map has the same flags as the first one, so the choice outlives the
        // activity.
        assertEquals(maps.locationFlags, again.locationFlags);
        assertEquals(6, again.map.getMarkers().size());
    }

    @Test
    public void compassModeTurnsTheCameraToTheHeading() {
        MapsActivity maps = courseMap();
        SensorManager sensors = maps.sensorManager;
        // The rotation vector sensor is added before heading mode needs it; without it the mode
        // reports no compass, as the next test shows.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationServices.setMockLocation(location(55.675, 12.57));

        // Off, user, heading.
        maps.onUserLocationButtonClick(null);
        idle();
        maps.onUserLocationButtonClick(null);
        // Turned 90 degrees to the west about the vertical axis: heading 90.
        float half = (float) Math.toRadians(-45);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{0, 0, (float) Math.sin(half), (float) Math.cos(half)}).build());
        // One second of looper time lets delayed camera updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Mode 3 follows the two presses. The camera keeps the user's position as its target and
        // turns to bearing 90, within 1 degree.
        assertEquals(3, maps.locationMode);
        assertEquals(90f, maps.map.getCameraPosition().bearing, 1f);
        assertEquals(new LatLng(55.675, 12.57), maps.map.getCameraPosition().target);
    }

    @Test
    public void withoutACompassTheHeadingModeSaysSoAndCloses() {
        MapsActivity maps = courseMap();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        maps.onUserLocationButtonClick(null);
        // No rotation sensor is registered here, so the second press, into heading mode, finds no
        // compass.
        maps.onUserLocationButtonClick(null);

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your device doesn't support the Compass.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Confirming the alert closes the whole map screen.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(maps.isFinishing());
    }

    @Test
    public void anEventWithoutARouteShowsAnEmptyMap() {
        // The event is stored directly, and the map built with no extras reads it; it has neither
        // a route nor pins.
        App.eventStore = new Event(1002, new Date());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle();

        assertTrue(maps.map.getPolylines().isEmpty());
        assertTrue(maps.map.getMarkers().isEmpty());
    }

    @Test
    public void mapListOpensTheImageOrTheMap() {
        MapBarActivity list = Robolectric.buildActivity(MapBarActivity.class).setup().get();
        assertEquals(2, list.adapter.getCount());

        // Row 0 opens the interactive map. Row 1 opens a static image passed as a drawable
        // reference extra.
        list.onItemClick(null, null, 0, 0);
        assertEquals(MapsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.onItemClick(null, null, 1, 0);
        Intent image = shadowOf(list).getNextStartedActivity();
        assertEquals(DrawableRes.map_start_area, image.getIntExtra("dk.jaldedex.extra_image_ref", 0));
        MapImageActivity start = Robolectric.buildActivity(MapImageActivity.class, image).setup().get();
        assertTrue(start.imageView.getDrawable() != null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first marker whose title equals the argument; if none has it, the test fails
     * with the title.
     */
    static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static Location location(double lat, double lng) {
        Location fix = new Location("gps");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamped with the current time, like a fresh position.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
