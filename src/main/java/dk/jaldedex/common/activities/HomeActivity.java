/*
 * Runs the home screen: a backdrop image and up to three text lines taken from a feed that
 * FeedLoader fetches for the current profile, plus the profile switching that drives it. onCreate
 * loads the profile for the selected event and starts the feed only when its role is not 0.
 * onResume opens SimpleProfileSelectActivity with request code 100 when no profile exists, and
 * onActivityResult saves the returned profile, refreshes drawers and analytics properties, and
 * restarts the feed. profileChanging keeps onRestart from reloading while the picker is open. Menu
 * sections come from main_data.xml, filtered by language and by the tags getThirdPartyServices
 * builds.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import dk.jaldedex.common.data.App;
import dk.jaldedex.common.widget.AutoResizeTextView;

import app.results.ImageLoader;
import app.results.Profile;
import app.results.Racer;
import app.results.MenuItem2;
import app.results.EventMenu;
import app.results.ContentXmlHandler;
import app.results.RaceRecord;
import app.results.ProfileList;
import app.results.FeedLoader;
import app.results.AppConfig;

import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.LayoutRes;
import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.RawResources;
import app.resources.StringIds;

import app.results.util.AnalyticsLogger;

import text.StringUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import format.DistanceFormat;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HomeActivity extends BaseHomeActivity implements
		LoaderManager.LoaderCallbacks {

	public ImageLoader imageLoader;

	public RaceRecord currentEntry;
	public View overlayImageContainer;
	public View overlayMessageContainer;
	public ImageView overlayImage;
	/**
	 * Entry id handed once to the profile picker and then reset; 0 means none.
	 */
	public int pendingEntryId = 0;
	/**
	 * Any value above 0 makes onResume open the profile picker.
	 */
	public int resumeEntryId = 0;
	/**
	 * True from opening the profile picker until its result arrives, so onRestart skips the feed
	 * reload in between.
	 */
	public boolean profileChanging = false;
	/**
	 * A special getter for appending the correct trackingTags.
	 */
	@Override
	public final String getThirdPartyServices() {
		// Example: with Play Services available and a role string R the result is "google,R";
		// without them it is just R. loadMenu passes it as the tag filter.
		String trackingTags = "";

		// Add "google" if Play Services are available
		if (checkPlayServices(false)) {
			trackingTags += "google,";
		}

		// Append the profile role
		trackingTags += profile.getRole();

		return trackingTags;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overlayImageContainer = findViewById(ViewIds.overlay_image_container);
		overlayMessageContainer = findViewById(ViewIds.overlay_message_container);
		overlayImage = (ImageView) findViewById(ViewIds.overlay_image);

		// Create ImageLoader
		imageLoader = new ImageLoader(DrawableRes.main_default);
		// The bitmap cached for the URL saved by the last feed result is shown at once, before the
		// new feed arrives; with nothing cached the overlay stays as the layout defines it.
		Bitmap defaultImage = imageLoader.getCachedBitmap(App.getPrefs().getString("dk.jaldedex.default_image_url", ""));
		if (defaultImage != null) {
			overlayImage.setImageBitmap(defaultImage);
			overlayImageContainer.setVisibility(View.VISIBLE);
		}

		// Load the profile for the selected event.
		profile = Profile.load(App.getSelectedEventId());
		// Role 0 means no profile, so nothing is loaded and onResume sends the user to profile
		// selection instead.
		if (profile.role != 0) {
			LoaderManager.getInstance(this).restartLoader(0, null, this);
			// Set user property
			AnalyticsLogger.setUserProperty(profile.getRole(),
					"profile_type");

			// Role 2 ties the profile to an event, so for example eventId 42 gives "event_42";
			// every other role reports "n_a".
			String profile_event = (profile.role == 2)
					? String.format("event_%d", profile.eventId)
					: "n_a";

			// Set profile data.
			AnalyticsLogger.setUserProperty(profile_event,
                    "profile_event");
		}
	}

	@Override
	public int getLayoutResId() {
		return LayoutRes.activity_drawer_left_right;
	}

	/**
	 * The view argument is never read, so onResume calls this with null.
	 */
	public void onProfileButtonClick(View view) {
		// Start SimpleProfileSelectActivity.
		Intent intent = new Intent(this, SimpleProfileSelectActivity.class);
		// Check if we need to pre-select an entry_id before entering the
		// activity.
		if (pendingEntryId > 0) {
			// The pending id is sent once and cleared, so later openings do not preselect it
			// again.
			intent.putExtra("dk.jaldedex.entry_id", pendingEntryId);
			pendingEntryId = 0;
		}
		// Request code 100 is what onActivityResult matches to treat the reply as a profile
		// choice.
		startActivityForResult(intent, 100);
		overridePendingTransition(AnimRes.fade_in,
				AnimRes.hold);

		// Log event.
		AnalyticsLogger.logSelectItem("profile_menu_change_profile",
				"profile_change_menu_profile",
				"Change Profile");

		// Mark the profile as changing.
		profileChanging = true;
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handle the result
		if (requestCode == 100) {
			// The flag is cleared for every result code, including cancel, so onRestart can reload
			// again.
			profileChanging = false;
			if (resultCode == RESULT_OK) {
				// Reload the profile with the data returned.
				Profile result = intent.getParcelableExtra("dk.jaldedex.profile");
				// The intent is read only on RESULT_OK. A missing profile extra keeps the current
				// profile, but the drawers, analytics and feed below are still refreshed.
				if (result != null) {
					profile = result;
					Profile.save(profile);
				}

				// Change selected profile icon
				if (hasRightDrawer) {
					// Role 2 shows the profile icon; any other role shows the spectator icon.
					int profileIconResource = profile.role == 2
							? DrawableRes.ic_profile
							: DrawableRes.ic_spectator;

					rightDrawerButton.setImageResource(profileIconResource);

					// Update menu items.
					rightDrawerAdapter.reload(profileMenu, App.getSelectedEvent(), profile);
				}

				// Reset user property
				AnalyticsLogger.setUserProperty(profile.getRole(),
                        "profile_type");

				String profile_event = (profile.role == 2)
						? String.format("event_%d", profile.eventId)
						: "n_a";
				AnalyticsLogger.setUserProperty(profile_event,
						"profile_event");

				// Refresh menu items.
				reloadDrawers();

				// Close the drawer (Gravity.END).
				if (drawerLayout.isDrawerOpen(8388613)) {
					drawerLayout.closeDrawer(8388613, true);
				}

				// Load data.
				App.setDefaultImageUrl("");
				// With the saved image URL cleared, hiding both overlays keeps the previous
				// profile's image and text off screen until the restarted feed delivers new ones.
				overlayImageContainer.setVisibility(View.INVISIBLE);
				overlayMessageContainer.setVisibility(View.INVISIBLE);
				LoaderManager.getInstance(this).restartLoader(0, null, this);
			}

			// If there is still no profile, leave home.
			if (profile.role == 0) {
				// A selection that leaves role 0, such as a cancelled first-time choice, sends the
				// user back out of home instead of showing an empty screen.
				onBackPressed();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public final void onRestart() {
		super.onRestart();

		// Reload the profile data.
		if (!profileChanging && profile.role != 0) {
			// Coming back from another screen refreshes the feed, except while the profile picker
			// is open or when no profile exists.
			LoaderManager.getInstance(this).restartLoader(0, null, this);
		}
	}

	@Override
	public final Intent createIntentFor(MenuItem2 item) {
		try {
			// Types are compared ignoring case; only "participant" is handled here.
			if (item.type.equalsIgnoreCase("participant")) {
				Intent intent = new Intent(this, ParticipantActivity.class);

				// The participant activity needs a participant entry.
				// This can be retrieved from the profile.
				if (profile.entry == null) {
					// With no stored entry, a Racer carrying just the registration id as its bib
					// number is created and kept on the in-memory profile for later calls; it is
					// not saved.
					profile.entry = new Racer();
					profile.entry.bibNumber = profile.regId;
				}

				intent.putExtra("dk.jaldedex.extra_participant_data", profile.entry);
				intent.putExtra("dk.jaldedex.event_id",
						profile.eventId);
				return intent;
			}

			// If no match was found, delegate the rest
			return super.createIntentFor(item);
		} catch (Exception e) {
			// Any failure, including one from super.createIntentFor, is rethrown with the item type
			// in the message.
			throw new RuntimeException("No Intent found for type: " + item.type, e);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Show the profile selection when an entry is pending or no profile
		// is set.
		if (resumeEntryId > 0 || profile.role == 0) {
			onProfileButtonClick(null);
		}
	}

	@Override
	public final EventMenu loadMenu(int index) {
		EventMenu currentMenu = new EventMenu();

		try {
			// Fetch menu from XML
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			// Create handler to handle XML Tags
			ContentXmlHandler myXmlHandler = new ContentXmlHandler();
			xr.setContentHandler(myXmlHandler);

			// A main_data.xml opened through AppConfig takes precedence; when that returns null,
			// the copy bundled as a raw resource is parsed instead. Each stream is closed even if
			// parsing fails.
			BufferedInputStream bis = AppConfig.openFile(this, "main_data.xml");

			if (bis != null) {
				try {
					xr.parse(new InputSource(bis));
				} finally {
					bis.close();
				}
			} else {
				// Fall back to bundled file
				InputStream raw = getResources().openRawResource(RawResources.main_data);
				try {
					xr.parse(new InputSource(raw));
				} finally {
					raw.close();
				}
			}

			// Fetch current menu
			currentMenu = ContentXmlHandler.config.filterByTags(getString(StringIds.app_language), getThirdPartyServices())
					.first()
					.getSection(index);
		} catch (Exception e) {
			// The parse fills the static ContentXmlHandler.config, and the first configuration
			// matching the language and tags supplies section index. Any parse or lookup failure
			// is only printed, and the empty EventMenu created at the start is returned.
			System.out.println(e);
		}

		return currentMenu;
	}

	@Override
	public final Loader onCreateLoader(int id, Bundle args) {
		// Each restart builds a new FeedLoader from the profile current at that moment, so a
		// restart after a profile change fetches for the new profile.
		return new FeedLoader(this, profile);
	}

	@Override
	public final void onLoadFinished(Loader loader, Object result) {
		ProfileList profileList = (ProfileList) result;
		if (profileList != null) {
			currentEntry = new RaceRecord();

			// Take the first ENTRY record; without one, the last record is
			// used
			for (RaceRecord record : profileList.profiles) {
				// Every record is assigned as the loop runs, so without an ENTRY the last record
				// wins; records X, ENTRY, Y keep the ENTRY. An empty list leaves the freshly
				// created RaceRecord in currentEntry.
				currentEntry = record;
				if (record.type.equalsIgnoreCase("ENTRY")) {
					break;
				}
			}

			String imgUrl = currentEntry.imageUrl;
			String lastImgUrl = "";
			if (!StringUtils.isBlank(imgUrl)) {
				overlayImageContainer.setVisibility(View.VISIBLE);

				imageLoader.setMaxSize(480, 720);
				imageLoader.load(imgUrl, 0, overlayImage);

				lastImgUrl = currentEntry.imageUrl;
			} else {
				overlayImageContainer.setVisibility(View.INVISIBLE);
			}

			// Saving the URL lets the next onCreate show the cached image before the feed arrives;
			// when there is no image, lastImgUrl keeps its initial value.
			App.setDefaultImageUrl(lastImgUrl);

			// Hide the message container until a line is shown
			overlayMessageContainer.setVisibility(View.INVISIBLE);

			// Get the width of the display in dp
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			float displayDensity = displayMetrics.density;
			float horizontalPadding = (2 * 24f);
			// Screen width in dp minus 24 dp of padding per side: a 1080 px wide screen at density
			// 3 gives 360 - 48 = 312.
			float availableWidth = (displayMetrics.widthPixels / displayDensity) - horizontalPadding;

			AutoResizeTextView line1 = (AutoResizeTextView) overlayMessageContainer.findViewById(ViewIds.textline1);
			if (!StringUtils.isBlank(currentEntry.textLine1)) {
				// The message container becomes visible as soon as any of the three lines has text
				// and stays hidden when all are blank.
				overlayMessageContainer.setVisibility(View.VISIBLE);

				line1.setText(currentEntry.textLine1);
				line1.setMaxTextSize(DistanceFormat.toPixels(currentEntry.size1));
				// With multiline text disabled, the line's height is fixed to the fitted
				// single-line size; otherwise the view sizes itself.
				if (!getResources().getBoolean(ConfigKeys.config_enableHomeMultilineText)) {
					line1.setHeight(fitTextHeight(line1, availableWidth, currentEntry.size1));
				}
				line1.setVisibility(View.VISIBLE);
			} else {
				line1.setVisibility(View.GONE);
			}

			AutoResizeTextView line2 = (AutoResizeTextView) overlayMessageContainer.findViewById(ViewIds.textline2);
			if (!StringUtils.isBlank(currentEntry.textLine2)) {
				overlayMessageContainer.setVisibility(View.VISIBLE);

				line2.setText(currentEntry.textLine2);
				line2.setMaxTextSize(DistanceFormat.toPixels(currentEntry.size2));
				if (!getResources().getBoolean(ConfigKeys.config_enableHomeMultilineText)) {
					line2.setHeight(fitTextHeight(line2, availableWidth, currentEntry.size2));
				}
				line2.setVisibility(View.VISIBLE);
			} else {
				line2.setVisibility(View.GONE);
			}

			AutoResizeTextView line3 = (AutoResizeTextView) overlayMessageContainer.findViewById(ViewIds.textline3);
			if (!StringUtils.isBlank(currentEntry.textLine3)) {
				overlayMessageContainer.setVisibility(View.VISIBLE);

				line3.setText(currentEntry.textLine3);
				line3.setMaxTextSize(DistanceFormat.toPixels(currentEntry.size3));
				if (!getResources().getBoolean(ConfigKeys.config_enableHomeMultilineText)) {
					line3.setHeight(fitTextHeight(line3, availableWidth, currentEntry.size3));
				}
				line3.setVisibility(View.VISIBLE);
			} else {
				line3.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Measures the text at maxSize, scales that size by the ratio of maxWidth to the measured
	 * width, caps it at maxSize, adds 10 and converts the sum with DistanceFormat.toPixels.
	 * Example: maxSize 40, text 624 wide and maxWidth 312 give a scale of 0.5 and a size of 20,
	 * min(20, 40) = 20, so toPixels(30). Empty text measures 0, the scale becomes infinite, the
	 * int cast turns it into Integer.MAX_VALUE and the cap returns maxSize.
	 */
	public static int fitTextHeight(AutoResizeTextView view, float maxWidth, int maxSize) {
		Paint textPaint = new TextPaint();
		textPaint.setTypeface(view.getTypeface());
		textPaint.setTextSize(maxSize);

		float textWidth = textPaint.measureText(view.getText().toString());
		float widthPaddingScale = maxWidth / textWidth;

		float fittedTextSize = textPaint.getTextSize() * widthPaddingScale;
		fittedTextSize = Math.min((int) fittedTextSize, maxSize);

		return DistanceFormat.toPixels((int) fittedTextSize + 10); // Add 10 for padding
	}

	/**
	 * Left empty, so the overlays keep showing the last delivered feed.
	 */
	@Override
	public final void onLoaderReset(Loader loader) {
	}
}
