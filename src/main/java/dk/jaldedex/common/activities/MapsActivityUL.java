/*
 * Shows a race venue's route on a Google map, with distance and time pins and labelled racer
 * markers, plus a sticky-header list of the same tracker results that the menu can swap in for the
 * map. onCreate builds the venue list and both spinners from the event store, initMap requests the
 * map, and onMapReady draws it through resetMap and starts the loader. Each load result replaces
 * results, then refreshData updates the markers and scheduleRefresh starts a CountDownTimer whose
 * ticks call refreshData and whose end calls checkVersionAndLoad, which restarts the loader and so
 * repeats the cycle. Spinner changes swap the route or the selected racer and redraw the map.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import dk.jaldedex.common.adapters.TrackerListAdapterUL;
import dk.jaldedex.common.data.App;

import app.results.RaceTracker;
import app.results.MapData;
import app.results.TrackMarker;
import app.results.TrackSession;
import app.results.Racer;
import app.results.ResultsLoader2;
import app.results.Event;
import app.results.EventDistance;
import app.results.Venue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MapsActivityUL extends BaseDrawerActivity implements OnMapReadyCallback, LoaderManager.LoaderCallbacks,
	AdapterView.OnItemSelectedListener {
	
	/**
	 * 0 while the map is shown, 1 while the list is shown; flipped by the map-or-list menu item.
	 */
	public int viewMode = 0;
	public MenuItem mapOrListItem = null;
	
	public GoogleMap googleMap;
	public MapData routeHelper = null;
	public Event app;
	public RaceTracker results = null;
	public Racer participantExtra = null;
	public TrackerListAdapterUL trackerAdapter; 
	public StickyListHeadersListView stickyListView;
	public CountDownTimer refreshTimer = null;
	
	/**
	 * One slot per annotation from routeHelper.getAnnotations, in the same order, so later updates
	 * can match pins to annotations by index.
	 */
	public Marker[] pinMarkers = null;
	/**
	 * Filled from the front as type-32 entries are found, so trailing slots can stay null when the
	 * list held other types.
	 */
	public Marker[] favMarkers = null;
	/**
	 * The fav marker whose title equals the selected racer's full name; updateFavMarkers
	 * recomputes it and updateCamera opens its info window.
	 */
	public Marker selectedMarker = null;
	// bit flags of the marker types to show
	public int toggleState;
	
	/**
	 * Every venue with computeCityRank() > 0, in group order then section order; groupSpinner
	 * positions index straight into this list.
	 */
	public ArrayList tracks = null;
	public EventDistance group = null;
	public Venue track = null;
	public Racer selectedParticipant = null;
	public Spinner groupSpinner = null;
	public Spinner participantSpinner = null;
	/**
	 * Position in groupSpinner and index into tracks; onItemSelected compares against it so
	 * repeated or programmatic selections of the same row are ignored.
	 */
	public int groupIndex = 0;
	/**
	 * Position in participantSpinner: 0 means no racer, and position i maps to results.entries[i -
	 * 1], as onLoadFinished computes it.
	 */
	public int participantIndex = 0;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupContentView(LayoutRes.mapview_ul);
		setTitle(StringIds.tracker_title);
		
		// Any failure while reading the event store, the intent extras or starting the map ends
		// the activity before the views are wired.
		try
		{
			app = App.eventStore;
			routeHelper = app.results;
			if(routeHelper == null) routeHelper = new MapData();
			
			Intent intent = getIntent();
			results = intent.getParcelableExtra("dk.jaldedex.extra_results_data");
			participantExtra = intent.getParcelableExtra("dk.jaldedex.extra_participant_data");
			// Without a parcelled result a fresh RaceTracker for the event is built, so results is
			// never null past this point.
			if(results == null) results = new RaceTracker(app, false, false);
			initMap();
			
		} catch(Exception ex) {
			finish();
			return;
		}
		
		// 38 sets bits 2, 4 and 32, the same values this class uses for distance pins, time pins
		// and racer markers.
		toggleState = 38; 
		
		// all venues of all groups that have trackers
		ArrayList list = new ArrayList();
		for(Object g : app.groups)
		{
			for(Venue v : (ArrayList<Venue>)((EventDistance)g).sections)
			{
				if(v.computeCityRank() > 0)
				{
					list.add(v);
				}
			}
		}
		tracks = list;
		// The first racer's group and distance pick the starting venue; otherwise the first
		// qualifying venue is used, and its outline becomes the route that is drawn.
		if(results != null && results.entries.size() > 0)
		{
			Racer r = results.entries.get(0);
			group = app.findGroup(r.remark);
			track = group.findSection(r.result.getDistanceMeters());
			// Only a positive index is passed to setSelection below, since the spinner already
			// starts at 0.
			groupIndex = tracks.indexOf(track);
			routeHelper = track.outline;
		} else {
			track = (Venue)tracks.get(0);
			group = track.cityIndex;
			routeHelper = track.outline;
		}
		
		groupSpinner = (Spinner) findViewById(ViewIds.spinner1);
        int spinnerLayout = LayoutRes.spinner_item;
        ArrayList groups = app.groups;
        ArrayList<String> trackNames = new ArrayList<String>();
        // This walk admits the same venues in the same order as the tracks list above, so each
        // label position matches a tracks index: a multi-section group adds one label per
        // qualifying venue, prefixed by the group short name when there are several groups, and a
        // one-section group adds its short name.
        for(Object o : groups)
        {
        	EventDistance g = (EventDistance)o;
        	if(g.sections.size() > 1)
        	{
        		for(Venue v : (ArrayList<Venue>)g.sections)
        		{
        			if(v.computeCityRank() > 0)
        			{
        				trackNames.add(groups.size() > 1 ? String.format("%s - %s", g.shortName, v.name) : v.name);
        			}
        		}
        		continue;
        	}
        	if(g.sections.size() == 1 && ((Venue)g.sections.get(0)).computeCityRank() > 0)
        	{
        		trackNames.add(g.shortName);
        	}
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, spinnerLayout, trackNames);
        dataAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
        groupSpinner.setAdapter(dataAdapter);
        groupSpinner.setOnItemSelectedListener(this);
        if(groupIndex > 0)
        {
        	groupSpinner.setSelection(groupIndex);
        }
        
        participantSpinner = (Spinner) findViewById(ViewIds.spinner2); 
        dataAdapter = new ArrayAdapter<String>(this, spinnerLayout, results.getEntryLabels());
        dataAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
        participantSpinner.setAdapter(dataAdapter);
        participantSpinner.setOnItemSelectedListener(this);
        // Two labels means the no-racer row plus exactly one entry, so the racer passed in is
        // preselected and the venue spinner is locked to that racer's venue.
        if(participantExtra != null && dataAdapter.getCount() == 2)
        {
        	participantIndex = 1;
        	selectedParticipant = participantExtra;
        	participantSpinner.setSelection(1);
        	groupSpinner.setEnabled(false);
        }
        
        stickyListView = (StickyListHeadersListView)findViewById(ViewIds.list);
        stickyListView.setEmptyView(findViewById(ViewIds.empty));
        trackerAdapter = new TrackerListAdapterUL(this, results);
        stickyListView.setAdapter(trackerAdapter);
    }
	
	/**
	 * The map is only usable from here on; resetMap draws everything and the loader is started
	 * only now, so onLoadFinished always has a map to update.
	 */
	@Override
	public final void onMapReady(GoogleMap map) {
		googleMap = map;
		
		MarkerOptions opt = new MarkerOptions();
		opt.position(new LatLng(0, 0));
		opt.title("Marker");
		googleMap.addMarker(opt);
		
		resetMap(true);
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuRes.maps_menu_ul, menu);
		mapOrListItem = menu.findItem(ViewIds.action_map_or_list);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// Up navigation closes the screen with a fade instead of the default transition.
		if (item.getItemId() == android.R.id.home)
        {
            finish();
            overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
            return true;
        }
		
		int id = item.getItemId();
		// The item title always names the view that is not on screen; INVISIBLE rather than GONE
		// keeps both views laid out while hidden.
		if (id == ViewIds.action_map_or_list) {
			if(viewMode == 0)
			{
				viewMode = 1;
				mapOrListItem.setTitle(StringIds.tracker_show_map_button);
				View lv = findViewById(ViewIds.listView);
				lv.setVisibility(View.VISIBLE);
				View mv = findViewById(ViewIds.mapView); 
				mv.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewMode = 0;
				mapOrListItem.setTitle(StringIds.tracker_show_list_button);
				View lv = findViewById(ViewIds.listView);
				lv.setVisibility(View.INVISIBLE);
				View mv = findViewById(ViewIds.mapView); 
				mv.setVisibility(View.VISIBLE);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Does nothing once a map exists, so onResume can call it each time; getMapAsync runs only
	 * after the Play services check, whose success code is 0.
	 */
	public final void initMap() {
		if(googleMap == null)
		{
			int libraryVersion = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
			// Check whether Google Play services can be used for the map.
			boolean allGood = true;
	        
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	        if (resultCode != 0) {
	        	if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	        		// A recoverable problem shows the Play services dialog with request code 1 and
	        		// leaves the activity open without a map; anything else shows a toast and
	        		// finishes.
	        		GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1).show();
	            } else {
	                showToastResource(StringIds.android_no_google_map_message, Toast.LENGTH_SHORT);
	                finish();
	            }
	        	allGood = false;
	        }
			
			if(allGood)
			{
				MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.map);
				fragment.getMapAsync(this);
			}
		}
	}
	
	@Override
    public final void onResume() {
        super.onResume();
        initMap();
    }
 
    /**
     * Refreshes from the current data at once and then restarts the load, which reschedules the
     * timer cancelled in onStop.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        refreshData();
        checkVersionAndLoad();
    }
    
	@Override
	public final void onStop()
	{
		super.onStop();
		if(refreshTimer != null) refreshTimer.cancel();
		refreshTimer = null;
	}
	
	/**
	 * An empty or null load keeps the previous results, but refreshData and scheduleRefresh still
	 * run, so the polling cycle continues either way.
	 */
	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		RaceTracker loaded = (RaceTracker) data;
		
		if(loaded != null && loaded.entries.size() > 0)
		{
			results = loaded;
			trackerAdapter.reload(results);
			ArrayList r = results.getEntryLabels(); 
			// When the label count is unchanged the existing adapter is refilled in place, which
			// keeps the spinner's current position; a new count needs a new adapter.
			if(r.size() != participantSpinner.getAdapter().getCount())
			{
		        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, LayoutRes.spinner_item, r);
		        dataAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
		        participantSpinner.setAdapter(dataAdapter);
			}
			else
			{
				ArrayAdapter<String> adapter = (ArrayAdapter<String>)participantSpinner.getAdapter();
				adapter.clear();
				adapter.addAll(r);
			}
			
			if(selectedParticipant != null)
			{
				// The kept racer is looked up in the new results; a found entry at index 2 gives
				// participantIndex 3 and the fresh Racer object replaces the old one, while a miss
				// gives an index of 0 or less and drops back to the no-racer row.
				participantIndex = results.indexOfEntry(selectedParticipant) + 1;
				if(participantIndex > 0)
				{
					selectedParticipant = results.entries.get(participantIndex -1);
				}
				else
				{
					selectedParticipant = null;
					participantSpinner.setSelection(0);
				}
			}
		}
		refreshData();
		scheduleRefresh();
	}

	@Override
	public final void onLoaderReset(Loader loader) {
	}
	
	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		return new ResultsLoader2(this, app, participantExtra, 32L, false);
	}
	
	/**
	 * Cancels any running timer first so only one refresh cycle is ever pending; no timer starts
	 * when the sync interval is 0 or less or the event is not active.
	 */
	public final void scheduleRefresh()
	{
		if(refreshTimer != null) refreshTimer.cancel();
		refreshTimer = null;
		int delay = app.settings.getSyncInterval(false);
		int interval = app.settings.mapRefreshMs;
		
		if(delay > 0 && app.isActiveOn(""))
		{
			// The timer runs 500 ms longer than the sync interval and ticks every mapRefreshMs;
			// with an interval of 30000 and ticks of 5000 it lasts 30500 ms.
			refreshTimer = new CountDownTimer(delay + 500, interval)
			{
			    @Override
			    public void onTick(long l) {
			    	// The first tick fires at once with about interval + 500 ms left and is
			    	// skipped by this test, so the local refresh runs only on the later ticks.
			    	if(l < app.settings.getSyncInterval(false))
			    	{
			    		refreshData();
			    	}
			    }

			    @Override
			    public void onFinish() {
			    	// Starts the next network load, whose onLoadFinished schedules the next timer.
			    	checkVersionAndLoad();
			    }
			}.start();
		}
	}
	
	/**
	 * Without a network an alert is shown and the timer is rescheduled so the load is tried again
	 * later; with a network, an app versionCode below settings.mode shows an alert and does not
	 * restart the loader, which ends the polling cycle.
	 */
	public final void checkVersionAndLoad()
	{
		if(isNetworkConnected())
		{
			// Used only when the package lookup fails.
			int currentVersionNumber = 100;
			try{
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				currentVersionNumber = pInfo.versionCode;
			}catch(PackageManager.NameNotFoundException e){}
			
			if(currentVersionNumber < app.settings.mode)
			{
				showAlertResource(StringIds.app_wrong_version_title, StringIds.app_wrong_version_message, "app_wrong_version");
			} else {
				LoaderManager.getInstance(this).restartLoader(0, null, this);
			}
		}
		else
		{
			showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
			scheduleRefresh();
		}
	}
	
	/**
	 * Flips bit 2, the distance pins, in toggleState; the text colour shows whether the bit is set
	 * and resetMap redraws all annotations with the new flags.
	 */
	public void onKmButtonClick(View v)
	{
		Button b = (Button)v;
		toggleState ^= 2;
		b.setTextColor(getResources().getColor((toggleState & 2) > 0 ? ColorResources.textColor : ColorResources.lightTextColor));
		resetMap(false);
	}
	
	/**
	 * Draws up to the first 10 characters of text in white bold 10dp type onto the pin image;
	 * "Checkpoint 12" is drawn as "Checkpoint". Only types 2 and 4 get text, each at its own
	 * offset, and other types keep the bare image.
	 */
	public final BitmapDescriptor createPinIcon(int iconResId, int type, String text)
	{
		// Decoded resources are immutable, so a mutable ARGB_8888 copy is needed before a Canvas
		// can draw on it.
		Bitmap pinBitmap =
                				BitmapFactory.decodeResource(getResources(), iconResId).copy(Bitmap.Config.ARGB_8888, true);
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextSize(dp(10));
		final int limit = 10;
		String decoratedText = text.substring(0, Math.min(limit, text.length()));
		
		Canvas tempCanvas = new Canvas(pinBitmap);
	    if(type == 2)
	    	tempCanvas.drawText(decoratedText, dp(11), dp(15), textPaint);
	    else if(type == 4)
	    	tempCanvas.drawText(decoratedText, dp(28), dp(13), textPaint);
		return BitmapDescriptorFactory.fromBitmap(pinBitmap);
	}
	
	/**
	 * An empty list leaves existing pins as they are. A longer list than the existing array
	 * removes every pin and rebuilds; otherwise pins are updated in place by index.
	 */
	public final void updatePinMarkers(ArrayList newMarkers)
	{
		if(newMarkers.size() > 0)
		{
			if(pinMarkers != null && newMarkers.size() > pinMarkers.length)
			{
				for(Marker m : pinMarkers)
				{
					m.remove();
				}
				pinMarkers = null;
			}
					
			if(pinMarkers == null)
			{
				pinMarkers = new Marker[newMarkers.size()];
				for(int i = 0; i < newMarkers.size(); ++i)
				{
					TrackMarker m = (TrackMarker)newMarkers.get(i);
					
					BitmapDescriptor bitmapDescriptor = null;
					// 2 = distance pin, 4 = time pin
	                switch (m.type)
	                {
	                    // Type 2 pins are centred on their point and carry no title; type 4 pins
	                    // keep the default anchor and show the name as a title. Any other type
	                    // leaves its slot null.
	                    case 2:
	                    {
	                    	bitmapDescriptor = createPinIcon(DrawableRes.map_pin_dist_empty, m.type, m.name);
	                    	break;
	                    }

	                    case 4:
	                    {
	                    	bitmapDescriptor = createPinIcon(DrawableRes.map_pin_time_empty, m.type, m.name);
	                    	break;
	                    }
	                }
	                
	                switch (m.type)
	                {
	                    case 2:
	                    {
	                    	MarkerOptions opt = new MarkerOptions();
	                    	opt.position(m.location);
	                    	opt.anchor(0.5f, 0.5f);
	                    	opt.icon(bitmapDescriptor);
	                        pinMarkers[i] = googleMap.addMarker(opt);
	                        break;
	                    }

	                    case 4:
	                    {
	                    	MarkerOptions opt = new MarkerOptions();
	                    	opt.position(m.location);
	                    	opt.title(m.name);
	                    	opt.icon(bitmapDescriptor);
	                    	pinMarkers[i] = googleMap.addMarker(opt);
	                        break;
	                    }
	                }
				}
			}
			else
			{
				for(int i = 0; i < newMarkers.size(); ++i)
				{
					TrackMarker m = (TrackMarker)newMarkers.get(i);
					String text = m.description;
					
					Marker s = pinMarkers[i];
					// In-place updates use the offset location, while newly built pins use the raw
					// location.
					s.setPosition(m.getOffsetLocation());
					s.setSnippet(text);
					if(s.isInfoWindowShown())
					{
						// show the info window again so it displays the new text
						s.hideInfoWindow();
						s.showInfoWindow();
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the racer markers when there are more entries than markers or the set of names
	 * differs; otherwise moves and re-captions the existing ones by matching title to name. An
	 * empty list removes them all.
	 */
	public final void updateFavMarkers(ArrayList newMarkers)
	{
		BitmapDescriptor bitmapDescriptor = null;
		if(newMarkers.size() > 0)
		{
			if(favMarkers != null && (newMarkers.size() > favMarkers.length || !favMarkersMatch(newMarkers)))
			{
				for(Marker m : favMarkers)
				{
					m.remove();
				}
				favMarkers = null;
			}
			
			selectedMarker = null;
			
			if(favMarkers == null)
			{
				favMarkers = new Marker[newMarkers.size()];
				
				int currentIndex = 0;
				// Only entries of type 32 get a new icon with the label drawn in black; markers
				// are packed by currentIndex, so the array can end in null slots.
				for(int i = 0; i < newMarkers.size(); ++i)
				{
					TrackMarker m = (TrackMarker)newMarkers.get(i);
					
					if(m.type == 32)
					{
						int iconResId = DrawableRes.map_pin_fav_empty;
				 		String text = m.label;
	                	
						Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                iconResId).copy(Bitmap.Config.ARGB_8888, true);
						Paint textPaint = new Paint();
						textPaint.setStyle(Paint.Style.FILL);
						textPaint.setColor(Color.BLACK);
						textPaint.setTextAlign(Paint.Align.CENTER);
						textPaint.setAntiAlias(true);
						textPaint.setTypeface(Typeface.DEFAULT_BOLD);
						textPaint.setTextSize(dp(10));
						String decoratedText = text;
						
						Canvas tempCanvas = new Canvas(bitmap);
			            tempCanvas.drawText(decoratedText, dp(18), dp(12), textPaint);
			            
			            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
					}
					
					if(bitmapDescriptor != null)
					{
						MarkerOptions opt = new MarkerOptions();
						opt.position(m.getOffsetLocation());
						opt.title(m.name);
						opt.snippet(m.description);
						opt.icon(bitmapDescriptor);
						Marker marker = googleMap.addMarker(opt);
						favMarkers[currentIndex] = marker;
						++currentIndex;
						
						if(selectedParticipant != null && marker.getTitle().equals(selectedParticipant.getFullNameText()))
						{
							selectedMarker = marker;
						}
					}
				}
			}
			else
			{
				// Markers whose name is gone from the new list are taken off the map but stay in
				// the array until the next rebuild.
				for(Marker s : favMarkers)
				{
					boolean found = false;
					for(int i = 0; i < newMarkers.size(); ++i)
					{
						TrackMarker m = (TrackMarker)newMarkers.get(i);
						if(m.name.equals(s.getTitle()))
						{
							found = true;
							LatLng t = m.getOffsetLocation();
							s.setPosition(m.getOffsetLocation());
							s.setSnippet(m.description);
							if(s.isInfoWindowShown())
							{
								// show the info window again so it displays the new text
								s.hideInfoWindow();
								s.showInfoWindow();
							}
							break;
						}
					}
					
					if(!found)
					{
						s.remove();
					}
				}
			}
		}
		else
		{
			if(favMarkers != null) 
			{
				for(Marker m : favMarkers)
				{
					m.remove();
				}
				favMarkers = null;
			}
		}
	}
	
	/**
	 * Compares the two name sets, ignoring order and counts: new names [A, B] against titles [B,
	 * A, A] match. Null slots from the packed array are skipped.
	 */
	private boolean favMarkersMatch(ArrayList newMarkers)
	{
		ArrayList<String> names = new ArrayList<String>();
		for(Object o : newMarkers) names.add(((TrackMarker)o).name);
		ArrayList<String> titles = new ArrayList<String>();
		for(Marker s : favMarkers) if(s != null) titles.add(s.getTitle());
		return titles.containsAll(names) && names.containsAll(titles);
	}
	
	/**
	 * Nulling both marker arrays before clearing the map forces updatePinMarkers and
	 * updateFavMarkers to build new markers, as the old ones no longer exist after clear.
	 */
	public final void resetMap(boolean allowAnimate)
	{
		boolean animate = allowAnimate;
		pinMarkers = null;
		favMarkers = null;
		selectedMarker = null;
		// Any error, including a call before onMapReady has set googleMap, is printed and leaves
		// the map as it is.
		try {
			googleMap.clear();

			// The same four switches as in BaseMapsActivity.reloadRoute.
			UiSettings settings = googleMap.getUiSettings();
			settings.setZoomControlsEnabled(false);
			settings = googleMap.getUiSettings();
			settings.setTiltGesturesEnabled(false);
			settings = googleMap.getUiSettings();
			settings.setMapToolbarEnabled(false);
			settings = googleMap.getUiSettings();
			settings.setRotateGesturesEnabled(true);
			
			drawRoute(animate);
			updatePinMarkers(routeHelper.getAnnotations(toggleState, 0));
			updateFavMarkers(MapData.filterEntries(group, track, results));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws nothing unless the route has at least two points; the polyline is 3dp wide in the
	 * route colour.
	 */
	public final void drawRoute(boolean animate)
	{
		int color = getResources().getColor(ColorResources.routeColor);
		
		List<LatLng> route = routeHelper.points;
		PolylineOptions opt = new PolylineOptions();
		opt.width(dp(3));
		opt.color(color);
		
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		
		if(route != null && route.size() > 1)
		{
			for(int i = 0; i < route.size(); ++i)
			{
				LatLng l = route.get(i);
				opt.add(l);
				boundsBuilder.include(l);
			}
			
			googleMap.addPolyline(opt);
			
			// The camera fits the route bounds grown by 5% of their span on each side: a latitude
			// span of 0.02 adds 0.001 above and below. It then adds 20dp of padding.
			if(animate)
			{
				double areaPadding = 0.05f;
				try {
					// widen the route bounds by a small margin on each side
					LatLngBounds bounds = boundsBuilder.build();
					LatLng ne = bounds.northeast;
					LatLng sw = bounds.southwest;
					double neLat = ne.latitude;
					double neLng = ne.longitude;
					double swLat = sw.latitude;
					double swLng = sw.longitude;
					
					double cantLat = neLat + areaPadding * (neLat - swLat);
					double cantLng = neLng + areaPadding * (neLng - swLng);
					LatLng cant = new LatLng(cantLat, cantLng);
					double sanyLat = swLat - areaPadding * (neLat - swLat);
					double sanyLng = swLng - areaPadding * (neLng - swLng);
					LatLng sany = new LatLng(sanyLat, sanyLng);
					
					boundsBuilder.include(cant);
    				boundsBuilder.include(sany);
    				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), dp(20)));
				} catch (IllegalStateException ex) {
					// retry once the map has loaded
					googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
    		            @Override public void onMapLoaded() {
    		            	resetMap(true);
    		            	googleMap.setOnMapLoadedCallback(null);
    		            }
    		        });
				}
			}
			
			// Solid circles 6 metres across in radius mark both ends of the route.
			LatLng start = route.get(0);
			CircleOptions co = new CircleOptions();
			if(start == null)
			{
				throw new NullPointerException("center must not be null.");
			}
			co.center(start);
			co.radius(6.0);
			co.strokeColor(color);
			co.strokeWidth(6.0f);
			co.fillColor(color);
			googleMap.addCircle(co);
			LatLng end = route.get(route.size() - 1);
			co = new CircleOptions();
			if(end == null)
			{
				throw new NullPointerException("center must not be null.");
			}
			co.center(end);
			co.radius(6.0);
			co.strokeColor(color);
			co.strokeWidth(6.0f);
			co.fillColor(color);
			googleMap.addCircle(co);
		}
	}
	
	/**
	 * Converts dp to pixels and adds 0.75 before truncating, so fractions of 0.25 and above round
	 * up: 11dp at density 1.5 is 16.5, then 17.25, giving 17.
	 */
	public final int dp(int dp) {
	    DisplayMetrics metrics = this.getResources().getDisplayMetrics();
	    int px = (int)(dp * metrics.density + 0.75f);
	    return px;
	}
	
	/**
	 * Recomputes the current results locally without a network load, then updates the list and
	 * racer markers; with a racer selected whose route has at least 3 entries the camera follows
	 * that racer's timing location at the current zoom.
	 */
	public final void refreshData()
	{
		if(results != null)
		{
			results.refresh(false);
			trackerAdapter.reload(results);
			
			try {
        		updateFavMarkers(MapData.filterEntries(group, track, results));
        		if(selectedParticipant != null)
        		{
	        		TrackSession sess = selectedParticipant.result;
		        	if(sess.route != null && sess.route.entries.size() >= 3)
		        	{
		        		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(sess.timing.location, googleMap.getCameraPosition().zoom);
		        		googleMap.animateCamera(update);
		        	}
        		}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * With a racer selected the map is redrawn without fitting the route, then zooms to level 14
	 * on the racer; without one the route is fitted. A true flag also starts a new load.
	 */
	public final void updateCamera(boolean ignoreGroup)
	{
		if(selectedParticipant != null)
		{
			// resetMap clears both marker arrays, so updateFavMarkers rebuilds them and sets
			// selectedMarker when the selected participant has a marker.
			resetMap(false);
			
			TrackSession r = selectedParticipant.result;
			if(r.timing.location != null)
			{
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(r.timing.location, 14.0f);
				googleMap.animateCamera(update);
				if(selectedMarker != null) selectedMarker.showInfoWindow();
			}
		}
		else
		{
			resetMap(true);
		}
		
		if(ignoreGroup)
		{
			checkVersionAndLoad();
		}
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View parentView,
			int position, long id) {
		
		// A venue change reaches updateCamera with true and so restarts the loader; on the racer
		// path participantIndex already equals position by the check at the end, so it passes
		// false.
		boolean updateCamera = true;
		if(parent.getId() == ViewIds.spinner1)
		{
			// setSelection calls made elsewhere land here too; this check stops them from redoing
			// the work once groupIndex has been updated.
			if(position == groupIndex)
			{
				return;
			}
			groupIndex = position;
			track = (Venue)tracks.get(position);
			group = track.cityIndex;
			routeHelper = track.outline;
        	// Choosing a venue clears the racer; resetting the racer spinner to 0 then returns
        	// early below, since participantIndex is already 0.
        	selectedParticipant = null;
        	participantIndex = 0;
        	participantSpinner.setSelection(0);
        }
		else
        {
			if(parent.getId() != ViewIds.spinner2 || position == participantIndex)
			{
				return;
			}
			participantIndex = position;
			if(position != 0)
			{
	        	// The racer is found by rebuilding the "bib - full name" label for each entry and
	        	// comparing it to the chosen label.
	        	String name = (String) results.getEntryLabels().get(position);
	        	for(int i = 0; i < results.entries.size(); ++i)
				{
					Racer r = results.entries.get(i);
					String compName = String.format("%s - %s", r.getBibText(), r.getFullNameText());
					if(compName.equals(name))
					{
						selectedParticipant = r;
						group = app.findGroup(selectedParticipant.remark);
		        		// A result of kind 4 looks up section 0 instead of its distance; the venue
		        		// spinner is moved to match, and that callback returns early because
		        		// groupIndex is already set.
		        		int venueId = selectedParticipant.result.getKind() == 4 ? 0 : selectedParticipant.result.getDistanceMeters();
		        		track = group.findSection(venueId);
						groupIndex = tracks.indexOf(track);
						routeHelper = track.outline;
						groupSpinner.setSelection(groupIndex);
						break;
					}
				}
			}
			else
			{
				selectedParticipant = null;
			}
			if(position == participantIndex)
			{
				updateCamera = false;
			}
        }
		
		updateCamera(updateCamera);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
