/*
 * Lists the events of one workout, picked from a spinner, and lets the user mark that workout as a
 * favorite. A loader fetches the workouts. onLoadFinished stores them in workouts, rebuilds the
 * spinner and reloads the event list for the selected workout. selectedIndex is shared by the
 * spinner callback, the menu, the loader callback and the favorite task, and it tracks which
 * workout is shown. Tapping an event publishes it through App's static fields and opens the detail
 * screen. The favorite menu item asks for confirmation, and SetFavoriteTeamTask sends the choice
 * to a configured URL and saves it locally when the request succeeds.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import dk.jaldedex.common.adapters.WorkoutListAdapter;
import dk.jaldedex.common.data.App;

import app.ui.WorkoutsCancelListener;

import app.results.Event;
import app.results.EventListLoader;
import app.results.Workout;
import app.results.EventSource;
import app.results.EventList;
import app.results.UserProfile;

import app.results.util.FavoritesStore;
import app.results.util.RemoteConfigHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;

import crypto.HashUtils;
import format.DistanceFormat;

import androidx.core.content.ContextCompat;

import androidx.core.graphics.drawable.DrawableCompat;



import tint.MenuTinter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MyWorkoutsActivity extends DrawerActivity implements LoaderManager.LoaderCallbacks<List<Workout>>, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * onCreate starts the one loader under this ID and swipe refresh restarts it, so LoaderManager
	 * can reconnect to the existing loader when the activity is recreated.
	 */
	public static final int loaderId = 0;
	/**
	 * Read once when the activity is constructed; it may be null, and a negative
	 * preferredWorkoutId means no favorite is set.
	 */
	public final UserProfile favoriteTeam = UserProfile.loadFromPrefs();
	public WorkoutListAdapter adapter;
	public StickyListHeadersListView listView;
	public List<Workout> workouts = new ArrayList<Workout>();
	public SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * -1 means the user has not picked anything yet, so getSelectedWorkout falls back to the
	 * favorite or to the first workout.
	 */
	public int selectedIndex = -1;
	public Spinner spinner = null;
	public ArrayAdapter<String> spinnerAdapter = null;
	public MenuItem favoriteItem;
	
	/**
	 * Example: for workout ids [3, 7, 9] with preferred id 7 and selectedIndex -1, it sets
	 * selectedIndex to 1 and returns id 7. With preferred id 5 it returns id 3 and leaves
	 * selectedIndex at -1. An index past the end of a shorter, reloaded list also yields the first
	 * workout.
	 */
	public final Workout getSelectedWorkout() {
		// Callers such as onOptionsItemSelected check for this null before using the result.
		if (workouts.size() == 0) return null;
		
		if (selectedIndex == -1) {
			if (favoriteTeam != null && favoriteTeam.preferredWorkoutId >= 0) {
				for (int w=0; w<workouts.size(); w++) {
					Workout workout = workouts.get(w); 
					if (workout.id == favoriteTeam.preferredWorkoutId) {
						// Caching the match lets onLoadFinished move the spinner to the favorite
						// and keeps later calls consistent.
						selectedIndex = w;
						return workout;
					}
				}
			}
			return workouts.get(0);
		} else if (selectedIndex < workouts.size()) {
			return workouts.get(selectedIndex);
		} else {
			return workouts.get(0);
		}
	}
	
	public final ArrayList<String> getWorkoutNames() {
		ArrayList<String> workoutNames = new ArrayList<String>();
		for (Workout w : workouts) {
			workoutNames.add(w.name);
		}
		return workoutNames;
	}
	public final void updateFavoriteIcon(Workout workout) {
		// The list can arrive before the menu exists; onCreateOptionsMenu sets the icon then.
		if (favoriteItem == null) return;
		// The heart is filled only when the shown workout's id equals the saved favorite id; a
		// null workout gets the empty heart.
		if (workout == null || workout.id != favoriteTeam.preferredWorkoutId) {
			favoriteItem.setIcon(DrawableRes.ic_heart);
		} else {
			favoriteItem.setIcon(DrawableRes.ic_heart_selected);
		}
		// The freshly set icon is tinted with the action bar color, matching the tint MenuTinter
		// gave the rest of the menu.
		Drawable favoriteDrawable = favoriteItem.getIcon();
		if (favoriteDrawable != null) {
			DrawableCompat.setTint(favoriteDrawable, ContextCompat.getColor(this, ColorResources.actionBarTintColor));
			favoriteItem.setIcon(favoriteDrawable);
		}		
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView(LayoutRes.my_results_activity);
		setTitleIfEmpty(StringIds.events_list_title);
		listView = (StickyListHeadersListView)findViewById(ViewIds.list);
		listView.setEmptyView(findViewById(ViewIds.empty));
		listView.setOnItemClickListener(this);
		listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		if (favoriteTeam != null && favoriteTeam.preferredWorkoutId >= 0) {
			for (int n=0; n<workouts.size(); n++) {
				Workout event = workouts.get(n);
				if (event.id == favoriteTeam.preferredWorkoutId) {
					selectedIndex = n;
				}				
			}
		}
		
		// The adapter starts without data; adapter.reload fills it once a workout is known.
		adapter = new WorkoutListAdapter(this, null);
		listView.setAdapter(adapter);
		
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(ViewIds.swiperefresh);
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public final void onRefresh() {
					// A refresh restarts the loader so data is fetched anew. When offline, the
					// spinner is stopped here, because no onLoadFinished will clear it.
					if (isNetworkConnected()) {
						LoaderManager.getInstance(MyWorkoutsActivity.this).restartLoader(loaderId, null, MyWorkoutsActivity.this);	
					} else {
						showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
						swipeRefreshLayout.setRefreshing(false);
					}
				}
			});
		}
		findViewById(ViewIds.filters).setVisibility(View.VISIBLE);
		spinner = (Spinner)findViewById(ViewIds.spinner1);
		// The list is still empty here; onLoadFinished replaces this adapter with one holding the
		// loaded names.
		spinnerAdapter = new ArrayAdapter<String>(this, LayoutRes.events_spinner_item, getWorkoutNames());
		spinnerAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(this);

		if (isNetworkConnected()) {
			LoaderManager.getInstance(this).initLoader(loaderId, null, this);
		} else if (savedInstanceState == null) {
			showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
		}       
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.workouts_menu, menu);
		MenuTinter.tintMenu(this, menu, ColorResources.actionBarTintColor);
		this.favoriteItem = menu.findItem(ViewIds.action_favorite);
		// The menu can be built after the list has loaded, so the icon must also be set here.
		updateFavoriteIcon(getSelectedWorkout());
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		EventSource event = (EventSource) adapter.getItem(position);
		if (event == null) {
			showAlertResource(StringIds.app_unknown_error_alert_title, StringIds.app_unknown_error_alert_message, "app_unknown_error_alert_title");
			return;
		}
		
		// The tapped event is paired with the current workout, wrapped in a one-item EventList and
		// handed over through App's static fields instead of intent extras.
		Event eventStore = new Event(getSelectedWorkout(), event);
		EventList eventData = new EventList();
		eventData.addEvent(eventStore);
		
		App.eventData = eventData;
		App.eventStore = eventStore;
		
		Intent eventIntent = new Intent(this, HomeCalendarDetailActivity.class);
		eventIntent.putExtra("dk.jaldedex.navigation.drawer", false);
		startActivity(eventIntent);
		overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
		logIndexedEvent("workout_event_select", eventStore.eventId, eventStore.title);
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == ViewIds.spinner1) {
			// Re-selecting the same position, which a spinner can report again after setAdapter or
			// setSelection, causes neither a reload nor a log entry.
			if (selectedIndex != position) {
				selectedIndex = position;
				if (adapter != null) {
					Workout selectedWorkout = getSelectedWorkout(); 
					adapter.reload(selectedWorkout);
					updateFavoriteIcon(selectedWorkout);
				}
				logIndexedEventWithParams("my_workouts_select", position, getWorkoutNames().get(position));
			}
		}
	}	
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.action_favorite && getSelectedWorkout() != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, StyleRes.AlertDialogStyle);
			// Replaces every [TEAM] placeholder with the selected workout's name. Nothing is
			// shown while no workout is loaded.
			alertDialogBuilder.setMessage(getString(StringIds.workout_set_favotite_team_message).replace("[TEAM]", getSelectedWorkout().name))
				.setPositiveButton(getString(StringIds.app_ok), new WorkoutSetClickListener(this))
				.setNegativeButton(getString(StringIds.app_cancel), new WorkoutsCancelListener(this));
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The selected workout is captured when the task is constructed. The confirmed workout is
	 * saved even if the spinner changes while the request runs.
	 */
	public final class SetFavoriteTeamTask extends AsyncTask<Boolean, Integer, Boolean> {
		private final Workout selectedWorkout = getSelectedWorkout();
		@Override
		public final Boolean doInBackground(Boolean... booleans) {
			try {
				Workout workout = selectedWorkout;
				UserProfile user = favoriteTeam;
				// The key input joins the record id, the identity id, a fixed tag, the workout id
				// and a hash of a fixed constant, and it is hashed once more by HashUtils.hash.
				// Any exception here or below, such as a missing config value or a malformed URL,
				// makes the task report false.
				String md5String = String.format("%s@%s@%s@%d%s", user.getRecordIdString(), user.identityId, "Material18", workout.id, HashUtils.hash("#CHANGEVALUEKEY#"));
				String recordKey = HashUtils.hash(md5String);
				// The URL comes from a remote config template, and each bracketed placeholder is
				// replaced in turn with config values, the record id, the key and the workout id.
				String updateUrlString = RemoteConfigHelper.getString("ONREG_SET_TEAM_URL");
				updateUrlString = updateUrlString.replace("[onreg_base]", RemoteConfigHelper.getString("ONREG_BASE"));
				updateUrlString = updateUrlString.replace("[onreg_id]", RemoteConfigHelper.getString("ONREG_ID"));
				updateUrlString = updateUrlString.replace("[recordid]", user.getRecordIdString());
				updateUrlString = updateUrlString.replace("[recordkey]", recordKey);
				updateUrlString = updateUrlString.replace("[setvalue]", String.format("%d", workout.id));
				return FavoritesStore.requestSucceeded(new URL(updateUrlString));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		@Override
		public final void onPostExecute(Boolean updated) {
			// onPostExecute runs on the main thread. It updates the in-memory profile, persists it
			// and refreshes the icon only when the request succeeded.
			if (updated != null && updated) {
				showToastResource(StringIds.workout_favotite_team_updated_toast, Toast.LENGTH_LONG);
				Workout workout = selectedWorkout; 
				favoriteTeam.preferredWorkoutId = workout.id;
				favoriteTeam.preferredWorkoutName = workout.name;
				UserProfile.saveToPrefs(favoriteTeam);
	        	updateFavoriteIcon(workout);	        	
			} else {
				showToastResource(StringIds.workout_favotite_team_not_updated_toast, Toast.LENGTH_LONG);
			}
		}
	}	
	
	@Override
	public final void onResume() {
		super.onResume();
		if (!isNetworkConnected()) {
			showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
		}
	}

	@Override
	public final void onLoadFinished(Loader<List<Workout>> loader, List<Workout> data) {
		if (data != null) {
			// A null result keeps the previously loaded list.
			workouts = data; 
			if (adapter != null) {
				Workout selectedWorkout = getSelectedWorkout();
				adapter.reload(selectedWorkout);
				updateFavoriteIcon(selectedWorkout);
			}
			if (spinner != null) {
				// A new adapter is built on each load. The selection is then restored from
				// selectedIndex, which getSelectedWorkout may just have set from the favorite.
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, LayoutRes.spinner_item, getWorkoutNames());
				spinnerArrayAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
				spinner.setAdapter(spinnerArrayAdapter);
				if (selectedIndex >= 0) {
					spinner.setSelection(selectedIndex);
				}
			}
		}
		// The progress dialog and refresh indicator are cleared whether or not data arrived.
		dismissProgressDialog(250);
		if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public final void onLoaderReset(Loader<List<Workout>> loader) {
		dismissProgressDialog(250);
		if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public final Loader<List<Workout>> onCreateLoader(int id, Bundle args) {
		// The blocking progress dialog appears only while nothing has been loaded. Later refreshes
		// rely on the swipe indicator.
		if (workouts.size() == 0) {
			showProgressDialog(getString(StringIds.results_loading_message));
		}
		return (Loader) new EventListLoader(this, 1);
	}
}
