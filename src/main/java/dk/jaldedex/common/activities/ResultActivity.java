/*
 * Shows race results for one event as tabbed pages, with each tab a ResultFragment. onCreate loads
 * the event list (cached in App, or parsed from event_data.xml with the raw resource as fallback)
 * and picks the current event. It starts a loader when that event has no groups, then builds the
 * pager and tab strip and shows any startup alerts. The loader fetches event info, and
 * onLoadFinished stores the event in App.eventStore, may open a pending participant, and calls
 * notifyDataSetChanged. That makes getItemPosition update each resumed page in place. A countdown
 * timer repeats refreshes and, between them, moves the tracked leader's live estimate forward.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;


import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import dk.jaldedex.common.data.App;

import app.ui.LinkOpenListener;
import app.ui.EmptyDialogClickListener;
import app.ui.ResultFragment;
import app.ui.ShareLogoCallback;
import app.ui.SplashImageCallback;

import app.results.AppConfig;
import app.results.AppSettings;
import app.results.BitmapLoadTask;
import app.results.Event;
import app.results.EventDistance;
import app.results.EventList;
import app.results.EventListLoader2;
import app.results.EventXmlHandler;
import app.results.Racer;
import app.results.RaceTracker;
import app.results.ResultsSummary;

import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;

import format.DistanceFormat;
import text.StringUtils;
import tint.MenuTinter;

import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ResultActivity extends DrawerActivity implements LoaderManager.LoaderCallbacks {

	/**
	 * eventData holds every event from App.getEventData or the parsed XML. event is the current
	 * one, and loadEventData, onLoadFinished and selectEvent each also copy it into
	 * App.eventStore.
	 */
	public EventList eventData;
	public Event event;

	public ViewPager pager;
	public ResultPagerAdapter pagerAdapter;

	/**
	 * Set in onCreateOptionsMenu, so it stays null until the menu exists; setRefreshing checks for
	 * that.
	 */
	public MenuItem refreshItem;

	/**
	 * startCountdown replaces countdownTimer and cancelCountdown clears it. While splashTimer is
	 * non-null, the search action is ignored.
	 */
	public CountDownTimer countdownTimer = null;
	public CountDownTimer splashTimer = null;
	/**
	 * Both come from the launching intent, and 0 means none. A participantId above 0 opens that
	 * participant after a successful load and is then reset to 0.
	 */
	public int participantId = 0, eventId = 0;
	/**
	 * A pending message is shown at startup only when no participant is pending; otherwise
	 * onLoadFinished forwards it to the participant screen.
	 */
	public String message = null, messageTitle = null;
	/**
	 * dataLoaded turns true on the first valid load, and wasLoaded takes the old dataLoaded first.
	 * So the first load sees wasLoaded false and the second sees it true; selectEvent sets
	 * wasLoaded back to false.
	 */
	public boolean wasLoaded = false, dataLoaded = false;

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getBoolean(ConfigKeys.config_enableResultSubtitles)) {
			if (toolbar != null) {
				getSupportActionBar().setSubtitle(event.title);
			} else {
				if (getSupportActionBar() != null) {
					getSupportActionBar().setSubtitle(event.title);
				}
			}
		}
		// Example: with three events, turning to landscape removes the subtitle; with a single
		// event it stays as set above.
		if (getResources().getBoolean(ConfigKeys.config_enableResultSubtitles)) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (eventData.events.size() > 1) {
					getSupportActionBar().setSubtitle(null);
				}
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (eventData.events.size() > 1) {
					getSupportActionBar().setSubtitle(event.title);
				}
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);


		// The splash-screen layout is used only when the splash config flag is on.
		int layoutResId = getResources().getBoolean(ConfigKeys.config_enableUltimateLiveSplashScreen) ? LayoutRes.fragment_tab_pager_splash : LayoutRes.fragment_tab_pager;
		setupContentView(layoutResId);


		// Intent extras are read before loadEventData because it uses eventId to choose the event.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			message = extras.getString("dk.jaldedex.message");
			messageTitle = extras.getString("dk.jaldedex.message_title");
			eventId = extras.getInt("dk.jaldedex.event_id", 0);
			participantId = extras.getInt("dk.jaldedex.extra_participant_id", 0);
		}

		// Everything after this reads event, so a NullPointerException while loading closes the
		// activity and ends setup at once.
		try {
			loadEventData();
		} catch (NullPointerException e) {
			finish();
			return;
		}

		// An event without groups has no result structure yet, so loader 0 fetches it with this
		// activity as callbacks; initLoader reuses a running loader after recreation.
		if (event.groups.size() == 0) {
			LoaderManager.getInstance(this).initLoader(0, null, this);
		}

		setTitleIfEmpty(StringIds.results_title);

		if (getResources().getBoolean(ConfigKeys.config_enableResultSubtitles)) {
			if (toolbar != null) {
				getSupportActionBar().setSubtitle(event.title);
			} else {
				if (getSupportActionBar() != null) {
					getSupportActionBar().setSubtitle(event.title);
				}
			}
		}


		// getCount returns at most 3 pages, so an offscreen limit of 2 keeps every page's fragment
		// alive next to the current one.
		pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(ViewIds.pager);

		pager.setAdapter(pagerAdapter);
		pager.setOffscreenPageLimit(2);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position,
									   float positionOffset,
									   int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Maps the page position to an analytics group name; any position past 2 is logged
				// as unknown.
				String group = "results_group_unknown";
				switch (position) {
					case 0:
						group = "results_group_leaderboard";
						break;
					case 1:
						group = "results_group_favorites";
						break;
					case 2:
						group = "results_group_national";
						break;
				}

				AnalyticsLogger.logSelectContent("results_group", group, pagerAdapter.getPageTitle(position).toString());
			}
		});

		PagerSlidingTabStrip pagerStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
		pagerStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
		pagerStrip.setViewPager(pager);
		// The tab text size of 15 is converted to pixels before it is passed on.
		pagerStrip.setTextSize(DistanceFormat.toPixels(15));
		pagerStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
		pagerStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
		pagerStrip.setUnderlineHeight(1);
		pagerStrip.setIndicatorColorResource(ColorResources.tabBarColor);


		// Offered only when the flag is on and the event has a non-empty phone value; OK goes
		// through LinkOpenListener and Cancel does nothing.
		if (getResources().getBoolean(ConfigKeys.config_enableUltimateLiveAppMessage) && event.phone.length() > 0) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, StyleRes.AlertDialogStyle);
			alertDialog.setMessage(getString(StringIds.events_show_app_alert_message))
					.setTitle(getString(StringIds.events_show_app_alert_title))
					.setPositiveButton(getString(StringIds.app_ok), new LinkOpenListener(this))
					.setNegativeButton(getString(StringIds.app_cancel), new EmptyDialogClickListener());
			alertDialog.show();
		}

		// Cleared after showing so later steps don't show or forward it again.
		if (message != null && participantId == 0) {
			showAlertDialog(StringUtils.firstNonNull(messageTitle, getString(StringIds.app_name)), message, "pending_message");
			message = null;
			messageTitle = null;
		}


		// Startup alerts run only on a fresh start, not on recreation from saved state. Their
		// order of priority is no network, then no event id, then the version check, and at most
		// one alert is shown.
		if (savedInstanceState == null) {

			int resTit = 0;
			int resMsg = 0;
			String resName = null;

			if (!isNetworkConnected()) {
				resTit = StringIds.app_no_network_alert_title;
				resMsg = StringIds.app_no_network_alert_message;
				resName = "app_no_network_alert";
			} else if (event == null || event.eventId == 0) {
				resTit = StringIds.results_no_participants_alert_title;
				resMsg = StringIds.results_no_participants_alert_message;
				resName = "results_no_participants_alert";
			} else if (event.eventId > 0) {
				// If the package lookup fails, 100 is used. Example: versionCode 42 against
				// session.mode 50 shows the wrong-version alert.
				int appVersion = 100;
				try {
					appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
				}
				if (appVersion < eventData.session.mode) {
					resTit = StringIds.app_wrong_version_title;
					resMsg = StringIds.app_wrong_version_message;
					resName = "app_wrong_version";
				}
			}


			// resTit 0 means no check failed, so no alert is shown.
			if (resTit != 0) {
				showAlertResource(resTit, resMsg, resName);
			}
		}
	}


	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.results_menu, menu);


		MenuTinter.tintMenu(this, menu, ColorResources.actionBarTintColor);

		// If a loader is already running when the menu is built, such as after rotation, the
		// refresh item shows its progress view at once.
		refreshItem = menu.findItem(ViewIds.action_refresh);
		setRefreshing(LoaderManager.getInstance(this).hasRunningLoaders());

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.action_refresh) {
			// true marks the refresh as user-started for the fragment's loadResults.
			refreshResults(true);
		} else if (item.getItemId() == ViewIds.action_search && splashTimer == null) {
			int resTit = 0;
			int resMsg = 0;
			String resName = null;

			// Repeats the startup checks; only when both pass does the search screen open, without
			// the navigation drawer and with a fade-in.
			if (!isNetworkConnected()) {
				resTit = StringIds.app_no_network_alert_title;
				resMsg = StringIds.app_no_network_alert_message;
				resName = "app_no_network_alert";
			} else if (event == null || event.eventId == 0) {
				resTit = StringIds.results_no_participants_alert_title;
				resMsg = StringIds.results_no_participants_alert_message;
				resName = "results_no_participants_alert";
			} else {
				Intent intent = new Intent(getApplicationContext(), SearchParticipantActivity.class);
				intent.putExtra("dk.jaldedex.navigation.drawer", false);
				startActivity(intent);
				overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
				AnalyticsLogger.logSelectContent("results_search", "results_search", "Search Results");
			}

			if (resTit != 0) {
				showAlertResource(resTit, resMsg, resName);
			}
		}

		// Other items, and the ones handled above, still reach the parent's handler.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		// On return to the screen, results refresh when online; offline, the countdown is set to
		// retry later.
		if (isNetworkConnected()) {
			refreshResults(false);
		}else{
			startCountdown();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// The current tab is logged once on the first resume that has an adapter, then
		// logInitialContent is cleared so later resumes log nothing.
		if (pagerAdapter != null && logInitialContent) {
			String group = "results_group_unknown";
			switch (pager.getCurrentItem()) {
				case 0:
					group = "results_group_leaderboard";
					break;
				case 1:
					group = "results_group_favorites";
					break;
				case 2:
					group = "results_group_national";
					break;
			}
			AnalyticsLogger.logSelectContent("results_group", group, pagerAdapter.getPageTitle(pager.getCurrentItem()).toString());
			logInitialContent = false;
		}
	}

	@Override
	public final void onStop() {
		super.onStop();
		// Both timers are stopped while the screen is hidden so no ticks or refreshes run;
		// onRestart starts the refresh cycle again.
		cancelCountdown();
		if (splashTimer != null) {
			splashTimer.cancel();
		}
		splashTimer = null;
	}

	@Override
	public final void onLoadFinished(Loader paramLoader, Object paramObject) {

		EventList result = (EventList) paramObject;

		boolean success = false;
		// A result counts only if its first event has groups. With dynamic field config on, that
		// event's standings also need at least 6 events, venues and tags; for example, 5 venues
		// makes it a failure.
		if (result != null && result.events.size() > 0 && result.events.get(0).groups.size() > 0) {
			Event firstEvent = result.events.get(0);
			boolean isValid = true;

			if (getResources().getBoolean(ConfigKeys.config_enableDynamicFieldConfig)) {
				if (firstEvent.standings == null || firstEvent.standings.events.size() < 6 || firstEvent.standings.venues.size() < 6 || firstEvent.standings.tags.size() < 6) {
					isValid = false;
				}
			}
			if (isValid) {
				success = true;
				event = firstEvent;
				App.eventStore = event;
				wasLoaded = dataLoaded;
				dataLoaded = true;
			}
		}

		if (success) {
			event = result.events.get(0);
			App.eventStore = event;

			// Only on the first successful load: a paid event in ultimate tracking restarts the
			// loader, and onCreateLoader then asks for fullinfo because dataLoaded is now true.
			// That second result sees wasLoaded true, so this block does not run again.
			if (!wasLoaded) {
				if (getResources().getBoolean(ConfigKeys.config_enableUltimateLiveTracking) && event.isPaid) {
					LoaderManager.getInstance(this).restartLoader(0, getIntent().getExtras(), this);
				}
				// Share logo and splash image load asynchronously from URLs in the event; their
				// callbacks apply the bitmaps.
				if (event.standings != null && event.standings.subtitle.length() > 0) {
					new BitmapLoadTask(event.standings.subtitle, null, new ShareLogoCallback(this)).execute();
				}
				if (getResources().getBoolean(ConfigKeys.config_enableUltimateLiveSplashScreen) && event.country.length() > 0) {
					new BitmapLoadTask(event.country, null, new SplashImageCallback(this)).execute();
				}
			}

			// A pending participant is opened once the event data has groups
			if (participantId > 0) {
				if (event.groups.size() > 0) {
					// The participant screen gets a Racer with only sortKey set; the pending
					// message and title go along when present.
					Racer participant = new Racer();
					participant.sortKey = participantId;
					Intent detailIntent = StringUtils.createIntent(getApplicationContext(), ParticipantActivity.class);
					detailIntent.putExtra("dk.jaldedex.extra_participant_data", participant);
					if (message != null) {
						detailIntent.putExtra("dk.jaldedex.message", message);
						if (messageTitle != null) {
							detailIntent.putExtra("dk.jaldedex.message_title", messageTitle);
						}
					}

					// In live tracking, the map flag needs ticketMode above 0 and non-null
					// results; in ultimate tracking it follows isPaid.
					if (getResources().getBoolean(ConfigKeys.config_enableLiveTracking)) {
						detailIntent.putExtra("dk.jaldedex.event_map", event.ticketMode > 0 && event.results != null);
					} else if (getResources().getBoolean(ConfigKeys.config_enableUltimateLiveTracking)) {
						detailIntent.putExtra("dk.jaldedex.event_map", event.isPaid);
					}
					startActivity(detailIntent);
					overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
					participantId = 0;
					message = null;
					messageTitle = null;
				}
			}

			// Calls getItemPosition for each page, which updates existing fragments in place
			// instead of recreating them.
			pagerAdapter.notifyDataSetChanged();
		} else {
			setRefreshing(false);
			// On failure, an event still in the future sends message 200 (no participants alert),
			// and one already started sends 300 (config error alert).
			long seconds = DateUtils.secondsUntil(event.date);
			messageHandler.sendEmptyMessage(seconds > 0 ? 200 : 300);
		}
	}

	@Override
	public final void onLoaderReset(Loader paramLoader) {
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses the cached list and event first. Otherwise it parses event_data.xml from app storage,
	 * or the bundled raw resource when that file can't be opened.
	 */
	public final void loadEventData() {
		eventData = App.getEventData();
		event = App.eventStore;
		if (eventData == null) {
			try {
				XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				EventXmlHandler xmlHandler = new EventXmlHandler();
				xmlReader.setContentHandler(xmlHandler);
				BufferedInputStream dataStream = AppConfig.openFile(this, "event_data.xml");
				if (dataStream != null) {
					xmlReader.parse(new InputSource(dataStream));
				} else {
					InputStream raw = getResources().openRawResource(RawResources.event_data);
					xmlReader.parse(new InputSource(raw));
				}
				eventData = xmlHandler.data;
			} catch (Exception ex) {
			}
		}
		StringUtils.checkNotNull("Invalid event info", eventData);

		if (event == null) {
			// An eventId from the intent wins over the app's saved selection; if neither matches,
			// a single event is taken as is.
			int eid = eventId > 0 ? eventId : App.getSelectedEventId();
			event = eventData.findEventById(eid);
			if (event == null) {
				if (eventData.events.size() == 1) {
					event = eventData.events.get(0);
				} else {
					// Pick the event whose date is closest to now
					long nowMillis = new GregorianCalendar().getTimeInMillis();
					Calendar futureCal = new GregorianCalendar();
					long minInterval = Long.MAX_VALUE;
					for (Event e : eventData.events) {
						long millisDiff;
						futureCal.setTime(e.date);
						// The difference is cut to whole seconds and made positive, so past and
						// future events compare by distance. Example: +90,500 ms becomes 90,000.
						// On equal distances, the earlier event in the list stays because the
						// comparison is strict.
						if ((millisDiff = (futureCal.getTimeInMillis() - nowMillis) / 1000L * 1000L) < 0L) {
							millisDiff = -millisDiff;
						}
						if (millisDiff < minInterval) {
							event = e;
							minInterval = millisDiff;
						}
					}
				}
			}
			App.eventStore = event;
		}
		StringUtils.checkNotNull("Invalid event data", event);
	}

	public final void refreshResults(boolean manualRefresh) {
		// Works on the visible page's fragment, which is null if that page is not created yet.
		ResultFragment currentFragment = (ResultFragment) pagerAdapter.findPageFragment(pager);
		if (isNetworkConnected()) {
			// Without a valid event id there is nothing to fetch, so only the spinner stops.
			if (event == null || event.eventId <= 0) {
				if (currentFragment != null) {
					currentFragment.stopRefreshing();
				}
				return;
			} else if (currentFragment != null) {
				currentFragment.loadResults(false, manualRefresh);
			}
		} else {
			// Offline, the alert shows and the countdown retries later.
			showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
			startCountdown();
			if (currentFragment != null) {
				currentFragment.stopRefreshing();
			}
		}
	}

	/**
	 * Loader results send codes 200 and 300 here so their alerts run from the handler's message
	 * queue; any other code is left unhandled.
	 */
	public final Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			boolean handled = false;
			if (message.what == 200) {
				showAlertResource(StringIds.results_no_participants_alert_title, StringIds.results_no_participants_alert_message, "results_no_participants_alert");
				handled = true;
			} else if (message.what == 300) {
				showAlertResource(StringIds.events_config_error_title, StringIds.events_config_error_message, "events_config_error");
				handled = true;
			}
			return handled;
		}
	});

	@Override
	public final Loader onCreateLoader(int i, Bundle args) {
		// The blocking progress dialog appears only before the first successful load.
		if (!dataLoaded) {
			showProgressDialog(getString(StringIds.results_loading_message));
		}

		int evId = event.eventId;
		// Example: a paid event 1234 loaded before requests the base API URL plus
		// "&method=eventinfo&eventid=1234&fullinfo=true".
		boolean showAppMessage = event.isPaid && dataLoaded;

		String eventInfoUrl;
		if (showAppMessage) {
			eventInfoUrl = String.format("%s&method=eventinfo&eventid=%d&fullinfo=true", AppSettings.buildApiUrl(), evId);
		} else {
			eventInfoUrl = String.format("%s&method=eventinfo&eventid=%d", AppSettings.buildApiUrl(), evId);
		}
		return new EventListLoader2(this, eventInfoUrl);
	}


	public final void startCountdown() {
		// The old timer is cancelled first so at most one countdown runs. None starts unless the
		// refresh interval is positive and isActiveOn("") is true.
		cancelCountdown();
		int refreshInterval = eventData.session.getRefreshInterval();
		int countdownStep = eventData.session.refreshTickMs;
		if (refreshInterval > 0 && event.isActiveOn("")) {

			// The timer runs 500 ms longer than the refresh interval and ticks every
			// refreshTickMs. For example, an interval of 30000 and a step of 1000 run for 30500
			// ms, then trigger a refresh in onFinish.
			countdownTimer = new CountDownTimer(500 + refreshInterval, countdownStep) {
				// Moves the leader's estimated position and the leaderboard forward between server
				// refreshes.
				void updateLiveTracking(ResultFragment currentFragment) {
					if (currentFragment != null) {
						RaceTracker rankingFile = currentFragment.resultData;
						if (rankingFile != null) {

							// Estimate the tracked leader's progress from the elapsed time
							if (rankingFile.trackFirst) {
								if (rankingFile.entries.size() > 0) {
									Racer first = rankingFile.entries.get(0);
									if (first.result.getKind() == 2) {
										ResultsSummary firstRecord = first.result.route;
										if (firstRecord != null) {
											// Elapsed time is worked out from the leader's start
											// time, as seconds since it, and updatedAt. The result
											// overwrites startTime in place on every tick.
											firstRecord.startTime = -DateUtils.secondsUntil(first.result.startCalendar) - firstRecord.updatedAt;
										if (firstRecord.startTime > 0 && firstRecord.rating > 0) {

											// Integer division of elapsed milliseconds by rating.
											// Example: startTime 600 and rating 120000 give 600000
											// / 120000 = 5.
											firstRecord.rank = (int) (firstRecord.startTime * 1000L) / (int) firstRecord.rating;
										}

										EventDistance category = rankingFile.session.findGroup(first.remark);
										// Keeps the estimate below the group's fieldCount.
										// Example: fieldCount 40 and rank 42 give rank 35 and set
										// enabled.
										if (category != null && firstRecord.rank >= category.fieldCount) {
											firstRecord.rank = category.fieldCount - 5;
											firstRecord.enabled = true;
										}
										}
									}
								}
							}


							// Only the leaderboard page (10) is reloaded. splitIndex counts from
							// 1, so split 2 reads timings index 1, and 0 means no split.
							if (currentFragment.adapter != null && currentFragment.page == 10) {
								String splitInterval = null;
								if (currentFragment.splitIndex > 0 && currentFragment.distanceIndex < currentFragment.resultSet.groups.size()) {
									splitInterval = currentFragment.resultSet.groups.get(currentFragment.distanceIndex).timings.get(currentFragment.splitIndex - 1).splitName;
								}

								Racer firstTrackedRacer = null;
								if (rankingFile.entries.size() > 0) {
									Racer entry = rankingFile.entries.get(0);
									if (entry.result.sessionInfo != null) {
										firstTrackedRacer = entry;
									}
								}

								currentFragment.adapter.reload(rankingFile.entries, currentFragment.resultSet, splitInterval, false, firstTrackedRacer);
							}
						}
					}
				}

				@Override
				public void onFinish() {
					// When the countdown ends, it starts a normal, non-manual refresh.
					refreshResults(false);
				}

				@Override
				public void onTick(long msLeft) {
					// CountDownTimer ticks first with about the full 500 + interval left, so ticks
					// in the first 500 ms are skipped. Example: with 30000, a tick at 30500 left
					// is ignored and one at 29500 updates.
					if (msLeft < eventData.session.getRefreshInterval()) {
						updateLiveTracking((ResultFragment) pagerAdapter.findPageFragment(pager));
					}
				}
			}.start();
		}
	}

	public final void cancelCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		countdownTimer = null;
	}

	/**
	 * Titles come in list order, so a spinner position matches the index into eventData.events.
	 */
	public final String[] getEventNames() {

		int eventCount = eventData.events.size();
		String[] nameArray = new String[eventCount];
		for (int i = 0; i < eventCount; ++i) {
			nameArray[i] = eventData.events.get(i).title;
		}

		return nameArray;

	}

	public final String getEventName(int eventIndex) {

		// Returns the event's subtitle, not its title; an index out of range throws from the list.
		String eventName = eventData.events.get(eventIndex).subtitle;

		return eventName;

	}

	public final void selectEvent(int selectedIndex) {
		// Resets wasLoaded so the next getItemPosition pass rebuilds every page's spinners for the
		// new event.
		Event selectedEvent = eventData.events.get(selectedIndex);
		App.eventStore = selectedEvent;
		event = selectedEvent;
		wasLoaded = false;

		getSupportActionBar().setSubtitle(event.title);

		// Without groups, dataLoaded is cleared so the progress dialog shows and no fullinfo is
		// requested; otherwise the adapter and tab strip are rebuilt so the pages are created
		// again.
		if (event.groups.size() == 0) {
			dataLoaded = false;
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		} else {
			pagerAdapter = null;
			pagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(null);
			pager.setAdapter(pagerAdapter);

			PagerSlidingTabStrip pagerStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
			pagerStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
			pagerStrip.setViewPager(pager);
			pagerStrip.notifyDataSetChanged();

			pagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With the menu not built yet, only the dialog part runs. Stopping also dismisses the progress
	 * dialog, passing 250.
	 */
	public final void setRefreshing(boolean refreshing) {
		if (refreshItem != null) {
			if (refreshing) {
				refreshItem.setActionView(LayoutRes.actionbar_progress);
			} else {
				refreshItem.setActionView(null);
			}
		}
		if (!refreshing) {
			dismissProgressDialog(250);
		}
	}


	/**
	 * One ResultFragment per tab. Behavior 0 keeps the older user-visible-hint mode, and the
	 * fragment manager is kept for findPageFragment.
	 */
	public final class ResultPagerAdapter extends FragmentPagerAdapter {
		public final FragmentManager fragmentManager;

		public ResultPagerAdapter(FragmentManager fm) {
			super(fm, 0);
			fragmentManager = fm;
		}


		@Override
		public final int getCount() {
			// Three tabs with gender tabs on, or when the first group has extras; otherwise two.
			// Example: no gender tabs and an empty extras list give 2.
			boolean enableGenderTabs = getResources().getBoolean(ConfigKeys.config_enableResultGenderTabs);
			if (enableGenderTabs) {
				return 3;
			} else {
				if (event.groups.size() > 0 && event.groups.get(0).extras.size() > 0) {
					return 3;
				} else {
					return 2;
				}
			}
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			boolean enableGenderTabs = getResources().getBoolean(ConfigKeys.config_enableResultGenderTabs);
			// Gender mode titles are men, women and favorites; otherwise leaderboard, favorites
			// and "DM". Any other position gets an empty title.
			if (enableGenderTabs) {
				if (position == 0) {
					return getString(StringIds.app_gender_men);
				} else if (position == 1) {
					return getString(StringIds.app_gender_women);
				} else if (position == 2) {
					return getString(StringIds.results_segment_favorites_title);
				}
			} else {
				if (position == 0) {
					return getString(StringIds.results_segment_leaderboard_title);
				} else if (position == 1) {
					return getString(StringIds.results_segment_favorites_title);
				} else if (position == 2) {
					return "DM";
				}
			}
			return "";
		}

		// Existing pages are updated in place, so every page reports itself unchanged
		@Override
		public final int getItemPosition(Object object) {
			ResultFragment fragment = (ResultFragment) object;
			// Before the first load of an event, each resumed fragment is reset: event, event
			// index, all spinners, selected indices and results. Later loads only set the event
			// and track button. Fragments that are not resumed are not touched.
			if (!wasLoaded) {
				Event event = ResultActivity.this.event;
				int eventIndex = 0;
				EventList list = eventData;
				int eventId = event.eventId;
				// Index of the current event in the list, or 0 when its id is not found.
				for (int i = 0; i < list.events.size(); ++i) {
					if (list.events.get(i).eventId == eventId) {
						eventIndex = i;
						break;
					}
				}
				if (fragment.isResumed()) {
					fragment.resultSet = event;
					fragment.eventIndex = eventIndex;

					if (fragment.eventSpinner != null) {
						ArrayAdapter eventAdapter = fragment.new EventAdapter(fragment.activity, LayoutRes.spinner_item, fragment.activity.getEventNames());
						eventAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
						fragment.eventSpinner.setAdapter(eventAdapter);
						fragment.eventSpinner.setSelection(fragment.eventIndex);
					}

					// Pages 10 and 14 carry distance, category and split spinners, and each
					// selection starts again at 0. Category labels come from race labels on page
					// 10 and from nc labels on page 14.
					if (fragment.page == 10 || fragment.page == 14) {
						fragment.distanceIndex = 0;
						if (fragment.distanceSpinner != null) {
							ArrayAdapter distanceAdapter = new ArrayAdapter<>(fragment.activity, LayoutRes.spinner_item, fragment.resultSet.getGroupNames());
							distanceAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
							fragment.distanceSpinner.setAdapter(distanceAdapter);
						}

						if (fragment.categorySpinner != null) {
							fragment.categoryIndex = 0;
							ArrayList labels = fragment.page == 10 ?
									fragment.resultSet.getRaceLabels(fragment.distanceIndex) : fragment.resultSet.getNcLabels(fragment.distanceIndex);
							ArrayAdapter categoryAdapter = fragment.new CategoryAdapter(fragment.activity, LayoutRes.spinner_item, labels);
							categoryAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
							fragment.categorySpinner.setAdapter(categoryAdapter);
						}

						if (fragment.splitSpinner != null) {
							fragment.splitIndex = 0;
							ArrayAdapter splitAdapter = fragment.new SplitAdapter(fragment.activity, LayoutRes.spinner_item, fragment.resultSet.getStandingsLabels(fragment.distanceIndex));
							splitAdapter.setDropDownViewResource(LayoutRes.spinner_dropdown_item);
							fragment.splitSpinner.setAdapter(splitAdapter);
						}
					}

					fragment.loadResults(true, true);

					boolean enableLiveTracking = fragment.getResources().getBoolean(ConfigKeys.config_enableLiveTracking);
					if (enableLiveTracking && fragment.trackButton != null) {
						// ticketMode 0 disables the button. Above 1, once the first group's start
						// has passed, it offers the map; otherwise it offers the live tracker.
						if (fragment.resultSet.ticketMode > 0) {
							fragment.trackButton.setEnabled(true);
							if (fragment.resultSet.ticketMode > 1 && DateUtils.secondsUntil(fragment.resultSet.groups.get(0).startDate) < 0L) {
								fragment.trackButton.setText(StringIds.results_view_map_button);
							} else {
								fragment.trackButton.setText(StringIds.results_live_tracker_button);
							}
						} else {
							fragment.trackButton.setEnabled(false);
							fragment.trackButton.setText(StringIds.results_no_map_data_label);
						}
					} else {
						boolean enableUltimateLiveTracking = fragment.getResources().getBoolean(ConfigKeys.config_enableUltimateLiveTracking);
						if (enableUltimateLiveTracking) {
							// In ultimate tracking, a paid event shows the favorites panel, and on
							// page 13 the track button is enabled only when the event has results.
							if (fragment.resultSet.isPaid) {
								if (fragment.favoritesPanel != null)
									fragment.favoritesPanel.setVisibility(View.VISIBLE);
							}
							if (fragment.page == 13) {
								if (fragment.trackButton != null) {
									fragment.trackButton.setEnabled(fragment.resultSet.hasResults());
									fragment.trackButton.setText(StringIds.results_live_tracker_button);
								} else {
									return POSITION_UNCHANGED;
								}
							}
						} else {
							return POSITION_UNCHANGED;
						}
					}
				}
				return POSITION_UNCHANGED;
			} else {
				Event event = ResultActivity.this.event;
				if (fragment.isResumed()) {
					fragment.resultSet = event;
					boolean enableLiveTracking = fragment.getResources().getBoolean(ConfigKeys.config_enableLiveTracking);
					// Same track-button rules as the first-load branch, without rebuilding
					// spinners or reloading results.
					if (enableLiveTracking && fragment.trackButton != null) {
						if (fragment.resultSet.ticketMode <= 0) {
							fragment.trackButton.setEnabled(false);
							fragment.trackButton.setText(StringIds.results_no_map_data_label);
						} else {
							fragment.trackButton.setEnabled(true);
							if (fragment.resultSet.ticketMode > 1 && DateUtils.secondsUntil(fragment.resultSet.groups.get(0).startDate) < 0L) {
								fragment.trackButton.setText(StringIds.results_view_map_button);
							} else {
								fragment.trackButton.setText(StringIds.results_live_tracker_button);
							}
						}
					} else {
						boolean enableUltimateLiveTracking = fragment.getResources().getBoolean(ConfigKeys.config_enableUltimateLiveTracking);
						if (enableUltimateLiveTracking) {
							if (fragment.resultSet.isPaid) {
								if (fragment.favoritesPanel != null)
									fragment.favoritesPanel.setVisibility(View.VISIBLE);
							}
							if (fragment.page == 13) {
								if (fragment.trackButton != null) {
									fragment.trackButton.setEnabled(fragment.resultSet.hasResults());
									fragment.trackButton.setText(StringIds.results_live_tracker_button);
								} else {
									return POSITION_UNCHANGED;
								}
							}
						} else {
							return POSITION_UNCHANGED;
						}
					}
				}
				return POSITION_UNCHANGED;
			}
		}


		@Override
		public final Fragment getItem(int position) {

			// Turns a position into the fragment's page code: 11, 12, 13 in gender mode, otherwise
			// 10, 13, 14. A position outside these leaves 0.
			int resultPage = 0;
			boolean enableGenderTabs = getResources().getBoolean(ConfigKeys.config_enableResultGenderTabs);
			if (enableGenderTabs) {
				if (position == 0) {
					resultPage = 11;
				} else if (position == 1) {
					resultPage = 12;
				} else if (position == 2) {
					resultPage = 13;
				}
			} else {
				if (position == 0) {
					resultPage = 10;
				} else if (position == 1) {
					resultPage = 13;
				} else if (position == 2) {
					resultPage = 14;
				}
			}

			int eventIndex = 0;
			EventList list = eventData;
			int eventId = event.eventId;
			for (int i = 0; i < list.events.size(); ++i) {
				if (list.events.get(i).eventId == eventId) {
					eventIndex = i;
					break;
				}
			}

			Fragment fragment = new ResultFragment();
			// The fragment reads its page code and the current event's list index from these
			// arguments.
			Bundle args = new Bundle();
			args.putInt("dk.jaldedex.page", resultPage);
			args.putInt("dk.jaldedex.event_index", eventIndex);
			fragment.setArguments(args);

			String.format("Created ResultFragment: %d", resultPage);

			return fragment;
		}


		// Looks up the current page by the tag the pager adapter assigns to its fragments
		public final Fragment findPageFragment(ViewPager vp) {
			// Example: pager id 2131 showing item 1 gives "android:switcher:2131:1". The result is
			// null when that page has not been created.
			String tag = "android:switcher:" + vp.getId() + ":" + vp.getCurrentItem();
			return fragmentManager.findFragmentByTag(tag);
		}
	}

	public void onSplashCloseButtonClick(View view) {
		// Hides the splash overlay and drops splashTimer, which lets the search action work again.
		RelativeLayout l = ((RelativeLayout) findViewById(ViewIds.splashLayout));
		l.setVisibility(View.GONE);
		if (splashTimer != null) {
			splashTimer.cancel();
		}
		splashTimer = null;
	}


}
