/*
 * Sends Firebase Analytics events for screen views, content and item selection, searches and media
 * actions. Each event is gated by a bit in enabledFlags and by firebaseAnalytics having been set.
 * Shared static state holds the last logged screen name and page ID, so logScreenView can drop
 * repeats. IDs, names and titles are cut to 50 characters by truncateTo50 before going into the
 * Bundle. SCREEN_NAMES maps activity class names to screen labels. setUserProperty writes a user
 * property directly, without the flag check.
 */
package app.results.util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AnalyticsLogger {

    /**
     * While this is null, isEnabled returns false and every log method does nothing.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * Bitmask of the FLAG_ values; starting at 0 means no event type is logged until bits are set.
     */
    public static int enabledFlags = 0;

    private static final int FLAG_SCREEN = 1;
    private static final int FLAG_SELECT_CONTENT = 2;
    private static final int FLAG_SELECT_ITEM = 4;
    private static final int FLAG_SEARCH = 16;
    private static final int FLAG_MEDIA = 64;

    /**
     * Name of the last logged screen, starting at app_open; logScreenView compares against it
     * case-insensitively, so a first screen also named app_open with no page ID is not logged.
     */
    public static String currentScreen = "app_open";
    /**
     * Page ID of the last logged screen view; it is overwritten, even with null, whenever a new
     * screen view is logged.
     */
    public static String currentPageId;

    /**
     * Activity simple names mapped to screen labels; several activities share one label, for
     * example six map to Events. The map is read-only once the static block finishes.
     */
    public static final Map<String, String> SCREEN_NAMES;
    static {
        final Map<String, String> names = new HashMap<>();
        names.put("MainActivity", "Main");
        names.put("CalendarActivity", "Calendar");
        names.put("CalendarDetailActivity", "Calendar_Details");
        names.put("HomeCalendarDetailActivity", "Calendar_Details");
        names.put("EventListActivity", "Events");
        names.put("EventBarActivity", "Events");
        names.put("EventSelectActivity", "Events");
        names.put("SearchEventListActivity", "Events");
        names.put("ULEventsActivity", "Events");
        names.put("ULSearchEventActivity", "Events");
        names.put("ULHrmConnectActivity", "HRM_Connect");
        names.put("InfoActivity", "Info");
        names.put("InfoBarActivity", "Info");
        names.put("MapsActivity", "Map");
        names.put("MapsActivityUL", "Map");
        names.put("MapBarActivity", "Map_select");
        names.put("SearchMapActivity", "Map");
        names.put("MyEventsActivity", "My_Events");
        names.put("MyRegistrationsActivity", "My_Registrations");
        names.put("MyResultsActivity", "My_Results");
        names.put("MyWorkoutsActivity", "Workouts");
        names.put("NewsActivity", "News");
        names.put("PaceActivity", "Pace");
        names.put("PaceSplitActivity", "Pace_Details");
        names.put("PhotoActivity", "Photo");
        names.put("PhotoSetBrowserActivity", "Photo_Browser");
        names.put("PhotoSetActivity", "Photo_Set");
        names.put("ImageShareActivity", "PhotoBooth");
        names.put("PostBarActivity", "Post");
        names.put("ProfileLoginActivity", "Profile_Login");
        names.put("SearchProfileActivity", "Profile_Search");
        names.put("SimpleProfileSelectActivity", "Profile_Select");
        names.put("ProfileViewActivity", "Profile_View");
        names.put("ProfileUpdateActivity", "Profile_Update");
        names.put("ProfileUpdatePasswordActivity", "Profile_Update_PW");
        names.put("ResultActivity", "Results");
        names.put("SearchParticipantActivity", "Results");
        names.put("ParticipantActivity", "Results_Details");
        names.put("ProgramActivity", "Schedule");
        names.put("SettingsActivity", "Settings");
        names.put("SocialActivity", "Social");
        names.put("LiveTrackerActivity", "Tracker");
        names.put("ULTrackerConnectActivity", "Tracker_Connect");
        names.put("ULTrackerActivity", "Tracker_View");
        names.put("VideoActivity", "Video");
        names.put("VideoDetailActivity", "Video_details");
        names.put("WebViewActivity", "WebView");
        names.put("VideoWebViewActivity", "WebView");
        SCREEN_NAMES = Collections.unmodifiableMap(names);
    }

    public static boolean isEnabled(int flag) {
        // The > 0 test passes when any bit of flag is set in enabledFlags. With enabledFlags = 5
        // (1 + 4), screen views and item selections are logged, but select_content (2) is not.
        return firebaseAnalytics != null && (enabledFlags & flag) > 0;
    }

    public static void logMedia(String mediaType, String mediaAction, double mediaDuration, String mediaId,
                                String mediaName) {

        if (isEnabled(FLAG_MEDIA)) {
            String.format("Media: %s -> %s -> %s (%.1f) -> %s -> %s",
                    currentScreen, mediaType, mediaAction, mediaDuration, mediaId, mediaName);

            Bundle bundle = new Bundle();
            bundle.putString("media_type", mediaType);
            bundle.putString("media_action", mediaAction);
            // truncateTo50 calls substring, so mediaId and mediaName must not be null.
            bundle.putString("media_id", truncateTo50(mediaId));
            bundle.putString("media_name", truncateTo50(mediaName));
            // A non-positive duration is left out of the event. A positive one is rounded to one
            // decimal and goes under media_page_duration when the action is media_page in any
            // case, otherwise under media_duration.
            if (mediaDuration > 0) {
                String strParam = mediaAction.equalsIgnoreCase("media_page") ? "media_page_duration" : "media_duration";
                bundle.putDouble(strParam, roundToOneDecimal(mediaDuration));
            }
            firebaseAnalytics.logEvent("media", bundle);
        }
    }

    /**
     * Create a new screen view event with a custom screen name.
     */
    public static void logScreenView(String screenName, String screenClass, String pageType, String pageId,
                                     String pageTitle) {

        // Logs only when the name differs case-insensitively from currentScreen, or when a
        // non-null pageId differs from currentPageId. The same screen with page 7 then page 8 logs
        // twice, while the same screen with a null pageId is skipped. A null screenName is never
        // logged.
        if (isEnabled(FLAG_SCREEN) && screenName != null && (
                !screenName.equalsIgnoreCase(currentScreen)
                        || (pageId != null && !pageId.equalsIgnoreCase(currentPageId))
        )) {
            // Avoid logging screen_view for the same page twice. The caller doesn't need to verify
            // first.

            if (pageTitle != null) {
                String.format("ScreenView: %s -> %s -> %s (%s), screenClass: %s",
                        currentScreen, screenName, pageId, pageTitle, screenClass);
            } else {
                String.format("ScreenView: %s -> %s, screenClass: %s",
                        currentScreen, screenName, screenClass);
            }

            Bundle bundle = new Bundle();
            bundle.putString("screen_name", screenName);
            bundle.putString("screen_class", screenClass);
            // Optional parameters are added only when non-null; pageId and pageTitle are cut to 50
            // characters.
            if (pageType != null) {
                bundle.putString("page_type", pageType);
            }
            if (pageId != null) {
                bundle.putString("page_id", truncateTo50(pageId));
            }
            if (pageTitle != null) {
                bundle.putString("page_title", truncateTo50(pageTitle));
            }

            // The baseline is updated only on the logging path, so skipped calls leave the
            // previous screen and page in place for the next comparison.
            currentScreen = screenName;
            currentPageId = pageId;
            firebaseAnalytics.logEvent("screen_view", bundle);
        }
    }

    public static void logSearch(String searchType, String searchTerm) {
        if (isEnabled(FLAG_SEARCH)) {
            String.format("Search: %s -> %s -> %s", currentScreen, searchType, searchTerm);

            Bundle bundle = new Bundle();
            // The search term and type go in uncut, unlike the IDs and names in the other events.
            bundle.putString("search_term", searchTerm);
            bundle.putString("search_type", searchType);
            firebaseAnalytics.logEvent("search", bundle);
        }
    }

    public static void logSelectContent(String contentType, String itemId, String itemName) {
        if (isEnabled(FLAG_SELECT_CONTENT)) {
            String.format("SelectContent: %s -> %s -> %s (%s)",
                    currentScreen, contentType, itemId, itemName);

            Bundle bundle = new Bundle();
            bundle.putString("content_type", contentType);
            bundle.putString("item_id", truncateTo50(itemId));
            bundle.putString("item_name", truncateTo50(itemName));
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    public static void logSelectItem(String itemListId, String itemId, String itemName) {
        if (isEnabled(FLAG_SELECT_ITEM)) {
            String.format("SelectItem: %s -> %s -> %s (%s)",
                    currentScreen, itemListId, itemId, itemName);

            Bundle bundle = new Bundle();
            // Only the list ID passes through uncut; the item ID and name are limited to 50
            // characters and must be non-null.
            bundle.putString("item_list_id", itemListId);
            bundle.putString("item_id", truncateTo50(itemId));
            bundle.putString("item_name", truncateTo50(itemName));
            firebaseAnalytics.logEvent("select_item", bundle);
        }

    }

    /**
     * Scales by 10, rounds half up with Math.round and scales back: 2.46 becomes 24.6, rounds to
     * 25 and returns 2.5.
     */
    public static double roundToOneDecimal(double value) {
        int p = (int) Math.pow(10, 1);
        value = value * p;
        double tmp = Math.round(value);
        return (double) tmp / p;
    }

    /**
     * Unlike the log methods this skips isEnabled, so firebaseAnalytics and value must be
     * non-null. The value is cut to its first 24 characters and passed to setUserProperty, whose
     * parameter order is key first.
     */
    public static void setUserProperty(String value, String key) {

        String.format("Set User Property: %s Key: %s", value, key);
        FirebaseAnalytics analytics = firebaseAnalytics;
        String truncatedValue = value.substring(0, Math.min(value.length(), 24));
        analytics.setUserProperty(key, truncatedValue);
    }

    /**
     * Returns the first 50 characters, or the whole string when shorter: a 60-character ID keeps
     * 50, while a 12-character one is unchanged.
     */
    public static String truncateTo50(String str) {
        return str.substring(0, Math.min(str.length(), 50));
    }
}
