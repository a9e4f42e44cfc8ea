/*
 * Shows events in three tabs, near me, results and registration, backed by two event lists that
 * EventLoaderCallbacks fills. onCreate either hands over to MainActivity when another instance is
 * already registered, forwarding the message, event, entry and tracker ids, or registers itself,
 * builds the pager and tab strip, starts loader 1 and keeps any event id, entry id or message from
 * the launch intent for the loader callback to act on. Finished loads and location changes both
 * call notifyDataSetChanged, which pushes the lists and the last location into the existing
 * fragments through getItemPosition. The search action hands the visible tab's list to
 * ULSearchEventActivity through App.eventData.
 */
package dk.jaldedex.common.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.firebase.analytics.FirebaseAnalytics;

import dk.jaldedex.common.data.App;

import androidx.loader.app.LoaderManager;

import app.results.util.AnalyticsLogger;
import app.results.util.RemoteConfigHelper;

import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.EventListFragment2;

import app.results.EventList;

import java.util.Locale;

import text.StringUtils;

import tint.MenuTinter;

import format.DistanceFormat;

public class ULEventsActivity extends BaseLocationActivity {
    /**
     * Static pointer to the live instance: onCreate uses it to detect a second instance, and
     * onDestroy and onBackPressed clear it.
     */
    public static ULEventsActivity currentInstance;
    public EventsPagerAdapter pagerAdapter;
    public ViewPager pager;
    /**
     * Assigned by EventLoaderCallbacks for any loader id other than 2 and shown on tabs 0 and 1;
     * it starts as an empty list so size checks work before the first load.
     */
    public EventList nearMeEvents = new EventList();
    /**
     * Assigned when a loader with id 2 finishes and shown on tab 2; also starts empty.
     */
    public EventList registrationEvents = new EventList();
    public boolean launchedActivity = false;
    /**
     * message, eventId and entryId hold launch data until the near-me list arrives; zero ids mean
     * nothing is pending, and onLoadFinished resets them after opening the event.
     */
    public String message = null;
    public int eventId = 0;
    public int entryId = 0;
    /**
     * A selection passed to the results tab (type 1) on its next refresh and then cleared, so it
     * is applied once.
     */
    public String pendingSelection = null;

    /**
     * Built with this activity so that loader results land in its fields.
     */
    public final EventLoaderCallbacks eventsLoader = new EventLoaderCallbacks(this);

    /**
     * Creates the three tab fragments and, on notifyDataSetChanged, refreshes the existing ones in
     * place rather than recreating them.
     */
    public final class EventsPagerAdapter extends FragmentPagerAdapter {
        public final FragmentManager fragmentmanager;

        public EventsPagerAdapter(FragmentManager fm) {
            // Behaviour 0 (BEHAVIOR_SET_USER_VISIBLE_HINT): the tabs load on setUserVisibleHint,
            // which behaviour 1 never calls, so the registration tab stayed empty.
            super(fm, 0);
            this.fragmentmanager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is stored as the list type, so eventListType later identifies the tab:
            // type 2 gets registrationEvents, types 0 and 1 get nearMeEvents.
            if (position == 2) {
                Fragment fragment = new EventListFragment2();
                Bundle args = new Bundle();
                args.putInt("dk.jaldedex.eventlist_type", position);
                args.putParcelable("dk.jaldedex.eventinfo", registrationEvents);
                fragment.setArguments(args);
                return fragment;
            }
            // Tabs 0 and 1 both show nearMeEvents
            Fragment fragment = new EventListFragment2();
            Bundle args = new Bundle();
            args.putInt("dk.jaldedex.eventlist_type", position);
            args.putParcelable("dk.jaldedex.eventinfo", nearMeEvents);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // The exact-class test means a subclass of EventListFragment2 would not be refreshed
            // here.
            if (object.getClass().equals(EventListFragment2.class)) {
                EventListFragment2 fragment = (EventListFragment2) object;
                EventList eventlist = nearMeEvents;

                // Type 2 swaps in the registration list; type 1 is the only tab given
                // pendingSelection, which is consumed on that call.
                if (fragment.eventListType == 2) {
                    eventlist = registrationEvents;
                } else if (fragment.eventListType == 1) {
                    fragment.refreshEvents(eventlist, lastLocation, pendingSelection);
                    pendingSelection = null;
                    return POSITION_UNCHANGED;
                }

                // Tab 0 and tab 2 are refreshed without a selection, both with the current
                // lastLocation.
                fragment.refreshEvents(eventlist, lastLocation, null);
                // Returning POSITION_UNCHANGED keeps every fragment in place, so new data reaches
                // the tabs only through refreshEvents.
                return POSITION_UNCHANGED;
            }
            return POSITION_UNCHANGED;
        }

        public Fragment currentFragment(ViewPager viewPager) {
            // Rebuilds the tag FragmentPagerAdapter gives its pages, android:switcher:<pager
            // id>:<position>; if the current page has not been created yet the lookup returns
            // null.
            String tag = "android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem();
            return fragmentmanager.findFragmentByTag(tag);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(StringIds.events_near_me_title);
                case 1:
                    return getString(StringIds.events_results_title);
                case 2:
                    return getString(StringIds.events_registration_title);
                default:
                    return "";
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the positions handled in getItem() and getPageTitle().
            return 3;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.fragment_tab_pager);

        // A non-null currentInstance means another instance is registered; this one clears the
        // pointer, then relaunches MainActivity with NEW_TASK and CLEAR_TOP and ends itself.
        if (currentInstance != null) {
            currentInstance = null;
            // Restart through MainActivity, passing on the launch data

            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), getPackageName() + ".MainActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                final String message = extras.getString("message");
                if (message != null) {
                    intent.putExtra("message", message);
                }

                // Ids are forwarded as strings; the receiving side parses them.
                final String eventid = extras.getString("eventid");
                if (eventid != null) {
                    intent.putExtra("eventid", eventid);
                }

                final String entryid = extras.getString("entryid");
                if (entryid != null) {
                    intent.putExtra("entryid", entryid);
                }

                for (String key : extras.keySet()) {
                    Object o = extras.get(key);
                }

                // For a VIEW intent the URI's query parameters are put after the extras, so they
                // replace any eventid or entryid copied from the extras.
                if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                    Uri uri = getIntent().getData();

                    final String uriEventId = uri.getQueryParameter("eventid");
                    if (uriEventId != null) {
                        intent.putExtra("eventid", uriEventId);
                    }

                    final String uriEntryId = uri.getQueryParameter("entryid");
                    if (uriEntryId != null) {
                        intent.putExtra("entryid", uriEntryId);
                    }

                    // trackerid falls back to the profileid parameter when the URI has none.
                    final String trackerid = StringUtils.firstNonNull(uri.getQueryParameter("trackerid"), uri.getQueryParameter("profileid"));
                    if (trackerid != null) {
                        intent.putExtra("trackerid", trackerid);
                    }

                    final String query = uri.getQuery();
                }
            }

            // The return skips all setup, so this instance ends without a pager, loader or
            // registration in currentInstance.
            finish();
            startActivity(intent);
            return;
        }

        // Registered only after the restart check, so that check sees only an earlier instance.
        currentInstance = this;

        // Display metrics
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int screenlayout = getResources().getConfiguration().screenLayout;
        String screensize;
        // The size bits choose the bucket and the LONG bit adds a suffix; a normal long screen
        // gives NORMAL_LONG.
        switch (screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screensize = "SMALL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screensize = "NORMAL";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screensize = "LARGE";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screensize = "XLARGE";
                break;
            default:
                screensize = "UNKNOWN";
        }
        if ((screenlayout & Configuration.SCREENLAYOUT_LONG_YES) > 0) {
            screensize += "_LONG";
        }
        final String resolution = String.format("%dx%d@%.1f", (int) (dm.widthPixels / dm.density), (int) (dm.heightPixels / dm.density), dm.density);

        final String displayMetrics = dm.toString();
        final Locale locale = getResources().getConfiguration().locale;
        final String deviceModel = android.os.Build.MODEL;
        final String deviceManufacturer = android.os.Build.MANUFACTURER;

        AnalyticsLogger.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        RemoteConfigHelper.initRemoteConfig();

        ActionBar action_bar = getSupportActionBar();
        action_bar.setDisplayHomeAsUpEnabled(false);
        action_bar.setHomeButtonEnabled(false);

        pagerAdapter = new EventsPagerAdapter(getSupportFragmentManager());

        // Attach the pager adapter to the viewpager.
        pager = (ViewPager) findViewById(ViewIds.pager);
        pager.setAdapter(pagerAdapter);

        // If we don't have the user location, default to the result tab
        Location location = this.getCurrentLocation(false, false, false);
        if (location == null) {
            pager.setCurrentItem(1);
        }

        PagerSlidingTabStrip pagerTabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
        pagerTabStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
        pagerTabStrip.setViewPager(pager);
        pagerTabStrip.setTextSize(DistanceFormat.toPixels(15));
        pagerTabStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
        pagerTabStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
        pagerTabStrip.setUnderlineHeight(1);
        pagerTabStrip.setIndicatorColorResource(ColorResources.tabBarColor);

        // initLoader reuses an existing loader with id 1 and its last result, whereas the refresh
        // action uses restartLoader to force a new fetch; id 1 selects the near-me branch in
        // EventLoaderCallbacks.
        LoaderManager.getInstance(this).initLoader(1, null, eventsLoader);

        // Pre-process messages
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            // These ids wait in fields until onLoadFinished finds the event in the near-me list
            // and opens it.
            eventId = StringUtils.toInt(uri.getQueryParameter("eventid"));
            entryId = StringUtils.toInt(uri.getQueryParameter("entryid"));

        } else {
            // Check for a message in the extras
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.message = extras.getString("message");
                // The default "0" keeps the ids at zero when the extras do not carry them.
                eventId = StringUtils.toInt(extras.getString("eventid", "0"));
                entryId = StringUtils.toInt(extras.getString("entryid", "0"));

                // Messages not linked to a specific event are shown right away
                if (message != null && eventId == 0) {
                    this.showAlertDialog(getString(StringIds.app_name), message, "pending_message");
                    this.message = null;
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Updates are requested only while the did_request_location preference is not yet true.
        boolean hasRequestedLocation = prefs.getBoolean("dk.jaldedex.did_request_location", false);
        boolean isRequestingUserUpdates = !hasRequestedLocation;

        getCurrentLocation(true, isRequestingUserUpdates, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.action_refresh) {
            LoaderManager.getInstance(this).restartLoader(1, null, eventsLoader);

        } else if (item.getItemId() == ViewIds.action_search) {
            // The visible tab picks the list to search: type 2 searches registrationEvents, while
            // any other tab, or a page not yet created, uses nearMeEvents.
            EventListFragment2 visibleFragment = (EventListFragment2) pagerAdapter.currentFragment(pager);
            EventList searchEvents = (visibleFragment != null && visibleFragment.eventListType == 2) ? registrationEvents : nearMeEvents;
            // The network check comes before the empty-list check, so an offline user sees the
            // network alert even when events are loaded.
            if (!isNetworkConnected()) {
                showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");

                // We can't search if we don't have any events
            } else if (searchEvents.events.size() == 0) {
                showAlertResource(StringIds.results_no_participants_alert_title, StringIds.results_no_participants_alert_message, "results_no_participants_alert");

            } else {
                Intent intent = new Intent(getApplicationContext(), ULSearchEventActivity.class);
                intent.putExtra("dk.jaldedex.navigation.drawer", false);

                EventListFragment2 selectedFragment = (EventListFragment2) pagerAdapter.currentFragment(pager);
                if (selectedFragment != null && selectedFragment.eventListType == 2) {
                    // ULSearchEventActivity reads its list from App.eventData, so it is set just
                    // before startActivity, using the same tab test as above.
                    App.eventData = registrationEvents;
                } else {
                    App.eventData = nearMeEvents;
                }

                startActivity(intent);
                overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                launchedActivity = true;
            }

        } else if (item.getItemId() == ViewIds.action_prefs) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
            launchedActivity = true;
        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.events_menu, menu);
        MenuTinter.tintMenu(this, menu, ColorResources.actionBarTintColor);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown on every resume while offline, not only at launch.
        if (!isNetworkConnected()) {
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so a newer instance's registration survives this
        // one's destruction.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!launchedActivity) {
            launchedActivity = false;
        }

        App app = App.instance;
    }

    @Override
    public void onBackPressed() {
        // When the activity is about to be destroyed, clear the current instance singleton
        currentInstance = null;
        finish();
    }

    @Override
    public void onLocationChanged(Location location) {
        // getItemPosition reads lastLocation, so notifying the adapter passes the new location to
        // every existing tab.
        lastLocation = location;
        pagerAdapter.notifyDataSetChanged();
    }
}
