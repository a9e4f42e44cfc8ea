/*
 * Shows info content as tabbed pages, one InfoListFragment for each DrawerConfig group in
 * infoData. Without an "info_data_url" extra, the groups are parsed in onCreate from XML, taken
 * from an AppConfig file, a raw resource named after that file, or the bundled info_data. With a
 * URL, a FeedLoader fetches a Catalog, and onLoadFinished swaps in the groups for the app language
 * and calls reloadPages. The tab strip is collapsed while there is at most one page and is
 * restored once more pages arrive. Each page selection is logged, and onResume logs the first
 * page, which the pager does not report.
 */
package dk.jaldedex.common.activities;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import text.StringUtils;

import app.ui.InfoListFragment;

import app.results.AppConfig;
import app.results.Catalog;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.FeedLoader;
import app.results.ResultList;

import app.resources.ConfigKeys;
import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import format.DistanceFormat;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class InfoActivity extends DrawerActivity implements LoaderManager.LoaderCallbacks {
    public ViewPager viewPager;
    public InfoPagerAdapter pagerAdapter;
    public ResultList infoData;
    public String dataUrl;
    public boolean multiPage;

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        this.showProgressDialog(this.getString(StringIds.app_loading_message));
        return new FeedLoader(this, this.dataUrl);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Catalog catalog = (Catalog) data;
        // The new catalog is used only if it holds at least one group for the app language;
        // otherwise the current infoData is kept and the pages are not reloaded.
        if (catalog != null && catalog.getByKey(this.getString(StringIds.app_language)).items.size() > 0) {
            infoData = catalog.getByKey((this.getString(StringIds.app_language)));
            pagerAdapter.reloadPages();
        }
        this.dismissProgressDialog(250);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Reloads the pages from whatever infoData currently holds.
        pagerAdapter.reloadPages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContentView(LayoutRes.fragment_tab_pager);
        setTitleIfEmpty(StringIds.info_title);
        this.dataUrl = this.getIntent().getStringExtra("info_data_url");

        if (StringUtils.isEmpty(this.dataUrl)) {
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                ContentXmlHandler handler = new ContentXmlHandler();
                xr.setContentHandler(handler);

                InputSource input;
                // The extra key itself is "info_data.xml"; when the extra is absent, the file name
                // defaults to the same string.
                String infoFileName = this.getIntent().getStringExtra("info_data.xml");
                if (infoFileName == null) infoFileName = "info_data.xml";

                BufferedInputStream inputStream = AppConfig.openFile(this, infoFileName);
                if (inputStream != null) {
                    try (BufferedInputStream in = inputStream) {
                        input = new InputSource(in);
                        xr.parse(input);
                    }
                } else {
                    // The raw resource name is the file name without its extension, e.g.
                    // "info_data.xml" looks up raw "info_data"; identifier 0 means not found, so
                    // the bundled info_data is used instead.
                    int identifier = getResources().getIdentifier(infoFileName.substring(0, infoFileName.lastIndexOf('.')), "raw", this.getPackageName());
                    if (identifier > 0) {
                        try (InputStream raw = this.getResources().openRawResource(identifier)) {
                            input = new InputSource(raw);
                            xr.parse(input);
                        }
                    } else {
                        try (InputStream raw = this.getResources().openRawResource(RawResources.info_data)) {
                            input = new InputSource(raw);
                            xr.parse(input);
                        }
                    }
                }
                infoData = ContentXmlHandler.config.getByKey(this.getString(StringIds.app_language));
            } catch (Exception e) {
                // Any parse failure leaves an empty list, so the pager shows no pages.
                infoData = new ResultList();
                System.out.println(e);
            }
        } else {
            // The pager has no pages until the catalog arrives.
            infoData = new ResultList();
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }

        pagerAdapter = new InfoPagerAdapter(this.getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(ViewIds.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes infoData.items directly, which holds because getCount
                // returns the size of that same list.
                DrawerConfig nextGroup = infoData.items.get(position);
                BaseActivity.logGroupItem("info_group", position, nextGroup);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
        tabs.setAllCaps(this.getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
        tabs.setViewPager(viewPager);
        tabs.setTextSize(DistanceFormat.toPixels(15));
        tabs.setDividerColorResource(ColorResources.tabBarDividerColor);
        tabs.setUnderlineColorResource(ColorResources.tabBarShadowColor);
        tabs.setUnderlineHeight(1);
        tabs.setIndicatorColorResource(ColorResources.tabBarColor);
        // The "start_page" extra chooses the first page shown; the default is 0.
        int startPage = this.getIntent().getIntExtra("start_page", 0);
        viewPager.setCurrentItem(startPage);
        multiPage = this.infoData.items.size() > 1;
        if (!multiPage) {
            // Zero-size layout params collapse the tab strip, and turning off logInitialContent
            // stops onResume from logging a single page.
            tabs.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            logInitialContent = false;
        }
    }

    public class InfoPagerAdapter extends FragmentPagerAdapter {
        public InfoPagerAdapter(FragmentManager fm) {
            // Behavior 0 is FragmentPagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT.
            super(fm, 0);
        }

        @Override
        public Fragment getItem(int position) {
            DrawerConfig infoGroup = infoData.items.get(position);
            Fragment fragment = new InfoListFragment();
            Bundle args = new Bundle();
            // Each fragment receives its group as a parcelable along with its position.
            args.putParcelable("dk.jaldedex.info_group", infoGroup);
            args.putInt("dk.jaldedex.info_group_id", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return infoData.items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return infoData.items.get(position).name;
        }

        /**
         * Pushes the current infoData group into the adapter of each page, matched by position.
         * Pages not made yet are made by the pager from infoData, and the tabs are shown once
         * there is more than one page.
         */
        public void reloadPages() {
            for (int i = 0; i < infoData.items.size(); i++) {
                // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>",
                // and the item id here is the position, so each existing page is found by its
                // index.
                InfoListFragment page = (InfoListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                DrawerConfig infoGroup = infoData.items.get(i);
                // Pages that do not exist yet, or whose adapter is not set up yet, are skipped.
                if (page != null && page.adapter != null) page.adapter.reload(infoGroup);
            }
            // The tabs first: the pager reports its new page to the tab strip's listener.
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
            tabs.notifyDataSetChanged();
            notifyDataSetChanged();
            // The strip only ever grows here, to full width and 48 units via
            // DistanceFormat.toPixels; it is never collapsed again after more groups arrive.
            if (!multiPage && infoData.items.size() > 1) {
                multiPage = true;
                tabs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DistanceFormat.toPixels(48)));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // this is only triggered since onPageSelect() isn't triggered on the initial page.
        if (this.multiPage && this.logInitialContent) {
            // The flag is cleared after logging, so later resumes do not log the same page again.
            int position = viewPager.getCurrentItem();
            DrawerConfig nextGroup = infoData.items.get(position);
            BaseActivity.logGroupItem("info_group", position, nextGroup);
            this.logInitialContent = false;
        }
    }
}
