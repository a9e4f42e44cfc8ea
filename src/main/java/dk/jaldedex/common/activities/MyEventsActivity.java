/*
 * Shows the user's events on a two-tab pager, one tab for offers and one for registrations. Each
 * tab is a MyEventsFragment that is told which event type to list through its arguments. onCreate
 * connects TabPagerAdapter to the ViewPager and a PagerSlidingTabStrip, logs an analytics event
 * whenever a page is selected, and sets tabsReady once all of this exists. onResume logs the tab
 * that is currently shown, gated on tabsReady and logInitialContent, and both methods warn when
 * the network is down.
 */
package dk.jaldedex.common.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import format.DistanceFormat;
import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.UserProfile;
import app.results.util.AnalyticsLogger;
import app.ui.MyEventsFragment;

public class MyEventsActivity extends DrawerActivity {

    public static final int defaultIndex = 0;

    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public boolean tabsReady;

    public MyEventsActivity() {
        // The stored user profile is loaded when the activity is constructed, before onCreate
        // runs.
        UserProfile.loadFromPrefs();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(LayoutRes.fragment_tab_pager);

        setTitleIfEmpty(StringIds.events_list_title);

        // Setup tabbed view
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) { }

            @Override
            public void onPageSelected(int pos) {
                String group = "my_events_group";
                String screen;

                // Page 0 maps to the open screen name and page 1 to the registered one; any other
                // position is logged as unknown.
                switch (pos) {
                    case 0:
                        screen = "my_events_group_open";
                        break;
                    case 1:
                        screen = "my_events_group_registered";
                        break;
                    default:
                        screen = "my_events_group_unknown";
                }
                // The analytics label is the tab's visible title, taken from the adapter.
                String label = pagerAdapter.getPageTitle(pos).toString();
                AnalyticsLogger.logSelectContent(group, screen, label);
            }

            @Override
            public void onPageScrollStateChanged(int pos) { }
        });

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(ViewIds.tabs);
        tabs.setViewPager(viewPager);
        tabs.setTextSize(DistanceFormat.toPixels(15));

        // Style tabs
        tabs.setDividerColorResource(ColorResources.tabBarDividerColor);
        tabs.setUnderlineColorResource(ColorResources.tabBarShadowColor);
        tabs.setUnderlineHeight(1);
        tabs.setIndicatorColorResource(ColorResources.tabBarColor);

        // Set last, so onResume only logs after the pager and adapter fields have been assigned.
        tabsReady = true;

        // Check that network connection is available
        if (savedInstanceState == null && !isNetworkConnected()) {
            showAlertResource(StringIds.app_no_network_alert_title,
                    StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Check that network connection is available
        if (!isNetworkConnected()) {
            showAlertResource(StringIds.app_no_network_alert_title,
                    StringIds.app_no_network_alert_message, "app_no_network_alert");
        }

        // Log initial screen
        if (tabsReady && logInitialContent == true) {
            int pos = viewPager.getCurrentItem();
            String group = "my_events_group";
            String screen;

            switch (pos) {
                case 0:
                    screen = "my_events_group_open";
                    break;
                case 1:
                    screen = "my_events_group_registered";
                    break;
                default:
                    screen = "my_events_group_unknown";
            }
            String label = pagerAdapter.getPageTitle(pos).toString();
            AnalyticsLogger.logSelectContent(group, screen, label);
            logInitialContent = false;
        }
    }

    public final class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Position 0 (offers) gives the fragment event type 2 and position 1 (registered)
            // gives type 1; any other position leaves type 0.
            int eventType = 0;
            switch (position) {
                case 0:
                    eventType = 2;
                    break;
                case 1:
                    eventType = 1;
                    break;
            }
            // FragmentPagerAdapter calls getItem only when it holds no fragment for that position,
            // so each call builds a new fragment with fresh arguments.
            Fragment fragment = new MyEventsFragment();
            Bundle args = new Bundle();
            args.putInt("dk.jaldedex.event_type", eventType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            int titleResource = 0;
            switch (position) {
                case 0:
                    titleResource = StringIds.my_events_segment_offers;
                    break;
                case 1:
                    titleResource = StringIds.my_events_segment_registered;
                    break;
                default:
                    // Positions other than 0 and 1 return the literal text "unknown" instead of a
                    // string resource.
                    return "unknown";
            }
            return getString(titleResource);
        }

        @Override
        public final int getCount() {
            // With a count of two, the pager only asks for positions 0 and 1.
            return 2;
        }

    }
}
