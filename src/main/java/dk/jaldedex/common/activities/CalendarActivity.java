/*
 * Loads a schedule from XML and shows its groups as swipeable tabs, one list fragment per group.
 * onCreate parses either a stored file or a bundled raw resource, picks the group list for the app
 * language, and finishes the activity if that fails. ScheduleGroupPagerAdapter then reads the
 * schedule field for its count, fragments and tab titles, so schedule must be set before the
 * adapter is attached.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.results.AppConfig;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.ResultList;

import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.CalendarListFragment;

import format.DistanceFormat;

import java.io.BufferedInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CalendarActivity extends DrawerActivity {

    public ViewPager viewPager;
    public ScheduleGroupPagerAdapter pagerAdapter;
    public ResultList schedule;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupContentView(LayoutRes.fragment_tab_pager);
        setTitleIfEmpty(StringIds.schedule_events_title);

        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            ContentXmlHandler xmlHandler = new ContentXmlHandler();
            reader.setContentHandler(xmlHandler);

            Intent intent = getIntent();
            // The extra named "program_data.xml" carries the name of the file to load; without it,
            // the events schedule is used.
            String scheduleName = intent.getStringExtra("program_data.xml");
            if (scheduleName == null)
                scheduleName = "program_data.xml";

            // AppConfig.openFile gives null when no stored copy is available, and the branches
            // below then fall back to the raw resource that matches the file name.
            final BufferedInputStream scheduleStream = AppConfig.openFile(this, scheduleName);

            // Only "training_data.xml" is treated as the training schedule; any other name gets
            // the events title and falls back to the events resource.
            if (scheduleName.equals("training_data.xml")) {
                setTitle(StringIds.schedule_training_title);

                if (scheduleStream != null)
                    reader.parse(new InputSource(scheduleStream));
                else
                    reader.parse(new InputSource(getResources().openRawResource(RawResources.training_data)));
            } else {
                setTitle(StringIds.schedule_events_title);

                if (scheduleStream != null)
                    reader.parse(new InputSource(scheduleStream));
                else
                    reader.parse(new InputSource(getResources().openRawResource(RawResources.program_data)));
            }

            String lang = getString(StringIds.app_language);
            // The parse result is read from the static ContentXmlHandler.config, keyed by the app
            // language string.
            schedule = ContentXmlHandler.config.getByKey(lang);

        } catch (Exception e) {
            // Any parser or I/O failure is only printed; schedule stays null and the check below
            // ends the activity.
            System.out.println(e);
        }

        // No schedule could be loaded
        if (schedule == null) {
            finish();
            return;
        }

        pagerAdapter = new ScheduleGroupPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);

        PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
        tabsStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
        tabsStrip.setViewPager(viewPager);
        tabsStrip.setTextSize(DistanceFormat.toPixels(15));

        final Intent intent = getIntent();
        final int pageIndex = intent.getIntExtra("start_page", 0);
        // The "start_page" extra picks the tab shown first and defaults to 0.
        viewPager.setCurrentItem(pageIndex);

        // With one group or none, the tab strip is shrunk to zero size, which hides the tab row.
        if (schedule.items.size() < 2)
            tabsStrip.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    public final class ScheduleGroupPagerAdapter extends FragmentPagerAdapter {

        public ScheduleGroupPagerAdapter(FragmentManager fragmentManager) {
            // FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so
            // getItem runs once per position and the group is read only then.
            super(fragmentManager, 0);
        }

        @Override
        public final int getCount() {
            return schedule.items.size();
        }

        @Override
        public final Fragment getItem(int position) {
            DrawerConfig group = schedule.items.get(position);

            Fragment fragment = new CalendarListFragment();
            Bundle args = new Bundle();
            // Each fragment receives its group as a Parcelable under "program_group".
            args.putParcelable("program_group", group);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            DrawerConfig group = schedule.items.get(position);
            return group.name;
        }
    }
}
