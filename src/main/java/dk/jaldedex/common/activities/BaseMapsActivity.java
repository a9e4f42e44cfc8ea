/*
 * Shows route data on a Google map and lets the user follow their own position on it. onCreate
 * picks an event and keeps its results in routeData. initMap asks for the map, and onMapReady
 * stores it. Every later map call relies on that stored map, and reloadRoute redraws the route
 * line, overlay, pins and location marker from routeData. The location button cycles locationMode
 * through setLocationMode, which starts or stops location and sensor updates and shows or removes
 * the location marker. Tapping a pin stores it in endMarker, and redrawRoute then draws a dashed
 * line from startMarker to that pin. Clicking an info window opens the pin's details in a browser
 * or a web view.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import dk.jaldedex.common.data.App;

import app.results.MapData;
import app.results.TrackMarker;
import app.results.MapArea;
import app.results.RunnerStats;
import app.results.Checkpoint;
import app.results.Event;
import app.results.EventList;
import app.results.EventXmlHandler;
import app.results.AppConfig;

import app.ui.MapsRefreshTimer;
import app.ui.MapsRefreshCallback;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.resources.DrawableRes;
import app.resources.ColorResources;
import app.resources.Dimen;
import app.resources.RawResources;
import app.resources.AnimRes;
import app.results.util.AnalyticsLogger;

import text.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BaseMapsActivity extends BaseOrientationActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnInfoWindowCloseListener {
    /**
     * Line pattern for the dashed line that redrawRoute draws between the location marker and the
     * tapped pin. The solid route line from drawRoute does not use it.
     */
    public static final List<PatternItem> routePatterns;

    /**
     * Null until onMapReady runs. Every method below that touches the map expects it to be set.
     */
    public GoogleMap map;
    /**
     * The user's location marker. It is also the fixed end of the dashed line that redrawRoute
     * draws.
     */
    public Marker startMarker = null;
    /**
     * The last tapped marker and the other end of the dashed line. It is cleared when its info
     * window closes.
     */
    public Marker endMarker = null;
    /**
     * Pins for the current annotations, in the same order as the list that
     * routeData.getAnnotations returns. It stays null when there are none.
     */
    public Marker[] pinMarkers = null;
    /**
     * Starts as an empty MapData in onCreate and is replaced by the chosen event's results when
     * they exist.
     */
    public MapData routeData = null;
    /**
     * Holds only the dashed start-to-end line. The route line added by drawRoute is not kept.
     */
    public Polyline routePolyline = null;
    /**
     * Runs only in location mode 3. Every switch away from mode 3 cancels it and sets it to null.
     */
    public CountDownTimer headingTimer = null;
    /**
     * Route index passed to getRoutePoints and getAnnotations. onRouteButtonClick sets it from the
     * tapped button's tag.
     */
    public int selectedRoute = 0;
    // bit 0x10 is set while the user's location is shown
    public int locationFlags = -17;
    // 0 = off, 1 and 2 = location shown, 3 = follow heading
    public int locationMode = 0;

    // The dash and gap lengths were lost in the decompile; 20 px each.
    static {
        new Dot();
        Dash second = new Dash(20);
        // The pattern starts with a gap, then a dash, and repeats. Dash and Gap lengths are in
        // pixels.
        routePatterns = Arrays.asList(new PatternItem[]{new Gap(20), second});
    }

    /**
     * Runs only while no map is held. The map is requested only when Play services are available;
     * otherwise their error dialog is shown, or a message is shown and the screen finishes.
     */
    public final void initMap() {
        if (this.map == null) {
            int googleAvail = 0;
            int playServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (playServices != 0) {
                if (GooglePlayServicesUtil.isUserRecoverableError(playServices)) {
                    GooglePlayServicesUtil.getErrorDialog(playServices, this, 1).show();
                } else {
                    showToastResource(StringIds.android_no_google_map_message, Toast.LENGTH_LONG);
                    this.finish();
                }
            }
            else {
                googleAvail = 1;
            }
            if (googleAvail != 0) {
                // getMapAsync hands the map to onMapReady on this activity once it is ready.
                SupportMapFragment mf = (SupportMapFragment) getSupportFragmentManager().findFragmentById(ViewIds.map);
                mf.getMapAsync(this);
            }
        }
    }

    /**
     * Turns the camera to the given bearing around the last known location, keeping the current
     * zoom and tilt. For example, a bearing of 90 puts east at the top. It does nothing when there
     * is no map or no lastLocation.
     */
    public final void updateCameraBearing(float bearing){
            if (this.map == null){
                return;
            }
            LatLng newLatLng = null;
            String bearingString = String.format("updateCameraBearing: %f", bearing);
            if (lastLocation != null) {
                newLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
            if (newLatLng == null) {
                return;
            }
            CameraPosition previous = map.getCameraPosition();
            Objects.requireNonNull(previous, "previous must not be null.");
            LatLng finalNewLatLng = newLatLng;
            Objects.requireNonNull(finalNewLatLng, "location must not be null.");
            this.map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(finalNewLatLng, previous.zoom, previous.tilt, bearing)));
    }

    /**
     * The old marker is removed and the reference dropped before a new one is added, so only
     * one location marker is held. A null location leaves the current marker as it is.
     */
    public final void updateUserLocation(Location location) {
        if (location == null) {
            return;
        }
        if (startMarker != null) {
            startMarker.remove();
        }
        startMarker = null;
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());

        MarkerOptions mo = new MarkerOptions();
        mo.position(latlng);
        // The arrow icon is used in heading mode (3) and the plain dot in every other mode. The
        // 0.5, 0.5 anchor centres the icon on the position.
        mo.icon(BitmapDescriptorFactory.fromResource(locationMode == 3 ? DrawableRes.map_my_location_arrow : DrawableRes.map_my_location));
        mo.anchor(0.5f, 0.5f);
        mo.title("My Location");
        startMarker = map.addMarker(mo);

        // The camera only refits the pins and the user in mode 2. In every other mode the camera
        // stays where it is.
        boolean updateViewportToMarkers = locationMode == 2 && startMarker != null;
        if (updateViewportToMarkers) {
            if (locationMode == 3) {
                updateCameraBearing(azimuth);
            }
            else {
                zoomToMarkers(true);
            }
        }
        // The location marker has just been replaced, so the dashed line is redrawn from the new
        // position.
        redrawRoute();
    }

    /**
     * Fits the camera to every pin, plus the user's location in mode 2. With exactly one pin and
     * the user not included, it centres on that pin at zoom 17 instead. It keeps the tilt and
     * resets the bearing to 0. It does nothing while pinMarkers is null.
     */
    public final void zoomToMarkers(boolean animate){
        final boolean anim = animate;
        try {
            if (pinMarkers == null){
                return;
            }
            if ((locationMode == 2 && startMarker != null) || pinMarkers.length != 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for(Marker m : pinMarkers) {
                    if (m != null) {
                        builder.include(m.getPosition());
                    }
                }

                if (locationMode == 2 && startMarker != null){
                    builder.include(startMarker.getPosition());
                }

                LatLngBounds bounds = builder.build();
                LatLng southwest = bounds.southwest;
                LatLng northeast = bounds.northeast;
                // Only the latitude span is checked. Spans narrower than 0.002 degrees are widened
                // so single-point or tight groups do not zoom in too far.
                double dist = northeast.latitude - southwest.latitude;
                double mindist = 0.002f;
                if (dist < mindist) {
                    // Half the shortfall goes on each side. For example, a span of 0.0005 gives a
                    // factor of 0.00075, so the bounds grow by that much to the north and south
                    // and the span becomes 0.002.
                    double factor = (mindist - dist) * 0.5;
                    LatLng swn = new LatLng(northeast.latitude + factor, northeast.longitude);
                    LatLng nes = new LatLng(southwest.latitude - factor, southwest.longitude);
                    builder.include(swn);
                    builder.include(nes);
                    bounds = builder.build();
                    southwest = bounds.southwest;
                    northeast = bounds.northeast;
                }
                // Adds 5% of the latitude span above the north edge, leaving room for pin icons.
                // For example, a span of 0.002 adds 0.0001.
                double border = (northeast.latitude - southwest.latitude) * 0.05f;
                builder.include(new LatLng(northeast.latitude + border, northeast.longitude));
                bounds = builder.build();

                // 20 dp of padding is kept between the bounds and the map edges.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, dpToPx(20));
                if (animate == false) {
                    this.map.moveCamera(cu);
                }
                else {
                    this.map.animateCamera(cu);
                }
            } else {
                Marker m = pinMarkers[0];
                if (m != null) {
                    CameraPosition previous = map.getCameraPosition();
                    Objects.requireNonNull(previous, "previous must not be null.");
                    float tilt = previous.tilt;
                    float zoom = 17f;
                    LatLng target = m.getPosition();
                    Objects.requireNonNull(target, "location must not be null.");
                    CameraPosition pos = new CameraPosition(target, zoom, tilt, 0);

                    if(animate == false) {
                        this.map.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
                    } else {
                        this.map.animateCamera(CameraUpdateFactory.newCameraPosition(pos));
                    }
                }
            }
        } catch (IllegalStateException ex) {
            // the map has no size yet, retry once it has loaded
            this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                // The retry callback unregisters itself after one run, so each failed attempt
                // retries exactly once.
                @Override
                public final void onMapLoaded() {
                    zoomToMarkers(anim);
                    map.setOnMapLoadedCallback(null);
                }
            });
        }
    }

    // Called once the map fragment has its map ready
    @Override
    public void onMapReady(GoogleMap map) {
        // Stores the map that every later map call uses.
        this.map = map;
        // A style that cannot be read surfaces as Resources.NotFoundException, so the listeners
        // below are never registered.
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, RawResources.map_style));

        // Adds an untagged marker at latitude 0, longitude 0. Tapping it logs its title because it
        // has no TrackMarker tag.
        MarkerOptions mo = new MarkerOptions();
        mo.position(new LatLng(0, 0));
        mo.title("Marker");
        this.map.addMarker(mo);
        this.map.setOnMarkerClickListener(this);
        // Both methods return null, so the map falls back to its default info window, which shows
        // the title and snippet.
        this.map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        this.map.setOnInfoWindowClickListener(this);
        this.map.setOnInfoWindowCloseListener(this);
        this.map.setOnMapClickListener(this);
        this.map.stopAnimation();
    }

    /**
     * A marker tap makes it the end of the start-to-end line. The tap is not reported as consumed,
     * so the map still opens the marker's info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Untagged markers give null here. This covers the location marker and the marker from
        // onMapReady.
        TrackMarker item = (TrackMarker) marker.getTag();

        String id = "map_show_marker";
        if (item != null && item.name.length() > 0) {
            // For example, a pin named "Start" is logged as "map_show_marker_Start".
            String name = String.format("%s_%s", id, item.name);
            AnalyticsLogger.logSelectItem(id, name, item.name);
        } else {
            AnalyticsLogger.logSelectItem(id, id, marker.getTitle());
        }

        // Set before redrawRoute; onInfoWindowClose clears it the same way.
        endMarker = marker;
        redrawRoute();
        return false;
    }

    /** No body of this listener survived in the decompile. */
    @Override
    public void onMapClick(LatLng point) {
    }

    /**
     * item.details is used as the URL. Nothing opens for a marker without a TrackMarker tag or a time
     * of 10 characters or fewer.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        TrackMarker item = (TrackMarker) marker.getTag();
        if (item != null && item.details.length() > 10) {
            // Type 128 hands the URL to whatever app handles ACTION_VIEW. Every other type opens
            // it in WebViewActivity, titled with the marker's title.
            if (item.type == 128) {
                // open in browser
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.details));
                startActivity(marketIntent);
                overridePendingTransition(AnimRes.fade_in, AnimRes.hold);

                // The browser event label is built from the pin name and the normalized URL.
                String label = StringUtils.joinLabel(item.name, StringUtils.normalize(item.details));
                BaseActivity.logBrowserEvent(label, item.name);
            } else {
                final Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("dk.jaldedex.title", marker.getTitle());
                intent.putExtra("dk.jaldedex.url_string", item.details);
                // show the web view and pass the url
                startActivity(intent);
                overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
            }
        }
    }

    /** Closing a marker's info window drops the start-to-end line. */
    @Override
    public void onInfoWindowClose(Marker marker) {
        endMarker = null;
        redrawRoute();
    }

    /**
     * Does nothing here. reloadRoute calls it right after updateMarkers, so a subclass can react
     * to a fresh set of pins.
     */
    public void onMarkersUpdated(boolean animate) throws IOException {

    }

    /**
     * Switching to mode 0 clears the location flag, stops location and sensor updates, and removes
     * the location marker.
     */
    @Override
    public final void onLocationUnavailable(){
        setLocationMode(0);
    }
    /**
     * Sets routeData once from the event data. It uses the event in App.eventStore when there is
     * one; otherwise it parses map_data.xml.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleIfEmpty(StringIds.map_title);

        // This stays the route data when parsing fails or no event has results. Every failure
        // below is caught and printed.
        routeData = new MapData();

        try {
            Event ev = App.eventStore;
            if (ev == null) {
                SAXParserFactory sfac = SAXParserFactory.newInstance();
                SAXParser saxpars = sfac.newSAXParser();
                XMLReader mXMLReader = saxpars.getXMLReader();

                EventXmlHandler parser = new EventXmlHandler();
                mXMLReader.setContentHandler(parser);

                // A map_data.xml from AppConfig.openFile takes priority. When it returns null, the
                // copy bundled in the raw resources is parsed instead.
                BufferedInputStream bis = AppConfig.openFile(this, "map_data.xml");

                if (bis != null) {
                    try {
                        mXMLReader.parse(new InputSource(bis));
                    } finally {
                        bis.close();
                    }
                }
                else {
                    InputStream is = getResources().openRawResource(RawResources.map_data);
                    try {
                        mXMLReader.parse(new InputSource(is));
                    } finally {
                        is.close();
                    }
                }

                EventList el = parser.data;

                String filterName = getIntent().getStringExtra("dk.jaldedex.extra_map_id");
                // When the extra is empty, the event is picked by the session's eventId.
                // Otherwise it is picked by results.name, ignoring case and skipping events
                // without results.
                if (TextUtils.isEmpty(filterName)) {
                    for (int count = 0; count < el.events.size(); ++count) {
                        Event deviceEvent = el.events.get(count);
                        // Matches on el.session.cacheMode, and the first matching event wins.
                        if (el.session.cacheMode == deviceEvent.eventId) {
                            ev = deviceEvent;
                            break;
                        }
                    }
                }
                else {
                    for (Event event : el.events) {
                        if (event.results != null && event.results.name.equalsIgnoreCase(filterName)) {
                            ev = event;
                            break;
                        }
                    }
                }

                // Falls back to the first parsed event. With an empty event list, ev stays null
                // and the access to ev.results below throws, which the catch swallows, so
                // routeData keeps its empty value.
                if (ev == null){
                    if (el.events.size() > 0){
                        ev = el.events.get(0);
                    }
                }
            }

            if (ev.results != null) {
                routeData = ev.results;
            }
        }
        catch(Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The base class runs first, then the location marker moves to the new fix.
     */
    @Override
    public final void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        updateUserLocation(location);
    }

    /**
     * The button's tag must hold a whole number; for example, a tag "2" selects route 2. The
     * reload draws waypoints and fits the camera to the route without animating the pin zoom.
     */
    public void onRouteButtonClick(View v) {
        selectedRoute = Integer.parseInt(v.getTag().toString());
        reloadRoute(true, false, true);
    }

    /**
     * While the location is shown, taps cycle through mode 1 then 2, mode 2 then 3, and any other
     * mode then 0. Only the step into mode 3 skips the camera refit. When the location is hidden,
     * a tap goes straight to mode 2 without a refit.
     */
    public void onUserLocationButtonClick(View v) {
        if ((locationFlags & 0x10) > 0){
            if (locationMode == 1) {
                AnalyticsLogger.logSelectItem("map_toggle_location", "map_location_user", "Location Mode User");
                setLocationMode(2);
            }
            else if (locationMode == 2) {
                AnalyticsLogger.logSelectItem("map_toggle_location", "map_location_heading", "Location Mode Heading");
                setLocationMode(3);
                return;
            }
            else {
                AnalyticsLogger.logSelectItem("map_toggle_location", "map_location_off", "Location Mode Off");
                setLocationMode(0);
            }
            zoomToMarkers(true);
        }
        else{
            AnalyticsLogger.logSelectItem("map_toggle_location", "map_location_user", "Location Mode User");
            setLocationMode(2);
        }
    }

    /**
     * Label rules, checked in this order: 0 gives "S". App.reserved, the last
     * segment's lapCount, fullDistance or mileDistance give the finish text. halfDistance gives
     * "H". Anything else gives distance / 1000 truncated, so 7500 becomes "7".
     */
    public final BitmapDescriptor createMarkerIcon(int id, int distance, boolean isSplitTime) {
        // The decoded resource is copied into a mutable ARGB_8888 bitmap, because Canvas can only
        // draw on a mutable bitmap.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), id);
        Bitmap bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Split-time pins and distance pins use different text colours. The text is bold, centred
        // and 11 dp high.
        paint.setColor(isSplitTime ? getResources().getColor(ColorResources.markerSplitTextColor) : getResources().getColor(ColorResources.markerDistanceTextColor));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(dpToPx(11));
        String s;
        int uncalculated = App.reserved;
        int startDistance = 0;
        int halfDistance = 21097;
        int fullDistance = 42195;
        int mileDistance = 1609;
        // Start is tested first, so a distance of 0 shows "S" even if App.reserved is also 0.
        if (distance == startDistance) {
            s = "S";
        }
        else if (distance == uncalculated) {
            s = getResources().getString(StringIds.map_marker_finish);
        }
        else {
            ArrayList segments = routeData.segments;
            RunnerStats lastSegment = segments.size() > 0 ? (RunnerStats) segments.get(segments.size() - 1) : null;
            if (lastSegment != null && distance == lastSegment.lapCount) {
                s = getResources().getString(StringIds.map_marker_finish);
            }
            else if (distance == halfDistance){
                s = "H";
            }
            else if (distance == fullDistance || distance == mileDistance) {
                s = getResources().getString(StringIds.map_marker_finish);
            }
            else {
                // Integer division truncates, so 999 gives "0" and 21000 gives "21".
                s = String.valueOf(distance / 1000);
            }
        }
        Canvas canvas = new Canvas(bitmap);
        int textPadXPx = getResources().getDimensionPixelOffset(Dimen.mapDistMarkerXOffset);
        int textPadYPx = getResources().getDimensionPixelOffset(Dimen.mapDistMarkerYOffset);
        // With centred alignment, the X offset marks the middle of the text and the Y offset marks
        // its baseline.
        canvas.drawText(s, textPadXPx, textPadYPx, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Rebuilds every pin; the old ones are removed first. An empty annotation list leaves
     * pinMarkers null, which zoomToMarkers treats as nothing to fit.
     */
    public void updateMarkers(boolean animate) throws IOException {
        if (pinMarkers != null) {
            for(Marker m : pinMarkers) {
                m.remove();
            }
            pinMarkers = null;
        }

        // The annotations depend on locationFlags and selectedRoute, so toggling location or
        // changing route can change the pins.
        ArrayList<TrackMarker> markers = routeData.getAnnotations(locationFlags, selectedRoute);
        if(markers.size() > 0) {
            if (pinMarkers != null && markers.size() != pinMarkers.length ) {
                for(Marker m : pinMarkers) {
                    m.remove();
                }
                pinMarkers = null;
            }

            // Create markers from scratch
            if (pinMarkers == null) {
                pinMarkers = new Marker[markers.size()];
                for(int c = 0; c < markers.size(); ++c) {
                    TrackMarker m = markers.get(c);
                    BitmapDescriptor bmp = null;
                    MarkerOptions mo = null;

                    switch(m.type) {
                        case 2:
                            // Type 2 gets a distance label and type 4 a split-time label, both
                            // drawn onto an empty pin image. Every other type uses the icon that
                            // routeData.findPinIcon returns for it.
                            bmp = createMarkerIcon(DrawableRes.map_pin_dist_empty, m.distance, false);
                            break;
                        case 4:
                            bmp = createMarkerIcon(DrawableRes.map_pin_time_empty, m.distance, true);
                            break;
                        default:
                            bmp = BitmapDescriptorFactory.fromResource(routeData.findPinIcon(m.type));
                            break;
                    }

                    // Only types 2 and 4 set the anchor to 0.5, 0.5, the same as the location marker
                    // uses; other types keep the MarkerOptions default.
                    boolean break_here = m.type == 2 || m.type == 4;
                    if(break_here) {
                        mo = new MarkerOptions();
                        mo.position(m.location);
                        mo.anchor(0.5f, 0.5f);
                        mo.title(m.name);
                        mo.snippet(m.description);
                        mo.icon(bmp);
                        Marker pin = map.addMarker(mo);
                        // The TrackMarker tag is what onMarkerClick and onInfoWindowClick read
                        // back.
                        pin.setTag(m);
                        pinMarkers[c] = pin;
                    }
                    else {
                        mo = new MarkerOptions();
                        mo.position(m.location);
                        mo.title(m.name);
                        mo.snippet(m.description);
                        mo.icon(bmp);
                        Marker pin = map.addMarker(mo);
                        pin.setTag(m);
                        pinMarkers[c] = pin;
                    }
                }
            }
            // Reuse existing icons
            else {
                for(int c = 0; c < markers.size(); ++c) {
                    TrackMarker m = markers.get(c);
                    Marker pin = pinMarkers[c];
                    // Moves each pin to the item's offset location and refreshes its snippet.
                    // Hiding and reshowing an open info window makes it show the new snippet.
                    pin.setPosition(m.getOffsetLocation());
                    pin.setSnippet(m.description);
                    if (pin.isInfoWindowShown()) {
                        pin.hideInfoWindow();
                        pin.showInfoWindow();
                    }
                }
            }
        }
    }

    /**
     * Draws a two-point patterned line from startMarker to endMarker. The previous line is removed
     * first, and nothing new is drawn unless both markers exist.
     */
    public final void redrawRoute() {
        if (routePolyline != null) {
            routePolyline.remove();
        }

        if (startMarker == null || endMarker == null){
            return;
        }

        int color = getResources().getColor(ColorResources.routeColor);
        PolylineOptions opt = new PolylineOptions();
        opt.width(dpToPx(3));
        opt.color(color);
        opt.pattern(routePatterns);
        LatLng st = startMarker.getPosition();
        LatLng et = endMarker.getPosition();
        opt.add(st);
        opt.add(et);

        routePolyline = this.map.addPolyline(opt);
    }

    /**
     * Places the area's image over the map when routeData has an owner. The area's start is its
     * north-west corner and its end the south-east corner. For example, a start of (55.7, 12.5)
     * and an end of (55.6, 12.6) give north-east (55.7, 12.6) and south-west (55.6, 12.5).
     */
    public final void showOverlay() {
        if (routeData.owner != null) {
            MapArea mapArea = routeData.owner;
            LatLng northEast = new LatLng(mapArea.start.latitude, mapArea.end.longitude);
            LatLng southWest = new LatLng(mapArea.end.latitude, mapArea.start.longitude);
            LatLngBounds latLngBounds = new LatLngBounds(southWest, northEast);

            this.map.stopAnimation();
            File filesDir = getFilesDir();
            if (new File(filesDir, String.format("%s.png", routeData.owner.name)).exists()) {
                GroundOverlayOptions options = new GroundOverlayOptions();
                String fileName = String.format("%s.png", routeData.owner.name);
                // fromFile reads a file by name from the app's internal storage, the same folder
                // checked by the exists test above.
                BitmapDescriptor image = BitmapDescriptorFactory.fromFile(fileName);
                options.image(image);
                options.positionFromBounds(latLngBounds);
                this.map.addGroundOverlay(options);
            }
            else{
                int imageResource = App.getDrawableId(routeData.owner.name);
                // Names with no matching drawable get an id of 0, and no overlay is added for
                // them.
                if (imageResource > 0){
                    GroundOverlayOptions options = new GroundOverlayOptions();
                    options.image(BitmapDescriptorFactory.fromResource(imageResource));
                    options.positionFromBounds(latLngBounds);
                    this.map.addGroundOverlay(options);
                }
            }
        }
    }

    /**
     * Rebuilds everything on the map in a fixed order. It clears the map, draws the route line,
     * adds the overlay and pins, calls the hook, places or removes the location marker, redraws
     * the dashed line, and refits the pins when animate is set. The follow flag chooses animated
     * over instant camera moves. Any exception stops the rebuild and is printed.
     */
    public final void reloadRoute(boolean includeWayPoints, boolean animate, boolean follow) {
        try {
            // Clearing removes every marker, line and overlay. That is why each step below adds
            // its own again, and why startMarker is rebuilt or dropped afterwards.
            this.map.clear();
            // Which four switches these are was lost in the decompile (two of them with their
            // arguments); these are a likely reading.
            this.map.getUiSettings().setZoomControlsEnabled(true);
            this.map.getUiSettings().setTiltGesturesEnabled(false);
            this.map.getUiSettings().setMapToolbarEnabled(false);
            this.map.getUiSettings().setRotateGesturesEnabled(false);
            drawRoute(routeData.getRoutePoints(selectedRoute), includeWayPoints, follow);
            showOverlay();
            updateMarkers(true);
            onMarkersUpdated(true);

            if ((locationFlags & 0x10) > 0){
                updateUserLocation(lastLocation);
            }
            else if (startMarker != null){
                startMarker.remove();
                startMarker = null;
            }

            // Runs after the location marker is placed, since the dashed line needs startMarker.
            redrawRoute();

            if (animate) {
                zoomToMarkers(follow);
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void drawRoute(ArrayList<Checkpoint> checkpoints, boolean includeWayPoints, boolean animate) {
        int color = getResources().getColor(ColorResources.routeColor);
        PolylineOptions opt = new PolylineOptions();
        opt.width(dpToPx(3));
        opt.color(color);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (checkpoints != null && checkpoints.size() > 1) {
            for(int i = 0; i < checkpoints.size(); ++i) {
                Checkpoint point = checkpoints.get(i);
                LatLng ll = point.location;
                opt.add(ll);
                builder.include(ll);
            }

            this.map.addPolyline(opt);
            if(includeWayPoints) {
                try {
                    LatLngBounds bounds = builder.build();
                    LatLng southwest = bounds.southwest;
                    LatLng northeast = bounds.northeast;
                    double border = (northeast.latitude - southwest.latitude) * 0.05f;
                    builder.include(new LatLng(northeast.latitude + border, northeast.longitude));

                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), dpToPx(20));
                    if (animate) {
                        this.map.animateCamera(cu);
                    }
                    else {
                        this.map.moveCamera(cu);
                    }
                }
                catch (IllegalStateException ex) {
                    // When the bounds cannot be applied yet, MapsRefreshCallback is registered to
                    // run once the map has loaded.
                    this.map.setOnMapLoadedCallback(new MapsRefreshCallback(this));
                }
            }
        }
    }

    /**
     * Adds 0.75 before the cast truncates. For example, 20 dp at a density of 2.0 gives 40.75,
     * which becomes 40 px, and 3 dp at 2.625 gives 8.625, which becomes 8 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.75f);
    }

    /**
     * Does nothing when the mode is unchanged. The switch compares against the old locationMode,
     * which is only overwritten after it, so the transitions depend on both the old and the new
     * mode. A value outside 0 to 3 skips the switch, leaves the location flag set and is still
     * stored.
     */
    public final void setLocationMode(int mode){
        if (mode == locationMode){
            return;
        }
        // Every mode except 0 shows the location. Case 0 clears the bit again.
        locationFlags |= 0x10;

        switch(mode) {
            case 0:
                locationFlags &= ~0x10;
                removeLocationUpdates();
                sensorManager.unregisterListener(this);
                sensorsRequested = false;
                if (headingTimer != null) {
                    headingTimer.cancel();
                }
                headingTimer = null;

                ((ImageButton)findViewById(ViewIds.user_location_button)).setImageResource(DrawableRes.map_location_off);
                break;
            case 1:
            case 2:
                // Coming from mode 0 starts location updates. Coming from mode 3 stops location
                // updates, sensor listening and the heading timer.
                if (locationMode == 0) {
                    requestLocationUpdates(true);
                }
                if (locationMode == 3) {
                    removeLocationUpdates();
                    sensorManager.unregisterListener(this);
                    sensorsRequested = false;
                    if (headingTimer != null) {
                        headingTimer.cancel();
                    }
                    headingTimer = null;
                }

                ((ImageButton)findViewById(ViewIds.user_location_button)).setImageResource(DrawableRes.map_location_on);
                break;
            case 3:
                // Heading mode listens to the sensors, restarts the heading timer, and turns the
                // camera to the current azimuth right away.
                registerSensorListeners();
                if (headingTimer != null) {
                    headingTimer.cancel();
                }
                headingTimer = null;
                headingTimer = new MapsRefreshTimer(this).start();
                updateCameraBearing(azimuth);

                ((ImageButton)findViewById(ViewIds.user_location_button)).setImageResource(DrawableRes.map_location_compass);
                break;
        }
        locationMode = mode;
        // Shows the location marker at the last known fix when the flag is set, and removes it
        // otherwise. The dashed line is then redrawn to match.
        if ((locationFlags & 0x10) > 0){
            updateUserLocation(lastLocation);
        }
        else if (startMarker != null){
            startMarker.remove();
            startMarker = null;
        }
        redrawRoute();
    }
}
