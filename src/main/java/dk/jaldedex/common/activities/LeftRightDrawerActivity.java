/*
 * Adds an optional right-hand profile drawer to the base drawer activity. When hasRightDrawer is
 * true as the content view is built, setContentWithDrawer parses the right menu XML into
 * profileMenu. It then fills the right ListView through SimpleProfileDrawerListAdapter together
 * with the current Profile; otherwise the right drawer button is hidden. The profile is loaded in
 * onCreate and reloaded in onResume, which then refreshes both drawers through reloadDrawers. A
 * tap in the right list opens the chosen menu item and closes the drawer after a short delay.
 */
package dk.jaldedex.common.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.AppConfig;
import app.results.ContentXmlHandler;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import app.results.Profile;

import dk.jaldedex.common.adapters.SimpleProfileDrawerListAdapter;
import dk.jaldedex.common.data.App;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class LeftRightDrawerActivity extends BaseDrawerActivity {

	public ListView rightDrawerList;
	public SimpleProfileDrawerListAdapter rightDrawerAdapter;
	/**
	 * Must be true before setContentWithDrawer runs for the right drawer to be built; nothing in
	 * this class sets it.
	 */
	public boolean hasRightDrawer;

	/**
	 * Used to post the delayed close of the right drawer after an item tap.
	 */
	public Handler handler2;
	public DrawerConfig profileMenu;
	public Profile profile;
	public ImageButton rightDrawerButton;


	@Override
	public void setupContentView(int contentLayout) {
		setContentWithDrawer(contentLayout, LayoutRes.activity_drawer_left_right);
	}

	@Override
	public final void setContentWithDrawer(int contentLayout, int drawerLayout) {
		super.setContentWithDrawer(contentLayout, drawerLayout);

		// Building the right drawer reads profile.role, so profile must already be loaded;
		// onCreate loads it after super.onCreate returns.
		if (hasRightDrawer) {
			rightDrawerList = (ListView) findViewById(ViewIds.right_drawer);

			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ContentXmlHandler handler = new ContentXmlHandler();
				xr.setContentHandler(handler);

				InputSource is = null;

				try {
					// Tries the app's rightmenu_data.xml first; any exception while opening or
					// parsing it falls back to the bundled raw resource.
					BufferedInputStream bis = AppConfig.openFile(this, "rightmenu_data.xml");
					try {
						is = new InputSource(bis);
						xr.parse(is);
					} finally {
						if (bis != null) bis.close();
					}

				} catch (Exception e) {
					InputStream ins = getResources().openRawResource(RawResources.rightmenu_data);
					try {
						is = new InputSource(ins);
						xr.parse(is);
					} finally {
						ins.close();
					}
				}

				// Takes the first entry stored under the app language string; if anything in this
				// block throws, the error is printed and profileMenu keeps its earlier value.
				profileMenu = handler.config.getByKey(getString(StringIds.app_language)).first();

			} catch(Exception e) {
				System.out.println(e);
			}

			rightDrawerAdapter = new SimpleProfileDrawerListAdapter(this, profileMenu, profile);
			rightDrawerList.setAdapter(rightDrawerAdapter);
			rightDrawerList.setOnItemClickListener(new RightDrawerItemClickListener());

			rightDrawerButton = (ImageButton) findViewByName("right_drawer_button");
			rightDrawerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the end-side drawer: closes it with animation when it is open,
					// otherwise opens it.
					boolean isOpen = LeftRightDrawerActivity.this.drawerLayout.isDrawerOpen(Gravity.END);
					if (isOpen) LeftRightDrawerActivity.this.drawerLayout.closeDrawer(Gravity.END, true);
					else LeftRightDrawerActivity.this.drawerLayout.openDrawer(Gravity.END);
				}
			});
			// Role 2 gets the profile icon; every other role gets the spectator icon.
			if (profile.role == 2) rightDrawerButton.setImageResource(DrawableRes.ic_profile);
			else rightDrawerButton.setImageResource(DrawableRes.ic_spectator);

		} else {
			rightDrawerButton = (ImageButton) findViewByName("right_drawer_button");
			// INVISIBLE keeps the button's space in the layout; the null check covers layouts that
			// have no such button.
			if (rightDrawerButton != null) rightDrawerButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @return "google," when play services are available, followed by the profile role
	 */
	@Override
	public String getThirdPartyServices() {
		String services = "";
		if (checkPlayServices(false)) services = "google,";
		// With play services available the result is "google," followed by the role string;
		// without them it is only the role string.
		services = services.concat(profile.getRole());
		return services;
	}

	/**
	 * Reload drawer menu
	 */
	public final void reloadDrawers() {

		// The left menu is rebuilt with loadMenu and passed with the selected event; the right
		// adapter also receives the current profile.
		if (useDrawer) {
			menu = loadMenu();
			drawerAdapter.reload(menu, App.getSelectedEvent());
		} 

		if (hasRightDrawer) rightDrawerAdapter.reload(profileMenu, App.getSelectedEvent(), profile);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler2 = new Handler();
		// Uses the selected event when its id is positive, otherwise the event id from the app
		// config.
		profile = Profile.load((App.getSelectedEventId() > 0 ? App.getSelectedEventId() : App.getConfig().eventId));
	}

	@Override
	public void onResume() {
		// The profile is reloaded with the same event choice as in onCreate before both drawers
		// are redrawn.
		super.onResume();

		// refresh profile
		profile = Profile.load((App.getSelectedEventId() > 0 ? App.getSelectedEventId() : App.getConfig().eventId));

		// redraw drawer menu
		reloadDrawers();
	}

	public final class RightDrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Closes the right drawer after 500 ms without animation; meanwhile the row is checked
			// and its item opened.
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					drawerLayout.closeDrawer(Gravity.END, false);
				}
			}, 500);

			rightDrawerList.setItemChecked(position, true);

			// A null item only schedules the close and checks the row; nothing is logged or
			// opened.
			MenuItem2 item = (MenuItem2) rightDrawerList.getAdapter().getItem(position);
			if (item != null) {

				logItemEvent("profile_menu_item", position, item);
				openMenuItem(item);

			}
		}
	}

}
