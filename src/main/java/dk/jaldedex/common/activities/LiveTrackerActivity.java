/*
 * Shows live or replayed positions of race participants, on a map or in a list, for the event held
 * in App.eventStore. Data arrives through a ResultsLoader2 loader. Each finished load refreshes
 * the spinners, the leader and the markers, then starts a CountDownTimer. The timer's ticks redraw
 * from the current results, and its finish calls checkAppAndLoad, which restarts the loader, so
 * loads and timers keep each other going. The locationFlags bitmask, selectedRoute,
 * followedParticipant and replayState are shared by the loader, the marker builders and the replay
 * controls. The replay controls only exist when the event has ended and its ticket mode allows
 * replay.
 */
package dk.jaldedex.common.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import dk.jaldedex.common.adapters.TrackerListAdapter;
import dk.jaldedex.common.data.App;

import app.ui.ResetTrackerRunnable;

import app.results.Event;
import app.results.MapData;
import app.results.RaceTracker;
import app.results.ResultsLoader2;
import app.results.Racer;
import app.results.RunnerStats;
import app.results.Split;
import app.results.TrackMarker;

import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;

import app.resources.AnimRes;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is its own loader callback, navigation, spinner, marker-dialog, list-click and seek
 * bar listener, so every user action funnels into the shared fields below.
 */
public class LiveTrackerActivity extends BaseMapsActivity
	implements LoaderManager.LoaderCallbacks<RaceTracker>, ActionBar.OnNavigationListener, AdapterView.OnItemSelectedListener,
			MultipleChoiceDialog.Listener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener 
{
	/**
	 * Bound to results; updateTrackerView reloads it whenever results refresh.
	 */
	public TrackerListAdapter trackerAdapter;

	/**
	 * 0 shows the map and 1 shows the list; showMapOrList and onMapTypeButtonClick both branch on
	 * it.
	 */
	public int viewMode = 0;
	/**
	 * Stays null until onCreateOptionsMenu runs, and onMapTypeButtonClick sets its title without a
	 * null check.
	 */
	public MenuItem mapOrListItem = null;
	
	public Event event;
	/**
	 * When non-null the screen is tied to one participant: the markers button and info action are
	 * hidden, list clicks do nothing, and each load replaces it with the first loaded entry.
	 */
	public Racer selectedParticipant = null;
	/**
	 * Replaced by loader data only when that data has at least one entry.
	 */
	public RaceTracker results = null;
	/**
	 * One timer serves both live polling and replay playback; it is cancelled before every
	 * restart, during seek bar drags and in onStop.
	 */
	public CountDownTimer replayTimer = null;
	
	public StickyListHeadersListView trackerList;
	public Spinner sectionSpinner = null;
	public Spinner participantSpinner = null;
	
	/**
	 * Participant markers built by onMarkersUpdated, kept separate from the route pins in
	 * pinMarkers.
	 */
	public Marker[] markers = null;
	/**
	 * Marker whose title equals the followed participant's full name; it is only assigned when
	 * onMarkersUpdated creates markers anew.
	 */
	public Marker selectedMarker = null;
	public Racer followedParticipant = null;
	/**
	 * Entry with the greatest startResult distance after the last load; it drives the replay clock
	 * and seeking when nobody is followed.
	 */
	public Racer leader = null;
	/**
	 * Position in participantSpinner: 0 means follow everyone, and position n maps to
	 * results.entries index n - 1 in onLoadFinished.
	 */
	public int participantIndex = 0;
	
	/**
	 * While true, updateTrackerView leaves the camera alone; it is set after a manual follow jump,
	 * and a ResetTrackerRunnable is posted 3000 ms later.
	 */
	public boolean cameraLocked = false;
	
	/**
	 * The ordering of these values matters: code compares replayState > REPLAY_READY to decide
	 * whether a refresh forces a reload, and any value other than REPLAY_STOP counts as replaying.
	 */
	protected static final int REPLAY_STOP = 0;
	protected static final int REPLAY_READY = 1;
	protected static final int REPLAY_STARTED = 2;
	protected static final int REPLAY_PLAYING = 3;
	protected static final int REPLAY_ENDED = 4;
	public int replayState = 0;
	
	public TextView replayTimeView = null;
	public SeekBar replaySeekBar = null;
	public Button playButton = null;
	public Button pauseButton = null;
	public Button fastForwardButton = null;
	public Button fastReverseButton = null;
	/**
	 * Index 0 to 4 into the multipliers of getReplaySpeed; the default 2 selects ×90.
	 */
	public int replaySpeedIndex = 2;
	
	//------------------------------------------------------------------------
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setupContentView(LayoutRes.live_tracker);
		
		initMap();
		setTitle(StringIds.tracker_title);

		// Get extras
		try {
			// Any failure while reading the event or the extras, including a null eventStore, is
			// caught below and closes the activity.
			event = App.eventStore;

			// An event without results gets an empty MapData, so later segment and pin lookups
			// still have an object to read.
			if (event.results != null)
				routeData = event.results;
			else
				routeData = new MapData();

			Intent i = getIntent();
			selectedParticipant = i.getParcelableExtra("dk.jaldedex.extra_participant_data");
			results = i.getParcelableExtra("dk.jaldedex.extra_results_data");
			// Without a results extra, an empty tracker is built so the spinners and adapter below
			// have data to bind.
			if (results == null)
				results = new RaceTracker(event, false, false);
		} catch (Exception e) {
			finish();
			return;
		}
		
		// Load previous selection flags.
		this.locationFlags = App.getPrefs().getInt("dk.jaldedex.tracker_markersV3", 230);
		
		// Hide markers button if view is assigned to participant
		if(selectedParticipant == null) {
			// onMarkersUpdated draws highlighted participants only with bit 0x40 and other
			// participants only with bit 0x20, so 0x60 forces both groups on.
			this.locationFlags |= 0x60;
		} else {
			// A fixed mask that is never saved; 166 has bit 0x20 set and 0x40 clear, so only
			// non-highlighted participants get markers.
			this.locationFlags = 166;
			View v = findViewByName("markers_select_button");
			if(v != null)
				v.setVisibility(View.INVISIBLE);
		}
		
		View replayView = findViewById(ViewIds.replayContainer);
		if(replayView != null) {
			// Replay applies only when ticketMode exceeds 1 and the first group's end date has
			// already passed, meaning secondsUntil is negative.
			if(event.ticketMode > 1 && DateUtils.secondsUntil(event.groups.get(0).endDate) < 0L) {
				replayView.setVisibility(View.VISIBLE);
				results.replayMode = true;
				
				playButton = (Button)findViewById(ViewIds.replayPlayButton);
				pauseButton = (Button)findViewById(ViewIds.replayPauseButton);
				fastForwardButton = (Button)findViewById(ViewIds.replayFFButton);
				fastReverseButton = (Button)findViewById(ViewIds.replayFRButton); 
				replayTimeView = (TextView)findViewById(ViewIds.replayTime);
				replaySeekBar = (SeekBar)findViewById(ViewIds.replayProgress);
				
				replaySeekBar.setMax(App.reserved);
				replaySeekBar.setOnSeekBarChangeListener(this);
				
				// The controls stay disabled until onLoadFinished receives data and enables them.
				playButton.setEnabled(false);
				pauseButton.setEnabled(false);
				fastForwardButton.setEnabled(false);
				fastReverseButton.setEnabled(false);
				
				// From here on isReplaying is true, although nothing plays until the play button
				// is pressed.
				replayState = REPLAY_READY;
				
				setTitle(StringIds.tracker_replay_title);
			} else {
				replayView.setVisibility(View.GONE);
				results.replayMode = false;
			}
		}
		
		// Spinner
		sectionSpinner = (Spinner) findViewById(ViewIds.spinner1);
		// A section picker only makes sense with two or more segments; with one or none the
		// spinner is hidden and selectedRoute stays at its inherited value.
		if (routeData.segments.size() > 1) {
			String[] labels = new String[routeData.segments.size()];
			for (int i = 0; i < labels.length; i++) {
				labels[i] = ((RunnerStats) routeData.segments.get(i)).label;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					this, LayoutRes.spinner_item, labels);
			adapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
			sectionSpinner.setAdapter(adapter);
			sectionSpinner.setOnItemSelectedListener(this);
		} else {
			sectionSpinner.setVisibility(View.GONE);
		}
		
		participantSpinner = (Spinner) findViewById(ViewIds.spinner2);
		
		// Spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, LayoutRes.spinner_item, results.getEntryLabels());
		adapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
		participantSpinner.setAdapter(adapter);
		participantSpinner.setOnItemSelectedListener(this);
		
		// List
		trackerList = (StickyListHeadersListView) findViewById(ViewIds.list);
		trackerList.setEmptyView(findViewById(ViewIds.empty));
		
		trackerAdapter = new TrackerListAdapter(this, results);
		trackerList.setAdapter(trackerAdapter);
		trackerList.setOnItemClickListener(this);
	}
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.tracker_menu, menu);

		// The info action is hidden in single-participant mode.
		if (selectedParticipant != null) {
			MenuItem info = menu.findItem(ViewIds.action_info);
			info.setVisible(false);
		}
		
		// The item is kept so onMapTypeButtonClick can switch its title between "show list" and
		// "show map".
		mapOrListItem = menu.findItem(ViewIds.action_map_or_list);
		
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
			return true;
		}
		if (item.getItemId() == ViewIds.action_info) {
			showAlertResource(StringIds.tracker_info_title, StringIds.tracker_info_message, null);
			AnalyticsLogger.logSelectContent("tracker_show_info", "tracker_show_info", item.getTitle().toString());
		} else if (item.getItemId() == ViewIds.action_map_or_list) {
			this.onMapTypeButtonClick(null);
		} 
		// Items handled above still fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public final boolean onNavigationItemSelected(int itemPosition, long itemId) {
		viewMode = itemPosition;
		showMapOrList();
		return true;
	}
	@Override
	public final void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		showMapOrList();
	}
	@Override
	public final void onRestart() {
		super.onRestart();
		// The view is redrawn first, forcing a reload if replay has started. Then either a fresh
		// load is started, or, when offline, the timer simply resumes.
		updateTrackerView(false, replayState > REPLAY_READY);
		
		if(isNetworkConnected()) {
			checkAppAndLoad();
		} else {
			restartReplayTimer();
		}
	}

	@Override
	public final void updateMarkers(boolean reset) throws IOException {
		// Dropping the array makes the code below build new pins instead of reusing the old ones.
		if (reset) pinMarkers = null;
		ArrayList<TrackMarker> data = routeData.getAnnotations(locationFlags, selectedRoute);
		
		// With zero or one annotation, the existing pins are left exactly as they were.
		if (data.size() > 1) {
			// If there are more annotations than pins, every pin is removed and the set is
			// rebuilt. If there are fewer or the same number, the first data.size() pins are
			// reused by index.
			if (pinMarkers != null && data.size() > pinMarkers.length) {
				for (Marker m : pinMarkers) {
					m.remove();
				}			
				pinMarkers = null;
			}
			
			if (pinMarkers == null) {
				pinMarkers = new Marker[data.size()];
				for (int i = 0; i < data.size(); i++) {
					TrackMarker dataItem = data.get(i);
					BitmapDescriptor icon;
					
					// Type 2 gets a distance pin and type 4 a time pin, both labelled with the
					// distance; any other type uses the stock icon from MapData.getPinIcon.
					switch(dataItem.type) {
					case 2: 
						icon = createMarkerIcon(DrawableRes.map_pin_dist_empty, dataItem.distance, false);
						break;
					case 4: 
						icon = createMarkerIcon(DrawableRes.map_pin_time_empty, dataItem.distance, true);
						break;
					default:
						icon = BitmapDescriptorFactory.fromResource(MapData.getPinIcon(dataItem.type, false));
						break;
					}
					
					String snippet = dataItem.description;
					
					// The snippet source is chosen in priority order. First is the selected
					// participant's result, when its kind is above 1. Next, during replay, is the
					// followed participant's startResult. Then comes the followed participant's
					// result, when its kind is above 1. Otherwise the annotation's own description
					// is used. The boolean is true for time pins (type 4) and false for distance
					// pins (type 2).
					if (selectedParticipant != null && selectedParticipant.result.getKind() > 1) {
						if(dataItem.type == 4) {
							snippet = selectedParticipant.result.formatAnnotation(dataItem.distance, true);
						} else if(dataItem.type == 2) {
							snippet = selectedParticipant.result.formatAnnotation(dataItem.distance, false);
						}
					} else if (followedParticipant != null && isReplaying()) {
						if(dataItem.type == 4) {
							snippet = followedParticipant.startResult.formatAnnotation(dataItem.distance, true);
						} else if(dataItem.type == 2) {
							snippet = followedParticipant.startResult.formatAnnotation(dataItem.distance, false);
						}
					} else {
						if (followedParticipant != null && followedParticipant.result.getKind() > 1) {
							if(dataItem.type == 4) {
								snippet = followedParticipant.result.formatAnnotation(dataItem.distance, true);
							} else if(dataItem.type == 2) {
								snippet = followedParticipant.result.formatAnnotation(dataItem.distance, false);
							}
						} 
					}
					
					// Distance and time pins are centred on their point. Every other pin keeps the
					// default anchor and carries its TrackMarker as a tag.
					if (dataItem.type == 2
							|| dataItem.type == 4) {
						pinMarkers[i] = map.addMarker(new MarkerOptions()
								.position(dataItem.location)
								.anchor(0.5f, 0.5f)
								.title(dataItem.name)
								.snippet(snippet)
								.icon(icon));
					} else {
						pinMarkers[i] = map.addMarker(new MarkerOptions()
								.position(dataItem.location)
								.title(dataItem.name)
								.snippet(snippet)
								.icon(icon));
						pinMarkers[i].setTag(dataItem);
					}
					
				}
			} else {
				Marker m;
				for (int i = 0; i < data.size(); i++) {
					TrackMarker dataItem = data.get(i);
					String snippet = dataItem.description;
					
					if (selectedParticipant != null && selectedParticipant.result.getKind() > 1) {
						if(dataItem.type == 4) {
							snippet = selectedParticipant.result.formatAnnotation(dataItem.distance, true);
						} else if(dataItem.type == 2) {
							snippet = selectedParticipant.result.formatAnnotation(dataItem.distance, false);
						}
					} else if (followedParticipant != null && isReplaying()) {
						if(dataItem.type == 4) {
							snippet = followedParticipant.startResult.formatAnnotation(dataItem.distance, true);
						} else if(dataItem.type == 2) {
							snippet = followedParticipant.startResult.formatAnnotation(dataItem.distance, false);
						}
					} else { 
						if(followedParticipant != null && followedParticipant.result.getKind() > 1) {
							if(dataItem.type == 4) {
								snippet = followedParticipant.result.formatAnnotation(dataItem.distance, true);
							} else if(dataItem.type == 2) {
								snippet = followedParticipant.result.formatAnnotation(dataItem.distance, false);
							}
						}
					}
					
					m = pinMarkers[i];
					// Reused pins move to getOffsetLocation, while newly created pins use
					// location.
					m.setPosition(dataItem.getOffsetLocation());
					m.setSnippet(snippet);
					// Hiding and showing the window again makes an open info window pick up the
					// new snippet.
					if (m.isInfoWindowShown()) {
						m.hideInfoWindow();
						m.showInfoWindow();
					}
				}
			}
		}
	}

	@Override
	public final void onMarkersUpdated(boolean reset) throws IOException {
		if (reset) markers = null;
		ArrayList<TrackMarker> data = new ArrayList<>();
		if (results != null) {
			// Limit the participants to the selected route segment.
			int startMeters;
			int endMeters;
			// The selected segment bounds the participants: its position field is the lower limit
			// and lapCount the upper. An index past the last segment means the whole course, from
			// 0 to Integer.MAX_VALUE.
			if (selectedRoute < routeData.segments.size()) {
				RunnerStats segment = (RunnerStats) routeData.segments.get(selectedRoute);
				startMeters = segment.position;
				endMeters = segment.lapCount;
			} else {
				endMeters = Integer.MAX_VALUE;
				startMeters = 0;
			}
			for (Racer participant : results.entries) {
				TrackMarker dataItem;
				// Highlighted entries need bit 0x40 and get type 64; all others need bit 0x20 and
				// get type 32.
				if (participant.highlighted) {
					if ((locationFlags & 0x40) <= 0)
						continue;
					dataItem = new TrackMarker(64, participant, participant.result.timing.location);
				} else {
					if ((locationFlags & 0x20) <= 0)
						continue;
					dataItem = new TrackMarker(32, participant, participant.result.timing.location);
				}
				// Both bounds are inclusive. For example, with a segment from 5000 to 10000,
				// entries at 5000 and 10000 are kept and one at 10001 is skipped.
				if (dataItem.distance < startMeters || dataItem.distance > endMeters)
					continue;
				data.add(dataItem);
			}
		}
		
		if (data.size() > 0) {
			// Growth forces a full rebuild. With fewer or equal entries, the existing markers are
			// updated in place by title.
			if (markers != null && data.size() > markers.length) {
				for (Marker m : markers) {
					m.remove();
				}			
				markers = null;
			}
			
			// It is cleared on every non-empty pass but only reassigned in the creation branch, so
			// after an in-place update it is null.
			selectedMarker = null;
			
			if (markers == null) {
				markers = new Marker[data.size()];
				for (int i = 0; i < data.size(); i++) {
					TrackMarker dataItem = data.get(i); 
					BitmapDescriptor icon = null;

					// Every item built above has type 32 or 64, so each participant gets the
					// favourite pin with its label drawn on it.
					if (dataItem.type == 32 
							|| dataItem.type == 64) {
						int resource = DrawableRes.map_pin_fav_empty;
						String label = dataItem.label;
						
						// The decoded resource is copied as a mutable ARGB_8888 bitmap because a
						// Canvas can only draw onto a mutable bitmap.
						Bitmap resizedBitmap = BitmapFactory
								.decodeResource(this.getResources(), resource)
								.copy(Bitmap.Config.ARGB_8888, true);
						Paint paint = new Paint();
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.BLACK);
						paint.setTextAlign(Paint.Align.CENTER);
						paint.setAntiAlias(true);
						paint.setTypeface(Typeface.DEFAULT_BOLD);
						paint.setTextSize(dpToPx(10));
						Canvas canvas = new Canvas(resizedBitmap);
						canvas.drawText(label, dpToPx(19), dpToPx(13), paint);

						icon = BitmapDescriptorFactory.fromBitmap(resizedBitmap);
					}
					
					markers[i] = map.addMarker(new MarkerOptions()
							.position(dataItem.getOffsetLocation())
							.title(dataItem.name)
							.snippet(dataItem.description)
							.icon(icon));
					
					// The followed participant's marker is matched by title, which holds
					// dataItem.name. The reuse path below matches on the same title.
					if(followedParticipant != null && markers[i].getTitle().equals(followedParticipant.getFullNameText())) {
						selectedMarker = markers[i];
					}
				}
			} else {
				Marker m;
				for (int i = 0; i < markers.length; i++) {
					m = markers[i];
					// With selectedRoute 0 a marker counts as found even without a match, so it is
					// kept. In other sections, unmatched markers are removed from the map.
					boolean found = selectedRoute == 0;
					for (int j = 0; j < data.size(); j++) {
						TrackMarker dataItem = data.get(j);
						// Matching relies on titles being unique participant names; with duplicate
						// names the first data item wins.
						if(dataItem.name.equals(m.getTitle())) {
							m.setPosition(dataItem.getOffsetLocation());
							m.setSnippet(dataItem.description);
							if (m.isInfoWindowShown()) {
								m.hideInfoWindow();
								m.showInfoWindow();
							}
							found = true;
							break;
						}
					}
					if(!found) {
						m.remove();
					}
				}
			}
		} else if (markers != null) {
			for (Marker m : markers) {
				m.remove();
			}			
			markers = null;
			selectedMarker = null;
		}
	}
	public final void updateTrackerView(boolean updateMarkers, boolean forceReload) {
		if (results != null) {
			// The data is refreshed first, so the list, the markers and the camera all read the
			// same state.
			results.refresh(forceReload);
			
			trackerAdapter.reload(results);
			
			try {
				if (routeData != null) {
					onMarkersUpdated(false);
				}
				// The camera follows only when the followed participant has a route, the lock set
				// by a manual jump has been released and result.mode is positive. Replay pans
				// without zooming, while live mode re-applies the current zoom.
				if(followedParticipant != null && followedParticipant.result.route != null && !cameraLocked && followedParticipant.result.mode > 0) {
					CameraUpdate cameraMovement;
					if(isReplaying()) {
						cameraMovement = CameraUpdateFactory.newLatLng(followedParticipant.result.timing.location);
						map.moveCamera(cameraMovement);
					} else {
						cameraMovement = CameraUpdateFactory.newLatLngZoom(followedParticipant.result.timing.location, map.getCameraPosition().zoom);
						map.moveCamera(cameraMovement);
					}
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				// Route pins are only rebuilt when asked; onLoadFinished passes true and timer
				// ticks pass false.
				if(updateMarkers && routeData != null) {
					updateMarkers(false);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			if(isReplaying()) {
				Racer p = followedParticipant != null ? followedParticipant : leader;
				if(p != null) {
					// Kind 2 shows time text. Any other kind shows the display time, and kind 3
					// also ends the replay: the play button returns and the timer is cancelled, so
					// playback stops advancing.
					if(p.result.getKind() == 2) {
						replayTimeView.setText(p.result.getTimeText());
					} else {
						replayTimeView.setText(p.result.getDisplayTime());
						if(p.result.getKind() == 3) {
							playButton.setVisibility(View.VISIBLE);
							pauseButton.setVisibility(View.GONE);
							replayState = REPLAY_ENDED;
							if(replayTimer != null)
								replayTimer.cancel();
							replayTimer = null;
						}
					}
					
					replaySeekBar.setProgress(p.result.getDistanceMeters());
				}
			}
		}
	}
	public final void checkAppAndLoad() {
		if(isNetworkConnected()) {
			int mode = 100;
			try {
				// If the package lookup fails, the version falls back to 100 for the comparison
				// below.
				mode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            	// Keep the default version.
            }
			// An app older than the event's required mode gets an alert and no load; since no
			// timer is restarted here, refreshing stops.
			if(mode < event.settings.mode) {
				showAlertResource(StringIds.app_wrong_version_title, StringIds.app_wrong_version_message, "app_wrong_version");
			} else {
		        // restartLoader discards any previous loader, so the new one picks up the current
		        // locationFlags and replay state, and its onLoadFinished restarts the timer.
		        LoaderManager.getInstance(this).restartLoader(0, null, LiveTrackerActivity.this);
			}
		} else {
			showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
			// Offline, the timer is restarted so polling resumes on its own once it finishes.
			restartReplayTimer();
		}
	}
	public final void restartReplayTimer() {
		if(replayTimer != null)
			replayTimer.cancel();
		replayTimer = null;
		// Polling only runs when at least one participant marker group (0x20 or 0x40) is enabled.
		if((locationFlags & 0x20) > 0 || (locationFlags & 0x40) > 0) {
			int msPerDay = event.settings.getSyncInterval(isReplaying());
			// Ticks come every rowCount ms during replay and every mapRefreshMs otherwise, while
			// getSyncInterval sets the total length.
			int replayRate = isReplaying() ? event.settings.rowCount : event.settings.mapRefreshMs;
			// The timer starts only for a positive interval, and only while event.isActiveOn
			// reports true or a replay is playing.
			if(msPerDay > 0 && (event.isActiveOn("") || replayState == REPLAY_PLAYING)) {
				// The extra 500 ms makes the first tick, which arrives right away with the full
				// remaining time, fail the check in onTick. For example, with a 10000 ms interval
				// the timer runs 10500 ms and the first tick reports about 10500, so the redraw is
				// skipped.
				replayTimer = new CountDownTimer(msPerDay + 500, replayRate) {
					@Override
				    public void onTick(long millisUntilFinished) {
				    	if(millisUntilFinished < event.settings.getSyncInterval(replayState == REPLAY_PLAYING))
				    		updateTrackerView(false, replayState > REPLAY_READY);
				    }
					@Override
					public void onFinish() {
						// Finishing triggers a new load, and onLoadFinished then calls
						// restartReplayTimer, which keeps the loop going.
						checkAppAndLoad();
					}
				}.start();
			}
		}
	}
	public final void showMapOrList() {
		if(viewMode == 0) {
			findViewById(ViewIds.mapView).setVisibility(View.VISIBLE);
			findViewById(ViewIds.listView).setVisibility(View.INVISIBLE);
			reloadRoute(true, false, false);
		} else {
			findViewById(ViewIds.mapView).setVisibility(View.INVISIBLE);
			findViewById(ViewIds.listView).setVisibility(View.VISIBLE);
		}
		
		// initLoader reuses an existing loader with id 0, so switching views does not start a new
		// load by itself.
		LoaderManager.getInstance(this).initLoader(0, null, this);
	}
	// REPLAY CONTROLS
	public final boolean isReplaying() {
		return replayState != REPLAY_STOP;
	}
	public final double getReplaySpeed() {
		// The tick interval in seconds; the integer is divided by a float so fractions survive.
		double sec = (isReplaying() ? event.settings.rowCount : event.settings.mapRefreshMs) / 1000F;
		// The multiplier sets how far replay advances per tick. For example, a 1000 ms interval at
		// index 2 gives 1.0 × 90 = 90. Any index outside 0 to 4 also gives ×90.
		switch(replaySpeedIndex) {
		case 0: return sec * 1;
		case 1: return sec * 30;
		case 2: return sec * 90;
		case 3: return sec * 180;
		case 4: return sec * 300;
		}
		return sec * 90;
	}
	public void onReplayPlayButtonClick(View v) {
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.VISIBLE);
		// Pressing play after the end restarts from zero.
		if(replayState == REPLAY_ENDED) {
			results.replayTime = 0;
			replaySeekBar.setProgress(0); 
		} 
		// The state is set before the timer restarts, because restartReplayTimer only starts a
		// timer for an inactive event while replayState is REPLAY_PLAYING.
		replayState = REPLAY_PLAYING;
		restartReplayTimer();
		AnalyticsLogger.logSelectItem("tracker_replay", "tracker_replay_start", "Replay Start");
	}
	public void onReplayPauseButtonClick(View v) {
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);
		// Pausing keeps isReplaying true and leaves the position where it was.
		replayState = REPLAY_STARTED;
		restartReplayTimer();
		AnalyticsLogger.logSelectItem("tracker_replay", "tracker_replay_pause", "Replay Pause");
	}
	public void onReplayFRButtonClick(View v) {
		// The index is clamped to 0 and the buttons are disabled at each limit. For example, from
		// 2, two fast-reverse presses reach 0 and disable fast reverse.
		replaySpeedIndex = Math.max(0, replaySpeedIndex - 1);
		fastForwardButton.setEnabled(replaySpeedIndex < 4);
		fastReverseButton.setEnabled(replaySpeedIndex > 0);
		// The new step is applied to the tracker at once, without waiting for the next load.
		results.replayStep = getReplaySpeed();
		AnalyticsLogger.logSelectItem("tracker_replay", "tracker_replay_speed", "Replay Speed");
	}
	public void onReplayFFButtonClick(View v) {
		replaySpeedIndex = Math.min(4, replaySpeedIndex + 1);
		fastForwardButton.setEnabled(replaySpeedIndex < 4);
		fastReverseButton.setEnabled(replaySpeedIndex > 0);
		results.replayStep = getReplaySpeed();
		AnalyticsLogger.logSelectItem("tracker_replay", "tracker_replay_speed", "Replay Speed");
	}
	// BUTTON EVENTS
	public void onMapTypeButtonClick(View v) {
		// The view is toggled directly, without showMapOrList, so no route reload or loader call
		// happens here. The menu passes null for v, which is not read.
		String listName, itemId;
		if(viewMode == 1) {
			viewMode = 0;
			mapOrListItem.setTitle(StringIds.tracker_show_list_button);
			findViewById(ViewIds.mapView).setVisibility(View.VISIBLE);
			findViewById(ViewIds.listView).setVisibility(View.INVISIBLE);
			listName = "tracker_toggle_view";
			itemId = "tracker_toggle_view_map";
		} else {
			viewMode = 1;
			mapOrListItem.setTitle(StringIds.tracker_show_map_button);
			findViewById(ViewIds.listView).setVisibility(View.VISIBLE);
			findViewById(ViewIds.mapView).setVisibility(View.INVISIBLE);
			listName = "tracker_toggle_view";
			itemId = "tracker_toggle_view_list";
		}
		AnalyticsLogger.logSelectContent(listName, itemId, viewMode == 1 ? "List" : "Map");
	}
	public void onAnnotationsButtonClick(View v) {
		// The dialog's current choices come from the mask, and its answer comes back through
		// onItemsSelected.
		MultipleChoiceDialog.newInstance(getSupportFragmentManager(), 
				getString(StringIds.map_select_markers_label),
				routeData.getPinNames(),
				routeData.getPinBits(),
				routeData.selectionFromMask(locationFlags));
	}
	@Override
	public final void onItemsSelected(boolean[] items) {
		int mask = routeData.toPinMask(items);
		
		// Keep flag 0x10 from the previous selection.
		if((locationFlags & 0x10) > 0)
			mask += 16;
		
		// The new mask is saved with commit, which writes synchronously, so the next visit
		// restores it.
		locationFlags = mask;
		
		SharedPreferences prefs = App.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("dk.jaldedex.tracker_markersV3", locationFlags);
		editor.commit();
		
		// The replay is reset to zero and the controls stay disabled until the next load with data
		// enables them again.
		if(isReplaying()) {
			playButton.setEnabled(false);
			pauseButton.setEnabled(false);
			fastForwardButton.setEnabled(false);
			fastReverseButton.setEnabled(false);
			replaySeekBar.setProgress(0);
			replayTimeView.setText("0:00");
			results.replayTime = 0;
		}
		// Following is reset to everyone before the route and the data are reloaded with the new
		// mask.
		participantSpinner.setSelection(0);
		reloadRoute(true, false, true);		
		checkAppAndLoad();
		AnalyticsLogger.logSelectItem("tracker_select_markers", String.format("tracker_select_markers_%d", locationFlags), routeData.buildMarkerQuery(items));
	}
	//SPINNER EVENT
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == ViewIds.spinner1) {
			// A new section drops any followed participant and redraws the route; the label array
			// is only built for logging.
			if(position != selectedRoute) {
				selectedRoute = position;
				followedParticipant = null;
				participantIndex = 0;
				participantSpinner.setSelection(0);
				reloadRoute(true, false, true);
				String[] labels = new String[routeData.segments.size()];
				for (int i = 0; i < labels.length; i++) {
					labels[i] = ((RunnerStats) routeData.segments.get(i)).label;
				}
				logIndexedEventWithParams("tracker_section", selectedRoute, labels[selectedRoute]);
			}
		} else if(parent.getId() == ViewIds.spinner2) {
			if(position != participantIndex) {
				participantIndex = position;
				String label;
				if(participantIndex != 0) {
					// The chosen label is matched against a "bib - full name" string built for
					// each entry; if nothing matches, the previous followedParticipant stays.
					String labelWithTeam = (String) results.getEntryLabels().get(participantIndex);
					for(Racer participant : results.entries) {
						String temp = String.format("%s - %s", participant.getBibText(), participant.getFullNameText());
						if(temp.equals(labelWithTeam)) {
							followedParticipant = participant;
							if(selectedRoute > 0) {
								// If the participant's planned distance (0 for kind 4) does not
								// fall in the current section, the view returns to section 0. The
								// last matching segment wins. For example, with segments 0–5000
								// and 5000–10000 and section 1 selected, 3000 matches only segment
								// 0, so section 0 is chosen, while 5000 matches both and stays in
								// section 1.
								int selectedMeters = followedParticipant.result.getKind() == 4 ? 0 : followedParticipant.result.getPlannedDistance();
								int lastIndex = 0;
								for(int i = 0; i < routeData.segments.size(); i++) { 
									RunnerStats segment = (RunnerStats) routeData.segments.get(i);
									if(selectedMeters >= segment.position && selectedMeters <= segment.lapCount)
										lastIndex = i;
								}
								if(lastIndex != selectedRoute) {
									selectedRoute = 0;
									sectionSpinner.setSelection(0);
								}
							}
							break;
						}
					}
					label = "Follow Racer";
				} else {
					followedParticipant = null;
					// Following everyone always returns to the whole course.
					if(selectedRoute > 0) {
						selectedRoute = 0;
						sectionSpinner.setSelection(0);
					}
					label = "Follow All";
				}
				
				logIndexedEventWithParams("tracker_follow", participantIndex, label);
				
				if(followedParticipant != null) {
					reloadRoute(false, false, true);
					CameraUpdate cameraMovement;
					if(followedParticipant.result.timing.location != null) {
						if(isReplaying()) {
							cameraMovement = CameraUpdateFactory.newLatLng(followedParticipant.result.timing.location);
						} else {
							// Live mode jumps in to zoom 15, while replay only pans.
							cameraMovement = CameraUpdateFactory.newLatLngZoom(followedParticipant.result.timing.location, 15);
						}
						map.moveCamera(cameraMovement);
						// The lock stops updateTrackerView from moving the camera again straight
						// after this jump.
						cameraLocked = true;
						new Handler().postDelayed(new ResetTrackerRunnable(this), 3000);
						
						// Always show marker.
						if(selectedMarker != null && !isReplaying()) {
							selectedMarker.showInfoWindow();
						}
					} 
				} else {
					reloadRoute(true, false, true);
				}
			}
		}
	}
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
		// Only drags by the user seek; progress set by updateTrackerView is ignored here.
		if(fromUser) {
			
			Racer p = followedParticipant != null ? followedParticipant : leader;
			
			if(p != null && p.startResult.getLapCount() > 0) {
				
				Split split = p.startResult.laps.get(0);
				double distance = 0D;
				
				// Seek position is compared against each split's elapsedTime and turned into a
				// distance. Within the first split, distance = speed × position / 1000. Later, it
				// is the previous split's distance plus the next split's speed × (position −
				// previous elapsedTime) / 1000. For example, with splits (100, 0.5, 5) and (200,
				// 1.0, 4), position 150 gives 0.5 + 4 × 50 / 1000 = 0.7. A position past the last
				// split leaves distance at 0.
				if(position > split.elapsedTime) {
					for(Split nextSplit : p.startResult.laps) {
						if(position <= nextSplit.elapsedTime) {
							distance = split.distance + ((nextSplit.speed * (position - split.elapsedTime)) / 1000D);
							break;
						}
						split = nextSplit;
					}
				} else {
					distance = (split.speed * position) / 1000D;
				}
				
				results.replayTime = distance;
				// Seeking from READY or ENDED moves to STARTED, so the redraw below forces a
				// reload.
				if(replayState == REPLAY_ENDED || replayState == REPLAY_READY)
					replayState = REPLAY_STARTED;
				updateTrackerView(false, replayState > REPLAY_READY);
			}
		}
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// The timer stops during a drag so its ticks don't move the bar under the finger;
		// onStopTrackingTouch restarts it.
		if(replayTimer != null)
			replayTimer.cancel();
		replayTimer = null;
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		restartReplayTimer();
	}
	@Override
	public final void onStop() {
		super.onStop();
		// Stopping the timer ends all updates while the activity is hidden; onRestart resumes
		// them.
		if(replayTimer != null)
			replayTimer.cancel();
		replayTimer = null;
	}
	
	// LIST EVENTS
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In single-participant mode list taps are ignored; otherwise the tapped racer is passed
		// to ParticipantActivity as a parcelable.
		if(selectedParticipant == null) {
			Racer participant = (Racer)trackerAdapter.getItem(position);
			Intent intent = StringUtils.createIntent(this.getApplicationContext(), ParticipantActivity.class);
			intent.putExtra("dk.jaldedex.extra_participant_data", participant);
			startActivity(intent);
			overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
			logIndexedEvent("tracker_list_item", position, "Racer");
		}
	}
	
	//GENERAL LOADER EVENTS
	@Override
	public final void onLoaderReset(Loader<RaceTracker> loader) {
		((ResultsLoader2)loader).filterFlags = locationFlags;
	}
	@Override
	public final Loader<RaceTracker> onCreateLoader(int id, Bundle args) {
		// The flags, the participant and the replay mode are fixed when the loader is created, so
		// later changes only apply after restartLoader in checkAppAndLoad.
		return new ResultsLoader2(LiveTrackerActivity.this, event, selectedParticipant, locationFlags, isReplaying());
	}
	@Override
	public final void onLoadFinished(Loader<RaceTracker> loader, RaceTracker data) {
		// An empty or missing result keeps the previous data, but the view and the timer are still
		// refreshed below.
		if (data != null && data.entries.size() > 0) {
			results = data;
			if(selectedParticipant != null) {
				// In single-participant mode the loaded data's first entry replaces the stored
				// participant.
				selectedParticipant = results.entries.get(0);
			}
			ArrayList<String> labels = results.getEntryLabels();
			// When the label count changes the adapter is replaced; otherwise its contents are
			// swapped in place, which keeps the spinner's current selection.
			if(labels.size() != participantSpinner.getAdapter().getCount()) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, LayoutRes.spinner_item, labels);
				adapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
				participantSpinner.setAdapter(adapter);
			} else {
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> adapter = (ArrayAdapter<String>)participantSpinner.getAdapter();
				adapter.clear();
				adapter.addAll(labels);
			}
			
			if(followedParticipant != null) {
				// The followed participant is looked up again in the new data. indexOfEntry
				// returning -1 gives 0, which drops the follow and resets the spinner.
				participantIndex = results.indexOfEntry(followedParticipant) + 1;
				if(participantIndex > 0) {
					followedParticipant = results.entries.get(participantIndex - 1);
				} else {
					followedParticipant = null;
					participantSpinner.setSelection(0);
				}
			} 
			
			// The search starts from the last entry, and only a strictly greater startResult
			// distance replaces it, so ties keep the earlier pick.
			Racer p = results.entries.size() > 0 ? results.entries.get(results.entries.size() - 1) : null;
			for(Racer other : results.entries) {
				if(other.startResult.getDistanceMeters() > p.startResult.getDistanceMeters()) {
					p = other;
				}
			}
			leader = p;
			
			// Data now exists, so the replay controls that onCreate and onItemsSelected disabled
			// are enabled.
			if(isReplaying()) {
				playButton.setEnabled(true);
				pauseButton.setEnabled(true);
				fastForwardButton.setEnabled(true);
				fastReverseButton.setEnabled(true);
			}
		}
		
		// Passing true also rebuilds the route pins, and the timer restart below continues the
		// polling loop.
		updateTrackerView(true, false);	
		
		restartReplayTimer();
	}
	
}
