/*
 * Shows events in tabs: completed events, plus upcoming events when config_enableUpcommingEvents
 * is true, each tab an EventListFragment told its type by an argument. The activity logs an
 * analytics select-content event when a tab is selected, and once for the tab shown at start using
 * the inherited logInitialContent flag. It warns with an alert when there is no network
 * connection. EventListPagerAdapter supplies the page count, fragments and titles that both the
 * tab strip and the logging rely on.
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

import app.ui.EventListFragment;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import format.DistanceFormat;
import tint.MenuTinter;

public class EventListActivity extends DrawerActivity {

    public ViewPager viewPager;
    public EventListPagerAdapter pagerAdapter;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupContentView(LayoutRes.fragment_tab_pager);
        setTitleIfEmpty(StringIds.events_list_title);

        pagerAdapter = new EventListPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageSelected(int position) {
                int currentItem = viewPager.getCurrentItem();
                String listContentName;
                // Tab 0 is the completed list and tab 1 the upcoming list; any other index is
                // logged as unknown. For example, selecting tab 1 logs "events_group_upcoming"
                // with the upcoming tab label as the page id.
                switch (currentItem) {
                    case 0:
                        listContentName = "events_group_completed";
                        break;
                    case 1:
                        listContentName = "events_group_upcoming";
                        break;
                    default:
                        listContentName = "events_group_unknown";
                        break;
                }

                String pageId = pagerAdapter.getPageTitle(position).toString();
                AnalyticsLogger.logSelectContent("event_group", listContentName, pageId);
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });

        PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
        tabsStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
        tabsStrip.setViewPager(viewPager);
        tabsStrip.setTextSize(DistanceFormat.toPixels(15));
        tabsStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
        tabsStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
        tabsStrip.setUnderlineHeight(1);
        tabsStrip.setIndicatorColorResource(ColorResources.tabBarColor);

        // With a single tab the strip is shrunk to zero size and the start-up log in onResume is
        // turned off, so only the completed list shows and no initial event is logged for it.
        if (pagerAdapter.getCount() < 2) {
            tabsStrip.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            logInitialContent = false;
        }

        // bundle is null only on a fresh start, so a recreated activity does not show this alert
        // from onCreate; onResume still checks on every resume.
        if (bundle == null && !isNetworkConnected())
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.events_list_menu, menu);

        // Tinting runs after inflation so the inflated items take the action bar tint color.
        MenuTinter.tintMenu(this, menu, ColorResources.actionBarTintColor);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (!isNetworkConnected())
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");

        // The tab shown at start is logged once here; clearing the flag stops later resumes from
        // logging it again, and tab changes are logged by the page listener instead.
        if (pagerAdapter != null && logInitialContent) {
            int currentItem = viewPager.getCurrentItem();
            String listContentName;
            switch (currentItem) {
                case 0:
                    listContentName = "events_group_completed";
                    break;
                case 1:
                    listContentName = "events_group_upcoming";
                    break;
                default:
                    listContentName = "events_group_unknown";
                    break;
            }

            String pageId = pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString();
            AnalyticsLogger.logSelectContent("event_group", listContentName, pageId);
            logInitialContent = false;
        }
    }

    public final class EventListPagerAdapter extends FragmentStatePagerAdapter {

        public EventListPagerAdapter(FragmentManager fm) {
            // FragmentStatePagerAdapter saves and destroys the fragments of off-screen pages, so
            // getItem may be called again for the same position.
            super(fm);
        }

        @Override
        public final int getCount() {
            // The count is read from resources on every call; true gives two tabs, false only the
            // completed tab.
            boolean enabled = getResources().getBoolean(ConfigKeys.config_enableUpcommingEvents);
            if (enabled)
                return 2;
            else
                return 1;
        }

        @Override
        public final Fragment getItem(int position) {
            // Position 1 maps to type 1, the upcoming list, and every other position to type 0,
            // the completed list.
            int type = (position == 1) ? 1 : 0;
            Fragment fragment = new EventListFragment();
            Bundle args = new Bundle();
            args.putInt("dk.jaldedex.eventlist_type", type);
            fragment.setArguments(args);
            return fragment;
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
                    // Positions other than 0 and 1 get an empty title.
                    return "";
            }
            return getString(resId);
        }
    }
}
