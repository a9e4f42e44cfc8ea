/*
 * Loads a schedule from XML and shows its groups as swipeable tabs, one list page per group.
 * onCreate picks a data file from the intent (the default program file or the training file),
 * reads it through AppConfig.openFile or else from the bundled raw resource, and parses it with
 * ContentXmlHandler. The handler's static config then yields the ResultList for the selected event
 * and the app language. Each entry in programData.items is cast to DrawerConfig and feeds the
 * pager adapter, the tab titles and the analytics log. If loading fails the activity finishes
 * before any view is touched, and with a single group the tab strip is collapsed and no group is
 * logged.
 */
package dk.jaldedex.common.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.results.AppConfig;
import app.results.Catalog;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.ResultList;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.ProgramListFragment;

import dk.jaldedex.common.data.App;

import java.io.BufferedInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import format.DistanceFormat;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ProgramActivity extends DrawerActivity
{
    public ProgramPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    /**
     * Groups of the loaded schedule; position n in items is page n and tab n for the adapter and
     * the listeners. It stays null if reading, parsing or lookup fails, which makes onCreate
     * finish.
     */
    public ResultList programData;
    /**
     * True when there is more than one group; it keeps the tab strip visible and lets onResume log
     * the group on screen.
     */
    public boolean hasMultipleGroups;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.fragment_tab_pager);
        setTitleIfEmpty(StringIds.schedule_title);

        // A non-empty screen_name extra replaces the inherited screenName; an empty or missing one
        // keeps it.
        String screen = getIntent().getStringExtra("screen_name");
        if (!TextUtils.isEmpty(screen)) {
            screenName = screen;
        }

        // Any exception in reading, parsing or lookup is printed by the catch below and leaves
        // programData null.
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            ContentXmlHandler handler = new ContentXmlHandler();
            reader.setContentHandler(handler);

            BufferedInputStream inputStream = null;
            // The extra keyed program_data.xml holds the name of the file to load; without it the
            // default program file is used.
            String dataFile = getIntent().getStringExtra("program_data.xml");
            if (dataFile == null) {
                dataFile = "program_data.xml";
            }

            // A null stream here makes the branch below fall back to the bundled raw resource of
            // the same kind.
            inputStream = AppConfig.openFile(this, dataFile);

            InputSource inputSource;
            // Only the exact name training_data.xml selects the training title and the training
            // raw fallback; any other name, the default included, uses the schedule title and the
            // program raw resource.
            if (dataFile.equals("training_data.xml")) {
                setTitle(StringIds.schedule_training_title);
                if (inputStream != null) {
                    inputSource = new InputSource(inputStream);
                } else {
                    int programRes = RawResources.training_data;
                    inputSource = new InputSource(getResources()
                            .openRawResource(programRes));
                }
            } else {
                setTitle(StringIds.schedule_title);
                if (inputStream != null) {
                    inputSource = new InputSource(inputStream);
                } else {
                    int programRes = RawResources.program_data;
                    inputSource = new InputSource(getResources()
                            .openRawResource(programRes));
                }
            }

            try {
                reader.parse(inputSource);
            } finally {
                // Closes whichever stream fed the parser, even when parse throws; a close error is
                // only printed, so it does not replace the parse outcome.
                if (inputSource.getByteStream() != null) {
                    try {
                        inputSource.getByteStream().close();
                    } catch (Exception closeError) {
                        System.out.println(closeError);
                    }
                }
            }
            // The handler leaves its result in a static field instead of returning it, so the
            // field can only be read after parse has finished.
            Catalog config = ContentXmlHandler.config;
            programData = config.getByKeyIndex(
                    App.getSelectedEventId(), getString(StringIds.app_language));

        } catch (Exception e) {
            System.out.println(e);
        }

        // No program data could be loaded
        if (programData == null) {
            // Returning here skips the pager setup, which would otherwise dereference the null
            // programData.
            finish();
            return;
        }

        pagerAdapter = new ProgramPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position)
            {
                // Log the current content
                DrawerConfig group = (DrawerConfig)
                        programData.items.get(position);
                // Logs the group for each page switch, using the same position the adapter uses to
                // build that page.
                BaseActivity.logGroupItem("schedule_group", position, group);
            }
        });

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip)
                findViewById(ViewIds.tabs);

        // Styling
        boolean enableUpperCase = getResources().getBoolean(
                ConfigKeys.config_enableUpperCaseButtons);
        tabStrip.setAllCaps(enableUpperCase);
        tabStrip.setViewPager(viewPager);
        // DistanceFormat converts 15 to pixels before it is set as the tab text size.
        tabStrip.setTextSize(DistanceFormat.toPixels(15));
        tabStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
        tabStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setIndicatorColorResource(ColorResources.tabBarColor);

        // start_page chooses the initial tab, 0 when the extra is missing.
        int selection = getIntent().getIntExtra("start_page", 0);
        viewPager.setCurrentItem(selection);

        hasMultipleGroups = programData.items.size() > 1;

        if (!hasMultipleGroups) {
            // Zero-size layout params hide the strip while it stays bound to the pager.
            tabStrip.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

            // A single group has no tabs, so no group is logged
            logInitialContent = false;
        }
    }

    // Log the currently selected group
    @Override
    public final void onResume()
    {
        super.onResume();

        // Clearing logInitialContent after logging stops later resumes from logging the group
        // again while the flag stays false. onCreate clears it up front when there is a single
        // group.
        if (hasMultipleGroups && logInitialContent) {
            int group = viewPager.getCurrentItem();
            DrawerConfig programGroup = (DrawerConfig)
                    programData.items.get(group);
            String key = "schedule_group";
            BaseActivity.logGroupItem(key, group, programGroup);
            logInitialContent = false;
        }
    }

    public final class ProgramPagerAdapter extends FragmentPagerAdapter
    {
        public ProgramPagerAdapter(FragmentManager fhost)
        {
            // The 0 passed as behavior is FragmentPagerAdapter's legacy mode,
            // BEHAVIOR_SET_USER_VISIBLE_HINT.
            super(fhost, 0);
        }

        @Override
        public final Fragment getItem(int index)
        {
            // Builds a new ProgramListFragment for the group at index and hands the group over as
            // the program_group parcelable argument.
            DrawerConfig programGroup = (DrawerConfig)
                    programData.items.get(index);
            Fragment fragment = new ProgramListFragment();
            Bundle args = new Bundle();
            args.putParcelable("program_group",
                               programGroup);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public final int getCount()
        {
            // The page count follows the group count, so with one group the pager holds a single
            // page.
            return programData.items.size();
        }

        @Override
        public final CharSequence getPageTitle(int position)
        {
            // Tab labels come from each group's name.
            return ((DrawerConfig) programData.items.get(position)).name;
        }
    }
}
