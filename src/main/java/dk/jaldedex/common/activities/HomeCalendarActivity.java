/*
 * Builds a four-tab calendar screen: a ViewPager fed by CalendarPagerAdapter, with a
 * PagerSlidingTabStrip bound to it for the tab headers. getEventTag maps each tab position to a
 * tag string. That tag is handed to the tab's fragment as the "dk.jaldedex.event_tag" argument and
 * is also sent to AnalyticsLogger. getPageTitle supplies the visible label from string resources.
 * onResume logs the visible tab once, guarded by the inherited logInitialContent flag, and shows
 * an alert when there is no network.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.data.App;

import app.results.UserProfile;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.CalendarFragment;
import app.ui.WorkoutFragment;

import format.DistanceFormat;

public class HomeCalendarActivity extends BaseHomeActivity {

    public ViewPager viewPager;
    public CalendarPagerAdapter pagerAdapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.fragment_tab_pager);
        setTitleIfEmpty(StringIds.schedule_events_title);

        pagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(ViewIds.pager);
        // The adapter must be attached before tabStrip.setViewPager below, because the strip reads
        // the pager's adapter to build its tabs.
        viewPager.setAdapter(pagerAdapter);
        // Every callback is empty, so swiping between tabs logs nothing here; in this class only
        // onResume logs a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {}

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public final void onPageSelected(int position) {}
        });
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
        // Whether tab labels are upper-cased comes from a boolean config resource, so it can
        // differ per resource configuration.
        tabStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(DistanceFormat.toPixels(15));
        tabStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
        tabStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setIndicatorColorResource(ColorResources.tabBarColor);

        App app = App.instance;
    }

    @Override
    public final int getLayoutResId() {
        return LayoutRes.activity_drawer_profile;
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // For request code 100, RESULT_OK reloads the drawers and any other result is ignored;
            // every other request code goes to the base class.
            case 100:
                if (resultCode == RESULT_OK) {
                    reloadDrawers();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Clearing logInitialContent after logging keeps the next resume from logging the same tab
        // again.
        if (pagerAdapter != null && logInitialContent) {
            int pagerPosition = viewPager.getCurrentItem();
            // Example: with the third tab shown, position 2 logs tag "Kids" together with that
            // tab's localized title.
            String eventTag = CalendarPagerAdapter.getEventTag(pagerPosition);
            String eventString = pagerAdapter.getPageTitle(pagerPosition).toString();
            AnalyticsLogger.logSelectContent("event_group", eventTag, eventString);
            logInitialContent = false;
        }

        // Checked on every resume, so the alert can reappear each time the user returns without a
        // connection.
        if (!isNetworkConnected()) {
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

    @Override
    public final String getThirdPartyServices() {
        // Builds a comma-joined list: "google," is prefixed when checkPlayServices(false) returns
        // true, then the profile tags are appended. Example: tags "x" give "google,x", and empty
        // tags give "google," with a trailing comma.
        UserProfile profile = UserProfile.loadFromPrefs();
        String login = "";
        if (checkPlayServices(false)) {
            login += "google,";
        }
        login += profile.getProfileTags();
        return login;
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen fragments and call getItem again later. So
     * getItem builds a fresh fragment every time and passes the tag through the arguments bundle,
     * which the framework keeps across recreation.
     */
    public final class CalendarPagerAdapter extends FragmentStatePagerAdapter {
        public CalendarPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Shared by getItem and the analytics call in onResume; positions outside 0 to 3 give
         * "Unknown".
         */
        public static String getEventTag(final int position) {
            switch (position) {
                case 0:
                    return "Event";
                case 1:
                    return "Athletics";
                case 2:
                    return "Kids";
                case 3:
                    return "Training";
                default:
                    return "Unknown";
            }
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment;
            Bundle args;

            String eventTag = getEventTag(position);

            // Position 3, the "Training" tab, gets a WorkoutFragment; every other position gets a
            // CalendarFragment, both under the same argument key.
            if (position == 3) {
                fragment = new WorkoutFragment();
                args = new Bundle();
                args.putString("dk.jaldedex.event_tag", eventTag);
                fragment.setArguments(args);
                return fragment;
            }

            fragment = new CalendarFragment();
            args = new Bundle();
            args.putString("dk.jaldedex.event_tag", eventTag);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public final int getCount() {
            // Must match the cases in getEventTag and getPageTitle; a higher count without new
            // cases gives tabs titled "unknown" with tag "Unknown".
            return 4;
        }

        @Override
        public final CharSequence getPageTitle(int position) {

            int resourceId;
            // Titles come from events_tag1 to events_tag4 in position order; the default case
            // returns a fixed "unknown" without a resource lookup.
            switch (position) {
                case 0:
                    resourceId = StringIds.events_tag1;
                    break;
                case 1:
                    resourceId = StringIds.events_tag2;
                    break;
                case 2:
                    resourceId = StringIds.events_tag3;
                    break;
                case 3:
                    resourceId = StringIds.events_tag4;
                    break;
                default:
                    return "unknown";
            }
            return getString(resourceId);
        }
    }
}
