/*
 * Adds an optional right-hand profile drawer to the base drawer activity. onCreate decides whether
 * the right drawer is enabled from an intent extra, with a boolean resource as default, and then
 * calls setContentWithDrawer. When the drawer is enabled, that method parses the right menu XML
 * and binds it to a list adapter together with the stored user profile; otherwise it hides the
 * toggle button. Both menus come from a downloaded XML file, with a bundled raw resource as
 * fallback, and are filtered by app language and by the tag string from getThirdPartyServices.
 * onResume reparses both menus and reloads the profile, so changes made in the profile screens
 * appear when the user comes back.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import dk.jaldedex.common.adapters.ProfileDrawerListAdapter;
import dk.jaldedex.common.data.App;

import app.results.AppConfig;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import app.results.UserProfile;

import app.results.util.AnalyticsLogger;

import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.ConfigKeys;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import tint.MenuTinter;

public class ProfileDrawerActivity extends BaseDrawerActivity {

	/**
	 * Parsed right-hand menu; onResume replaces it only when a new parse returns non-null, so a
	 * failed parse keeps the last good menu.
	 */
	public DrawerConfig rightMenu;
	/**
	 * Read from preferences at construction and again on every onResume; getThirdPartyServices
	 * allows it to be null.
	 */
	public UserProfile profile;
	public ListView rightDrawerList;
	public ProfileDrawerListAdapter rightDrawerAdapter;
	/**
	 * Created in onCreate on the activity's thread; DrawerItemClickListener posts the delayed
	 * drawer close to it.
	 */
	public Handler handler3;
	public ImageButton rightDrawerButton;
	/**
	 * Must be set before setContentWithDrawer runs, because that method branches on it; onCreate
	 * assigns it first for that reason.
	 */
	public boolean rightDrawerEnabled;

	public ProfileDrawerActivity() {
		profile = UserProfile.loadFromPrefs();
	}

	/**
	 * Runs the base setup first so drawerLayout and the right_drawer list exist before they are
	 * looked up. When the right drawer is disabled, rightDrawerList and rightDrawerAdapter stay
	 * null, and onResume checks the same flag before it uses them.
	 */
	@Override
	public final void setContentWithDrawer(int layoutResID, int leftDrawer) {
		super.setContentWithDrawer(layoutResID, leftDrawer);
		if (rightDrawerEnabled) {
			rightDrawerList = (ListView) findViewById(ViewIds.right_drawer);
			rightMenu = loadRightMenu();
			rightDrawerAdapter = new ProfileDrawerListAdapter(ProfileDrawerActivity.this, rightMenu, profile);
			rightDrawerList.setAdapter(rightDrawerAdapter);
			rightDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			// The toggle button is optional in the layout, so a missing view is skipped instead of
			// failing.
			rightDrawerButton = (ImageButton) findViewByName("right_drawer_button");
			if (rightDrawerButton != null) {
				rightDrawerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (drawerLayout.isDrawerOpen(Gravity.END)) {
							drawerLayout.closeDrawer(Gravity.END, true);
						} else {
							drawerLayout.openDrawer(Gravity.END);
						}
					}
				});
				rightDrawerButton.setImageResource(DrawableRes.ic_profile);
			}

		} else { // No right drawer: hide the button
			rightDrawerButton = (ImageButton) findViewByName("right_drawer_button");
			if (rightDrawerButton != null) {
				rightDrawerButton.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Builds the tag string used to filter both menus: "google," when the Play services check
	 * passes, followed by the profile's tags. For example, with services available and tags "x"
	 * the result is "google,x"; with neither it is the empty string.
	 */
	@Override
	public final String getThirdPartyServices() {
		StringBuilder sb = new StringBuilder();
		if (checkPlayServices(false)) {
			sb.append("google,");
		}
		if (profile != null) {
			sb.append(profile.getProfileTags());
		}
		return sb.toString();
	}

	/**
	 * Tries the downloaded menu_data.xml first. If opening or parsing it throws, that stream is
	 * closed and the bundled raw copy is parsed instead. The result is read from the static
	 * ContentXmlHandler.config, not from the handler instance, and the first entry matching
	 * language and tags is taken. Any other failure, including a failed fallback parse, is printed
	 * and returns null, which onResume treats as "keep the current menu".
	 */
	@Override
	public final DrawerConfig loadMenu() {
		DrawerConfig menu = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			ContentXmlHandler contentHandler = new ContentXmlHandler();
			xr.setContentHandler(contentHandler);

			InputStream in_s = null;
			try {
				in_s = AppConfig.openFile(this, "menu_data.xml");
				xr.parse(new InputSource(in_s));
			} catch (Exception e) {
				// Fall back to the bundled copy
				closeQuietly(in_s);
				in_s = getResources().openRawResource(RawResources.menu_data);
				xr.parse(new InputSource(in_s));
			} finally {
				closeQuietly(in_s);
			}

			menu = ContentXmlHandler.config.filterByTags(
					getString(StringIds.app_language), getThirdPartyServices()).first();
		} catch (Exception e) {
			System.out.println(e);
		}
		return menu;
	}

	/**
	 * Same two-step parse as loadMenu, but for rightmenu_data.xml and its own bundled fallback. It
	 * also reads the shared static ContentXmlHandler.config right after parsing.
	 */
	public final DrawerConfig loadRightMenu() {
		DrawerConfig menu = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();
			ContentXmlHandler contentHandler = new ContentXmlHandler();
			xr.setContentHandler(contentHandler);

			InputStream in_s = null;
			try {
				in_s = AppConfig.openFile(this, "rightmenu_data.xml");
				xr.parse(new InputSource(in_s));
			} catch (Exception e) {
				// Fall back to the bundled copy
				closeQuietly(in_s);
				in_s = getResources().openRawResource(RawResources.rightmenu_data);
				xr.parse(new InputSource(in_s));
			} finally {
				closeQuietly(in_s);
			}
			menu = ContentXmlHandler.config.filterByTags(
					getString(StringIds.app_language), getThirdPartyServices()).first();
		} catch (Exception e) {
			System.out.println(e);
		}
		return menu;
	}

	/**
	 * The intent extra overrides the config_enableRightDrawer resource. The handler is created
	 * before setContentWithDrawer, so item clicks always find it.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		rightDrawerEnabled = intent.getBooleanExtra("dk.jaldedex.navigation.drawer", getResources().getBoolean(ConfigKeys.config_enableRightDrawer));

		handler3 = new Handler();
		setContentWithDrawer(LayoutRes.profile_drawer_activity, LayoutRes.activity_drawer_profile);
	}


	/**
	 * Shows the right-drawer action only when the right drawer was set up, so the action cannot
	 * target a drawer that has no list or adapter.
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.right_drawer_menu, menu);
		MenuTinter.tintMenu(this, menu, ColorResources.actionBarTintColor);
		MenuItem item = menu.findItem(ViewIds.action_right_drawer);
		if (item != null) {
			item.setVisible(rightDrawerEnabled);
		}


		return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Toggles the end-side drawer for the right-drawer action; every item, including that one, is
	 * then passed on to the superclass.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == ViewIds.action_right_drawer) {
			if (drawerLayout.isDrawerOpen(Gravity.END)) {
				drawerLayout.closeDrawer(Gravity.END, true);
			} else {
				drawerLayout.openDrawer(Gravity.END);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Re-reads the profile from preferences instead of using the field. A complete profile opens
	 * the view screen and anything else opens the login screen. Both start for result with request
	 * code 100 and the navigation-drawer extra set to false, and the choice is logged.
	 */
	public void onProfileButtonClick(View view) {
		String logId, logName;
		UserProfile profileData = UserProfile.loadFromPrefs();

		if (profileData != null && profileData.isComplete()) {
			Intent intent = new Intent(this, ProfileViewActivity.class);
			intent.putExtra("dk.jaldedex.navigation.drawer", false);
			startActivityForResult(intent, 100);
			overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
			logId = "profile_view";
			logName = "View Profile";
		} else {
			Intent intent = new Intent(this, ProfileLoginActivity.class);
			intent.putExtra("dk.jaldedex.navigation.drawer", false);
			startActivityForResult(intent, 100);
			overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
			logId = "profile_login";
			logName = "Login / Create Profile";
		}
		AnalyticsLogger.logSelectContent("profile_menu_item", logId, logName);
	}


	/**
	 * Refreshes both drawers each time the activity returns to the foreground; a null parse result
	 * leaves the existing menu and adapter untouched.
	 */
	@Override
	public final void onResume() {
		super.onResume();

		if (useDrawer) {
			DrawerConfig loadedMenu = loadMenu();
			if (loadedMenu != null) {
				menu = loadedMenu;
				drawerAdapter.reload(menu, App.getSelectedEvent());
			}
		}

		// The profile is reloaded before the right menu because loadRightMenu's filter, via
		// getThirdPartyServices, and the adapter reload both read it.
		profile = UserProfile.loadFromPrefs();
		if (rightDrawerEnabled) {
			DrawerConfig loadedRightMenu = loadRightMenu();
			if (loadedRightMenu != null) {
				rightMenu = loadedRightMenu;
				rightDrawerAdapter.reload(rightMenu, App.getSelectedEvent(), profile);
			}
		}
	}

	/**
	 * On a tap, marks the row as checked, logs and opens the tapped MenuItem2, and schedules the
	 * drawer to close 500 ms later without animation.
	 */
	public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final int pos = position;
			handler3.postDelayed(new Runnable() {
				@Override
				public void run() {
					drawerLayout.closeDrawer(Gravity.RIGHT, false);
				}
			}, 500L);
			rightDrawerList.setItemChecked(pos, true);

			MenuItem2 item = (MenuItem2) rightDrawerList.getAdapter().getItem(position);
			if (item != null) {
				logItemEvent("profile_menu_item", pos, item);
				openMenuItem(item);
			}
		}
	}

}
