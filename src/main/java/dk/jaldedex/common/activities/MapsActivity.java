/*
 * Route map screen on top of BaseMapsActivity: it sets up the map, restores which pins to show,
 * and lets the user pick pins or search for a marker. locationFlags is the shared bit mask of
 * shown pins. It is read from preferences in onCreate, changed by the pin dialogs and by search,
 * saved by the multiple-choice callback, and passed to SearchMapActivity. routeData.pinsEnabled
 * decides between the single-choice and multiple-choice dialogs. Search results return through
 * onActivityResult, which centers the map on the matching marker.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.Option;
import app.results.TrackMarker;
import app.results.util.AnalyticsLogger;
import app.ui.MapTypeCheckListener;

import tint.MenuTinter;

import dk.jaldedex.common.data.App;

import java.io.IOException;

public class MapsActivity extends BaseMapsActivity
	implements MultipleChoiceDialog.Listener, SingleChoiceDialog.Listener {

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);

		// map type radio button group
		if (routeData.segments.size() > 1) {
			// The section control is wired only for routes with more than one segment, and only
			// when the layout contains it.
			RadioGroup radioGroup = (RadioGroup) findViewByName("section_control");
			if (radioGroup != null) {
				RadioGroup.OnCheckedChangeListener listener = new MapTypeCheckListener(this);
				radioGroup.setOnCheckedChangeListener(listener);
			}
		}

		// refresh route
		reloadRoute(!routeData.routeEnabled, routeData.routeEnabled, false);
	}

	@Override
	public final void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);

		setupContentView(LayoutRes.mapview_v2);
		initMap();

		setTitleIfEmpty(StringIds.map_title);
		if (App.eventStore != null && !TextUtils.isEmpty(App.eventStore.title)) setTitleText(App.eventStore.title);

		// The default -17 is 0xffffffef: every bit set except 0x10, the same value search assigns.
		locationFlags = App.getPrefs().getInt(TextUtils.isEmpty(routeData.name) ? "dk.jaldedex.map_markersV2" : routeData.name, -17);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results that carry data are handled; the "search_selection" label is then matched
		// case-insensitively against each pin marker's TrackMarker name.
		if (data == null) return;

		String label = data.getStringExtra("search_selection");
		Marker[] markers = pinMarkers;
		if (markers != null) {
			for (Marker marker : markers) {
				// track marker stored as the marker tag
				Object tag = marker.getTag();
				TrackMarker trackMarker = (TrackMarker) tag;
				// The first match shows its info window, becomes the route end, triggers a route
				// redraw and is centered at zoom 17; later markers are not checked.
				if (trackMarker != null && trackMarker.name.equalsIgnoreCase(label)) {
					marker.showInfoWindow();
					endMarker = marker;
					redrawRoute();
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 17f));
					AnalyticsLogger.logSelectContent("map_show_marker", String.format("map_show_marker_%s", trackMarker.name), trackMarker.code);
					return;
				}
			}
		}

	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuRes.maps_menu, menu);
		MenuTinter.tintMenu(this, menu, ColorResources.actionBarTintColor);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			// Up navigation finishes this screen with a fade-out.
			overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
			return true;
		}

		else if (item.getItemId() == ViewIds.action_info) {
			showAlertResource(StringIds.tracker_info_title, StringIds.tracker_info_message, "tracker_info");
		}

		else if (item.getItemId() == ViewIds.action_search) {
			onSearchButtonClick(null);
		}

		// The info and search branches also fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	// marker button(s)
	public void onMarkerSelectButtonClick(View view) {
		// Without enabled pins a single-choice list of end markers is shown, with the first
		// preselected when there is one; with pins enabled it hands off to the multiple-choice
		// dialog. Both button handlers branch on the same flag, so each hands off at most once and
		// they never loop.
		if (!routeData.pinsEnabled) {
			// present list of end markers
			FragmentManager fragmentManager = getSupportFragmentManager();
			String title = getString(StringIds.map_marker_select_title);
			String[] names = routeData.getPinNames();
			int[] icons = routeData.getPinBits();
			SingleChoiceDialog dialog = new SingleChoiceDialog();
			Bundle args = new Bundle();
			// The choice made in this dialog arrives in onItemSelected.
			args.putString("tag", "marker");
			args.putString("title", title);
			args.putStringArray("items", names);
			args.putIntArray("icons", icons);
			dialog.setArguments(args);
			if (names.length > 0) {
				dialog.selectedPosition = 0;
			}
			dialog.show(fragmentManager, "marker");
		} else {
			onAnnotationsButtonClick(view);
		}
	}

	public void onSearchButtonClick(View view) {
		if (!routeData.pinsEnabled) {
			// Before searching, every bit except 0x10 is set and a location mode above 1 drops to
			// 1, then the route is reloaded.
			locationFlags = 0xffffffef;
			if (locationMode > 1) {
				setLocationMode(1);
			}
			// redraw map / route
			reloadRoute(false, true, false);
		}
		Intent intent = new Intent(getApplicationContext(), SearchMapActivity.class);
		intent.putExtra("extra_map_data", routeData);
		intent.putExtra("extra_map_selection", locationFlags);
		intent.putExtra("dk.jaldedex.navigation.drawer", false);
		// Request code 100; the chosen label comes back to onActivityResult under
		// "search_selection".
		startActivityForResult(intent, 100);
		overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
	}

	// map markers / annotations button
	public void onAnnotationsButtonClick(View view) {
		if (routeData.pinsEnabled) {
			// The current mask is turned into checked states, so the dialog opens with the saved
			// selection; the result arrives in onItemsSelected.
			MultipleChoiceDialog.newInstance(getSupportFragmentManager(), getString(StringIds.map_select_markers_label),
					routeData.getPinNames(), routeData.getPinBits(), routeData.selectionFromMask(locationFlags));
		} else {
			onMarkerSelectButtonClick(view);
		}
	}

	/**
	 * Dialog dismissed callback
	 */
	@Override
	public final void onDialogDismissed() { }

	/**
	 * Single choice callback
	 * @param which
	 */
	@Override
	public final void onItemSelected(int which) {
		// The chosen pin's mask replaces the whole flag set and, unlike the multiple-choice path,
		// is not saved to preferences.
		locationFlags = ((Option) routeData.pins.get(which)).toBitMask();
		if (locationMode > 1) setLocationMode(1);
		try {
			updateMarkers(true);
			zoomToMarkers(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Multiple choice callback
	 * @param selections
	 */
	@Override
	public final void onItemsSelected(boolean[] selections) {

		// Bit 0x10 survives the new selection: e.g. flags 0x13 give state 0x10, so a new pin mask
		// of 0x05 becomes 0x15.
		int state = locationFlags & 0x10;
		boolean trackingEnabled = (state > 0);
		locationFlags = routeData.toPinMask(selections);

		if (trackingEnabled) locationFlags += 0x10;

		// save selection
		SharedPreferences.Editor editor = App.getPrefs().edit();
		// Saved under the key onCreate reads: the route's name, or the fixed key for a route
		// without one. commit writes synchronously.
		editor.putInt(TextUtils.isEmpty(routeData.name) ? "dk.jaldedex.map_markersV2" : routeData.name, locationFlags);
		editor.commit();

		// Logs the new mask with a query built from the checked items, then redraws the route.
		logIndexedEventWithParams("map_select_markers", locationFlags, routeData.buildMarkerQuery(selections));
		// redraw map / route
		reloadRoute(true, false, false);
	}

}
