/*
 * Lists the maps for the current event and opens the chosen one. loadMapData parses map_data.xml,
 * from the app file or else the bundled raw resource, with EventXmlHandler into the maps list,
 * which onCreate hands to MapBarListAdapter. A tap stores the chosen Event in App.eventStore,
 * where the map screens read its title. It then opens MapImageActivity when the entry's label
 * names a DrawableRes field, or MapsActivity otherwise.
 */
package dk.jaldedex.common.activities;

import text.StringUtils;

import android.text.TextUtils;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.resources.AnimRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.AppConfig;
import app.results.Event;
import app.results.EventXmlHandler;
import app.results.MapData;

import dk.jaldedex.common.adapters.MapBarListAdapter;
import dk.jaldedex.common.data.App;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MapBarActivity extends DrawerActivity implements AdapterView.OnItemClickListener {

	/**
	 * Holds Event entries; starts as an empty list, so a load that fails after construction still
	 * leaves a non-null value.
	 */
	public ArrayList maps;

	public ListView listView;
	public MapBarListAdapter adapter;

	public MapBarActivity() {
		maps = new ArrayList();
	}

	/**
	 * Load map data from file
	 */
	public final void loadMapData() {

		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			EventXmlHandler handler = new EventXmlHandler();
			xr.setContentHandler(handler);

			InputSource is = null;

			BufferedInputStream bis = AppConfig.openFile(this, "map_data.xml");
			if (bis != null) {
				is = new InputSource(bis);
				try {
					xr.parse(is);
				} finally {
					bis.close();
				}

			} else {
				Resources resources = getResources();
				InputStream raw = resources.openRawResource(RawResources.map_data);
				is = new InputSource(raw);
				try {
					xr.parse(is);
				} finally {
					raw.close();
				}
			}

			// With a selected event, keeps that event's maps plus those with event id 0; e.g.
			// selected id 3 keeps events 3 and 0 and drops 5. Without one, every parsed map is
			// kept.
			if (App.getSelectedEventId() > 0) {
				int eventId = App.getSelectedEventId();
				ArrayList list = new ArrayList();
				for (Event event : (ArrayList<Event>) handler.data.events) {
					// maps of the selected event and maps shared by all events
					if (event.eventId == eventId || event.eventId == 0) list.add(event);
				}
				maps = list;
			}
			else maps = handler.data.events; 

		} catch (Exception e) {

		}

		// onCreate treats a NullPointerException from this point as a failed load and finishes the
		// activity.
		StringUtils.checkNotNull("Invalid map info", maps);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupContentView(LayoutRes.event_bar_list);
		setTitleIfEmpty(StringIds.map_select_title);

		try {
			loadMapData();
		} catch (NullPointerException e) {
			finish();
			return;
		}

		listView = (ListView) findViewById(ViewIds.list);
		adapter = new MapBarListAdapter(this, maps);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Select map
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Event event = (Event) adapter.getItem(position);

		if (event == null) {
			showAlertResource(StringIds.app_unknown_error_alert_title,
					StringIds.app_unknown_error_alert_message, "app_unknown_error_alert");
			return;
		}

		// Read by MapImageActivity and MapsActivity for their title.
		App.eventStore = (Event) event;

		// find image resource
		int mapImageRes = 0;
		MapData mapData = event.results;
		if (!TextUtils.isEmpty(mapData.label)) {
			// drawable resource specified by name
			// try to find with reflection :(
			try {
				// Looks up a static int field of DrawableRes named by the label; getInt ignores
				// its object argument for static fields. A missing field leaves the id at 0.
				Field f = DrawableRes.class.getDeclaredField(mapData.label);
				mapImageRes = f.getInt(f);
			} catch (Exception e) { }
		}

		// Only a resolved drawable id leads to the zoomable image screen; anything else opens the
		// route map.
		if (mapImageRes > 0) {
			Intent intent = new Intent(this, MapImageActivity.class);
			
			int mapRef = 0;
			if (!TextUtils.isEmpty(event.results.label)) {
				// drawable resource specified by name
				// try to find with reflection :(
				try {
					// Resolves the label the same way again; this value is the one sent as the
					// image extra.
					Field f = DrawableRes.class.getDeclaredField(event.results.label);
					mapRef = f.getInt(f);
				} catch (Exception e) { }
			}
			
			intent.putExtra("dk.jaldedex.extra_image_ref", mapRef);
			// Both targets are opened with the navigation drawer turned off.
			intent.putExtra("dk.jaldedex.navigation.drawer", false);
			startActivity(intent);
			
		} else {
			Intent intent = new Intent(MapBarActivity.this, MapsActivity.class);
			intent.putExtra("dk.jaldedex.navigation.drawer", false);
			startActivity(intent);
		}

		overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
	}
}
