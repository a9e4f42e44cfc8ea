/*
 * Shows a tabbed pager of video pages, one VideoDetailsFragment for each DrawerConfig entry of a
 * ResultList. The list comes from an intent extra or, failing that, from parsing video_data.xml (a
 * local file if AppConfig supplies one, else the bundled raw resource) and taking the entry for
 * the app language. Page selections are logged, the first visible page is logged once in onResume,
 * and play clicks are forwarded to the fragment of the current page. With a single page the tab
 * strip is collapsed and the initial logging is skipped.
 */
package dk.jaldedex.common.activities;


import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.ui.VideoDetailsFragment;

import app.results.AppConfig;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import app.results.ResultList;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import format.DistanceFormat;

import java.io.BufferedInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class VideoActivity extends DrawerActivity implements MediaPlayer.OnVideoSizeChangedListener {

    public ViewPager viewPager;
    public VideoPagerAdapter pagerAdapter;
    public ResultList videoConfig;
    public boolean multiplePages;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.fragment_tab_pager);
        setTitleIfEmpty(StringIds.video_title);

        videoConfig = (ResultList) getIntent().getParcelableExtra("dk.jaldedex.video-config");

        if (videoConfig == null) {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                // Resolve no external entities
                xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                ContentXmlHandler handler = new ContentXmlHandler();
                xr.setContentHandler(handler);

                // openFile can return null, in which case the bundled raw resource is parsed
                // instead.
                BufferedInputStream stream = AppConfig.openFile(this, "video_data.xml");

                if (stream != null) {
                    xr.parse(new InputSource(stream));
                } else {
                    xr.parse(new InputSource(getResources().openRawResource(RawResources.video_data)));
                }

            } catch (Exception e) {
                // Parse failures are only printed; the lookup below still runs against whatever
                // the handler's static config holds.
                System.out.println(e);
            }

            // ContentXmlHandler.config is static and filled by the parse above; the language
            // string resource selects which list is used.
            videoConfig = ContentXmlHandler.config.getByKey(
                    getString(StringIds.app_language));
        }

        // Initialize view pager
        //
        pagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());

        // Initialize view pager
        //
        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);
        // Each selected page is logged with its position and its DrawerConfig entry from
        // videoConfig.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                BaseActivity.logGroupItem("video_group", position, (DrawerConfig) videoConfig.items.get(position));
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Initialize tab strip
        //
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);

        // Apply configuration
        //
        tabStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
        tabStrip.setViewPager(viewPager);
        // The tab text size 15 is converted to pixels with DistanceFormat.toPixels before it is
        // applied.
        tabStrip.setTextSize(DistanceFormat.toPixels(15));
        tabStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
        tabStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setIndicatorColorResource(ColorResources.tabBarColor);

        // Opens on the page given by the start_page extra, or on the first page when the extra is
        // absent.
        int startPage = getIntent().getIntExtra("start_page", 0);
        viewPager.setCurrentItem(startPage);

        multiplePages = (videoConfig.items.size() > 1);

        // With one page or none, the strip shrinks to zero size and logInitialContent is cleared,
        // so onResume logs nothing.
        if (!multiplePages) {
            // Hide tab bar
            tabStrip.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

            logInitialContent = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Log initial page
        //
        if (multiplePages && logInitialContent) {
            int i = viewPager.getCurrentItem();
            BaseActivity.logGroupItem("video_group", i, (DrawerConfig) videoConfig.items.get(i));
            // Cleared after the first log, so later resumes do not log the current page again.
            logInitialContent = false;
        }
    }

    public void onVideoPlayClick(View view) {
        if (isNetworkConnected()) {
            // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
            // the item id, which is the position by default, so this finds the fragment for the
            // current page.
            String tag = "android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem();
            VideoDetailsFragment fragment = (VideoDetailsFragment) pagerAdapter.fragmentManager.findFragmentByTag(tag);
            // The lookup returns null if the current page's fragment has not been created yet, and
            // the click is then dropped.
            if (fragment != null) {
                fragment.onVideoPlayClick(view);
            }
        } else {
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {

    }

    // ---------------------------------------------------------
    // Pager adapter implementation
    // ---------------------------------------------------------

    public final class VideoPagerAdapter extends FragmentPagerAdapter {
        public final FragmentManager fragmentManager;

        public VideoPagerAdapter(FragmentManager fm) {
            // Behaviour 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, the adapter's older mode of page
            // visibility handling.
            super(fm, 0);
            fragmentManager = fm;
        }

        @Override
        public final Fragment getItem(int position) {
            // Only the first item of the first section of each page's config is shown on that
            // page.
            DrawerConfig config = (DrawerConfig) videoConfig.items.get(position);
            MenuItem2 item = config.getSection(0).getItem(0);

            Fragment fragment = new VideoDetailsFragment();

            Bundle arguments = new Bundle();
            // Passed as fragment arguments, so a fragment recreated by the framework gets the same
            // item back.
            arguments.putParcelable("dk.jaldedex.video_data", item);
            fragment.setArguments(arguments);

            return fragment;
        }

        @Override
        public final int getCount() {
            return videoConfig.items.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return ((DrawerConfig) videoConfig.items.get(position)).name;
        }
    }

}
