/*
 * Shows info pages as swipeable tabs, one InfoBarFragment for each entry of a ResultList parsed
 * from XML. onCreate parses the data into infoData, trying a named app file first, then a raw
 * resource with the same base name, then the bundled default. It then attaches InfoPagerAdapter to
 * the ViewPager and the tab strip; the adapter reads infoData for page count, titles and fragment
 * arguments. Page selections are logged through logGroupItem, and the first visible page is logged
 * once in onResume, only when there is more than one page.
 */
package dk.jaldedex.common.activities;

import android.text.TextUtils;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.AppConfig;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.ResultList;
import app.ui.InfoBarFragment;
import format.DistanceFormat;

import com.astuetz.PagerSlidingTabStrip;

import dk.jaldedex.common.data.App;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class InfoBarActivity extends DrawerActivity {

	// info data
	public ResultList infoData;
	/**
	 * True when infoData has more than one entry; set at the end of onCreate and read by onResume
	 * to decide whether to log the first page.
	 */
	public boolean multiplePages;

	public ViewPager viewPager;
	public InfoPagerAdapter pagerAdapter;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupContentView(LayoutRes.fragment_tab_pager);

		setTitleIfEmpty(StringIds.info_title);

		// True when the "info_data_url" extra is absent or empty; only then is local XML parsed,
		// otherwise the pager starts from an empty list.
		boolean infoAvailable = TextUtils.isEmpty(getIntent().getStringExtra("info_data_url"));

		if (infoAvailable) {

			InputSource is = null;
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ContentXmlHandler handler = new ContentXmlHandler();
				xr.setContentHandler(handler);

				// The file name comes from an extra whose key is "info_data.xml"; without that
				// extra the name "info_data.xml" itself is used.
				String infoDataFileName = getIntent().getStringExtra("info_data.xml");
				if (infoDataFileName == null) infoDataFileName = "info_data.xml";

				BufferedInputStream bis = AppConfig.openFile(this, infoDataFileName);
				if (bis != null) {
					is = new InputSource(bis);
					xr.parse(is);

				} else {
					// Looks for a raw resource named after the file without its extension, e.g.
					// "info_data.xml" gives "info_data". A name with no dot makes substring(0, -1)
					// throw, and the catch below turns that into an empty list. getIdentifier
					// returns 0 when nothing matches, so the bundled default is parsed instead.
					int infoDataResourceId = getResources().getIdentifier(infoDataFileName.substring(0, infoDataFileName.lastIndexOf('.')), "raw", getPackageName());
					if (infoDataResourceId > 0) {
						is = new InputSource(getResources().openRawResource(infoDataResourceId));
						xr.parse(is);
					} else {
						is = new InputSource(getResources().openRawResource(RawResources.info_data));
						xr.parse(is);
					}
				}

				// Picks the entries for the selected event id and the app language string out of
				// the parsed config.
				infoData = handler.config.getByKeyIndex(App.getSelectedEventId(), getString(StringIds.app_language));

			} catch(Exception e) {
				// Any parse or lookup failure leaves an empty list, so the pager setup below still
				// runs, with zero pages.
				infoData = new ResultList();
				System.out.println(e);
			} finally {
				// Closes whichever stream was wrapped, whether it came from the app file or from a
				// raw resource.
				if (is != null && is.getByteStream() != null) {
					try {
						is.getByteStream().close();
					} catch (IOException ignored) {
					}
				}
			}

		} else {
			infoData = new ResultList();
		}

		// pager
		pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(ViewIds.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int i, float v, int i2) { }
			@Override public void onPageScrollStateChanged(int i) { }
			@Override
			public void onPageSelected(int position) {
				// Each entry is cast to DrawerConfig and logged with its page position.
				logGroupItem("info_group", position, (DrawerConfig) infoData.items.get(position));
			}
		});
		// tabs
		PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabs);
		tabStrip.setAllCaps(getResources().getBoolean(ConfigKeys.config_enableUpperCaseButtons));
		tabStrip.setViewPager(viewPager);
		tabStrip.setTextSize(DistanceFormat.toPixels(15));
		tabStrip.setDividerColorResource(ColorResources.tabBarDividerColor);
		tabStrip.setUnderlineColorResource(ColorResources.tabBarShadowColor);
		tabStrip.setUnderlineHeight(1);
		tabStrip.setIndicatorColorResource(ColorResources.tabBarColor);

		// Page shown first; defaults to page 0.
		int startPage = getIntent().getIntExtra("start_page", 0);
		viewPager.setCurrentItem(startPage);

		multiplePages = (infoData.items.size() > 1);
		// With zero or one page the tab strip is collapsed to 0x0 and the first-page log in
		// onResume is turned off.
		if (!multiplePages) {
			tabStrip.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			logInitialContent = false;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Logs the visible page once; clearing the flag keeps later resumes from logging it again.
		if (multiplePages && logInitialContent) {
			int position = viewPager.getCurrentItem();
			logGroupItem("info_group", position, (DrawerConfig) infoData.items.get(position));
			logInitialContent = false;
		}
	}

	/**
	 * Serves one InfoBarFragment per infoData entry, with count and titles taken from the same
	 * list, so infoData must be set before the adapter is attached.
	 */
	public final class InfoPagerAdapter extends FragmentPagerAdapter {

		public InfoPagerAdapter(FragmentManager fm) {
			// Behavior 0 is FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT.
			super(fm, 0);
		}

		@Override
		public final Fragment getItem(int position) {

			// Each call builds a new fragment whose arguments hold the entry as a Parcelable and
			// its position as the group id.
			DrawerConfig item = (DrawerConfig) infoData.items.get(position);
			Bundle args = new Bundle();
			Fragment fragment = new InfoBarFragment();

			args.putParcelable("dk.jaldedex.info_group", item);
			args.putInt("dk.jaldedex.info_group_id", position);
			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public final int getCount() {
			return infoData.items.size();
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			// Tab titles are the entries' name fields.
			return ((DrawerConfig) infoData.items.get(position)).name;
		}
	}

}
