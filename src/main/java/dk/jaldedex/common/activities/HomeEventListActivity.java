/*
 * Shows the event list as one or two tabs of EventListFragment in a ViewPager; a second tab exists
 * only when the config_enableUpcommingEvents boolean resource is true. Position 0 is completed
 * events (list type 0) and position 1 is upcoming events (list type 1), and the same mapping
 * yields the analytics group ids. Each tab selection is logged from onPageSelected, while onResume
 * logs the first shown tab once using the inherited logInitialContent flag. With a single tab, the
 * tab strip is collapsed and that initial log is switched off.
 */
package dk.jaldedex.common.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.results.util.AnalyticsLogger;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import tint.MenuTinter;

import app.ui.EventListFragment;

import format.DistanceFormat;

public class HomeEventListActivity extends BaseHomeActivity {

    public ViewPager viewPager;
    public EventListPagerAdapter pagerAdapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.fragment_tab_pager);
        setTitleIfEmpty(StringIds.events_list_title);

        pagerAdapter = new EventListPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {}

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public final void onPageSelected(int position) {
                String groupId = "events_group_unknown";
                // The group id is taken from the pager's current item, while the name comes from
                // the position passed in. 1 maps to upcoming, 0 to completed, and anything else
                // stays "events_group_unknown".
                switch (viewPager.getCurrentItem()) {
                    case 1:
                        groupId = "events_group_upcoming";
                        break;
                    case 0:
                        groupId = "events_group_completed";
                        break;
                }
                // The cast holds because getPageTitle returns either getString's String or a
                // string literal.
                String groupName = (String) pagerAdapter.getPageTitle(position);
                AnalyticsLogger.logSelectContent("event_group", groupId, groupName);
            }
        });
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
        tabStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextSize(DistanceFormat.toPixels(15));
        tabStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
        tabStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setIndicatorColorResource(ColorResources.tabBarColor);

        // With one tab there is nothing to switch between, so the strip gets zero-size layout
        // params. Clearing logInitialContent stops onResume from logging the lone tab.
        if (pagerAdapter.getCount() < 2) {
            // Force width = 0
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
            tabStrip.setLayoutParams(layoutParams);
            logInitialContent = false;
        }

        // savedInstanceState is null only on a fresh start, so a recreation such as rotation adds
        // no alert here; onResume runs the same check on every resume.
        if (savedInstanceState == null && !isNetworkConnected()) {
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

    @Override
    public final int getLayoutResId() {
        return LayoutRes.activity_drawer_left_right;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.events_list_menu, menu);
        // Tinting happens after inflation so it reaches the items just added; the base class's
        // return value is passed on.
        MenuTinter.tintMenu(this, menu, ColorResources.actionBarTintColor);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (!isNetworkConnected()) {
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
        }

        // Clearing the flag after logging keeps later resumes from logging the same tab again.
        if (pagerAdapter != null && logInitialContent) {
            String groupId = "events_group_unknown";
            switch (viewPager.getCurrentItem()) {
                case 1:
                    groupId = "events_group_upcoming";
                    break;
                case 0:
                    groupId = "events_group_completed";
                    break;
            }
            String groupName = pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
            AnalyticsLogger.logSelectContent("event_group", groupId, groupName);
            logInitialContent = false;
        }
    }

    public final class EventListPagerAdapter extends FragmentStatePagerAdapter {
        public EventListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Any position other than 1 yields list type 0, so position 0 shows completed events.
            int listType = position == 1 ? 1 : 0;
            Fragment fragment = new EventListFragment();
            Bundle args = new Bundle();
            args.putInt("dk.jaldedex.eventlist_type", listType);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final int getCount() {
            // Read from resources on each call, so the count follows the current configuration;
            // getPageTitle returns "" for positions beyond 1.
            return getResources().getBoolean(ConfigKeys.config_enableUpcommingEvents) ? 2 : 1;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            int resId;
            switch (position) {
                case 0:
                    resId = StringIds.events_filter_completed_events_label;
                    break;
                case 1:
                    resId = StringIds.events_filter_upcoming_events_label;
                    break;
                default:
                    return "";
            }
            return getString(resId);
        }
    }
}
