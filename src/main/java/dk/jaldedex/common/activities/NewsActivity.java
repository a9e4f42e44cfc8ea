/*
 * Shows news groups as swipeable tabs, one NewsFragment per group. onCreate parses the news XML,
 * preferring a file from AppConfig and falling back to a bundled raw resource. It then picks the
 * groups for the app's language and drops any group whose first item has type "main".
 * NewsPagerAdapter reads newsGroups for tab titles and fragments. The shown group is logged on
 * page selection and once on the first resume.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.ui.NewsFragment;

import app.results.AppConfig;
import app.results.Catalog;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import app.results.ResultList;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import format.DistanceFormat;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewsActivity extends DrawerActivity {
	public ResultList newsGroups;
	public NewsPagerAdapter pagerAdapter;
	public ViewPager pager;
	public MenuItem refreshItem;
	public String newsStyle;
	public boolean hasMultiplePages;

	/**
	 * Showing swaps the refresh item for a progress view. Hiding restores the item and also
	 * dismisses any progress dialog.
	 */
	public final void showProgress(boolean show) {
		if (refreshItem != null) {
			if (show) {
				refreshItem.setActionView(LayoutRes.actionbar_progress);
			} else {
				refreshItem.setActionView(null);
			}
		}
		if (!show) {
			dismissProgressDialog(250);
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView(LayoutRes.fragment_tab_pager);
		setTitleIfEmpty(StringIds.news_feed_title);
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Keep external entities out of the parsed news file where the parser allows it
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception featureException) {
				// the parser does not support these features
			}
			ContentXmlHandler contentsXmlHandler = new ContentXmlHandler();
			xr.setContentHandler(contentsXmlHandler);
			InputSource inputSource = null;
			// A null stream means no such config file is available, so the bundled resource is
			// used.
			BufferedInputStream configInputStream = AppConfig.openFile(this, "news_data.xml");
			if (configInputStream != null) {
				inputSource = new InputSource(configInputStream);
			}
			else {
				InputStream resourceInputStream = getResources().openRawResource(RawResources.news_data);
				inputSource = new InputSource(resourceInputStream);
			}
			xr.parse(inputSource);
			
			// The parse result is read from ContentXmlHandler's static config field, not from the
			// handler instance.
			Catalog contentData = ContentXmlHandler.config;
			newsStyle = contentData.title;
			String appLanguage = getString(StringIds.app_language);
			newsGroups = contentData.getByKey(appLanguage);
			
			// Removing through the iterator avoids concurrent modification. A group without a
			// first section or item throws, and the catch below handles it.
			Iterator<DrawerConfig> groupIterator = newsGroups.items.iterator();
			while (groupIterator.hasNext()) {
				DrawerConfig newsGroup = groupIterator.next();
				MenuItem2 firstGroupItem = newsGroup.getSection(0).getItem(0); 
				if (firstGroupItem.type.equalsIgnoreCase("main")) {
					groupIterator.remove();
				}
			}
		}
		catch (Exception e) {
			// If the failure struck before newsGroups was assigned, the null check below ends the
			// activity.
			System.out.println(e);
		}

		// No news groups could be loaded
		if (newsGroups == null) {
			finish();
			return;
		}

		pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
		pager = (ViewPager)findViewById(ViewIds.pager);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public final void onPageScrollStateChanged(int arg0) { }
			@Override
			public final void onPageScrolled(int arg0, float arg1, int arg2) { }

			@Override
			public final void onPageSelected(int position) {
				DrawerConfig group = newsGroups.items.get(position);
				
				logGroupItem("news_group", position, group);
			}
		});
		
		final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(ViewIds.tabs);
		boolean hasUpperCaseButtons = getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons);
		tabs.setAllCaps(hasUpperCaseButtons);
		
		tabs.setViewPager(pager);
		tabs.setTextSize(DistanceFormat.toPixels(15));

		Intent startIntent = getIntent();
		// The "start_page" extra chooses the first tab shown and defaults to 0.
		int pagerStartPageIndex = startIntent.getIntExtra("start_page", 0);
		pager.setCurrentItem(pagerStartPageIndex);

		hasMultiplePages = newsGroups.items.size() > 1;
		
		// With a single group, the tab strip is collapsed to zero size. The initial-content log is
		// turned off, so onResume logs nothing.
		if (!hasMultiplePages) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
			tabs.setLayoutParams(params);
			logInitialContent = false;
		}
		
		if (!isNetworkConnected() && savedInstanceState == null) {
			showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
		}
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {	
        getMenuInflater().inflate(MenuRes.news_menu, menu);
        this.refreshItem = menu.findItem(ViewIds.action_refresh);
		return super.onCreateOptionsMenu(menu);
	}

	public final class NewsPagerAdapter extends FragmentPagerAdapter {
		public final FragmentManager fragmentManager;
		
		public NewsPagerAdapter(FragmentManager fm) {
			// 0 is FragmentPagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT mode.
			super(fm, 0);
			this.fragmentManager = fm;
		}
		
		@Override
		public final CharSequence getPageTitle(int position) {
			return newsGroups.items.get(position).name;
		}
		
		@Override
		public final int getCount() {
			return newsGroups.items.size();
		}
		
		@Override
		public final Fragment getItem(int position) {
			// Each page is configured by its group's first item of the first section, plus the
			// style from the parsed file's title.
			DrawerConfig group = newsGroups.items.get(position);
			MenuItem2 newsConfig = group.getSection(0).getItem(0); 
			Fragment newsFragment = new NewsFragment();
			Bundle arguments = new Bundle();
			arguments.putParcelable("news_config", newsConfig);
			arguments.putString("news_style", newsStyle);
			newsFragment.setArguments(arguments);
			return newsFragment;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		// The initial page is logged here once. Clearing the flag keeps later resumes from logging
		// it again.
		if (hasMultiplePages && logInitialContent) {
			int position = pager.getCurrentItem();
			DrawerConfig group = newsGroups.items.get(position);
			
			logGroupItem("news_group", position, group);
			logInitialContent = false;
		}
	}
}
