/*
 * Holds process-wide state in static fields, with static helpers that lazily load configuration
 * and event data, keep user choices in SharedPreferences and react to the app entering the
 * foreground or background. getConfig clears cached config and the cache directory after a
 * version-code increase. It then parses the bundled config XML and any downloaded config.xml, and
 * keeps the downloaded one only if its version is newer. getEventData parses event XML the same
 * way, preferring a downloaded file over the bundled one. onCreate publishes the instance,
 * registers for process lifecycle events and requests the push token and installation id.
 */
package dk.jaldedex.common.data;

import text.StringUtils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;

import app.results.AppConfig;
import app.results.ConfigXmlHandler;
import app.results.Event;
import app.results.EventList;
import app.results.EventXmlHandler;
import app.results.ResultExtra;

import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;
import app.results.util.RemoteConfigHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.resources.RawResources;
import app.resources.StringIds;
import app.resources.XmlResources;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class App extends Application implements LifecycleObserver {
    public static String appName = "RunApp";
    /**
     * Set in onCreate; every helper below reaches resources and preferences through it, so none
     * may run before the Application is created.
     */
    public static App instance;
    /**
     * Stays "0" until IdListener receives a successful result.
     */
    public static String instanceId = "0";
    public static String pushToken = "0";
    public static AppConfig config;
    /**
     * Filled lazily by getEventData; null means either not loaded yet or the last parse failed,
     * and the next call tries again.
     */
    public static EventList eventData;
    public static Event eventStore;
    public static int selectedEventId;
    public static int reserved;

    public static Date lastEventDate;
    public static int dayOffset;

    /**
     * Deletes children depth first because File.delete fails on a non-empty directory. It stops at
     * the first failure and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteRecursive(File dir){
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) { return false; }
            }
        }
        return dir.delete();
    }

    public static int getDayOffset() {
        // Clears the offset once DateUtils.secondsUntil reports lastEventDate more than 20 seconds
        // behind. The reset is stored in dayOffset; with no lastEventDate the stored value is
        // returned unchanged.
        if (lastEventDate != null && DateUtils.secondsUntil(lastEventDate) < -20) {
            dayOffset = 0;
        }
        return dayOffset;
    }

    public static String getCacheDirPath() {
        return instance.getExternalCacheDir() + File.separator + App.appName;
    }

    public static Locale getLocale() {
        String localeCode = getString2(StringIds.app_language);
        // The same code fills both language and country, so "en" gives Locale("en", "EN").
        return new Locale(localeCode, localeCode);
    }

    public static SharedPreferences getPrefs() {
        return instance.getSharedPreferences(appName + "Prefs", Context.MODE_PRIVATE);
    }
    public static int getDrawableId(String name) {
        Resources res = instance.getResources();
        // getIdentifier returns 0 when no drawable has that name.
        return res.getIdentifier(name, "drawable", instance.getPackageName());
    }

    public static String getString2(int id) {
        return instance.getResources().getString(id);
    }
    public static Boolean getBooleanRes(int id) {
        return instance.getResources().getBoolean(id);
    }

    public static AppConfig getConfig() {
        // Built only while config is null, so once a config is loaded every later call returns it
        // without parsing.
        if (config == null) {
            Context applicationContext = App.instance;
            AppConfig defaultConfig = null;
            AppConfig fileConfig = null;

            try {
                final PackageManager packageManager = applicationContext.getPackageManager();
                final int versionCode =
                        packageManager.getPackageInfo(applicationContext.getPackageName(), 0).versionCode;
                final SharedPreferences preferences = App.getPrefs();
                final int storedVersion = preferences.getInt("config_pref_app_version", 0);
                // A missing stored version reads as 0, so a first run counts as an upgrade just
                // like any version-code increase.
                if (versionCode > storedVersion) {
                    // Delete all cached files on new install or upgrade
                    AppConfig.clear(applicationContext);
                    File applicationCacheDirectory = new File(getCacheDirPath());
                    // Failures while deleting are swallowed so that a stale cache can't stop the
                    // config from loading.
                    try {
                        if (applicationCacheDirectory.isDirectory()) {
                            deleteRecursive(applicationCacheDirectory);
                        }
                    } catch (Exception e) {
                    }
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    // Recording the version makes this cleanup run once per upgrade; commit writes
                    // synchronously, so the version is on disk before parsing starts.
                    preferencesEditor.putInt("config_pref_app_version", versionCode);
                    preferencesEditor.remove("config_pref_version");
                    preferencesEditor.commit();
                }
            } catch (final PackageManager.NameNotFoundException e) {
                System.out.println(e);
            }
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                ConfigXmlHandler handler = new ConfigXmlHandler();
                reader.setContentHandler(handler);
                InputStream rawStream = applicationContext.getResources().openRawResource(RawResources.config);
                InputSource inputSource = new InputSource(rawStream);
                try {
                    reader.parse(inputSource);
                } finally {
                    rawStream.close();
                }
                // Read from the static ConfigXmlHandler.currentConfig right after each parse,
                // before the next parse replaces it.
                defaultConfig = ConfigXmlHandler.currentConfig;
            }
            catch (Exception e) {
                System.out.println(e);
            }
            try {
                BufferedInputStream fileStream = AppConfig.openFile(applicationContext, "config.xml");
                // A null stream skips the parse and leaves fileConfig null, so the bundled config
                // is used.
                if (fileStream != null) {
                    try {
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        ConfigXmlHandler handler = new ConfigXmlHandler();
                        reader.setContentHandler(handler);
                        InputSource inputSource = new InputSource(fileStream);
                        reader.parse(inputSource);
                        fileConfig = ConfigXmlHandler.currentConfig;
                    } finally {
                        fileStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fileConfig != null) {
                // A downloaded config whose version is not above the bundled one, equal included,
                // is stale. Its files and stored version are cleared and the bundled config is
                // kept.
                if (defaultConfig.version.compareTo(fileConfig.version) >= 0) {
                    AppConfig.clear(applicationContext);
                    SharedPreferences.Editor storedPreferencesEditor = App.getPrefs().edit();
                    storedPreferencesEditor.remove("config_pref_version");
                    storedPreferencesEditor.commit();
                }
                else {
                    defaultConfig = fileConfig;
                }
            }
            // If both parses failed this stays null and the next call rebuilds.
            config = defaultConfig;
        }

        return config;
    }

    public static Date getConfigDate() {
        return getConfig().configDate;
    }

    public static ResultExtra getSelectedEvent() {
        ResultExtra event = null;
        try {
            // Any exception from the lookup is swallowed and null is returned.
            event = getConfig().getEvent(getSelectedEventId());
        }
        catch (Exception ignored) {}
        return event;
    }

    public static int getSelectedEventId() {
        // 0 doubles as "not loaded", so preferences are re-read on each call until a non-zero id
        // is selected.
        if (App.selectedEventId == 0) {
            SharedPreferences prefs = App.getPrefs();
            App.selectedEventId = prefs.getInt("dk.jaldedex.selected_event_id", 0);
        }
        return App.selectedEventId;
    }

    public static void setSelectedEventId(int eventId) {
        App.selectedEventId = eventId;
        SharedPreferences prefs = App.getPrefs();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("dk.jaldedex.selected_event_id", eventId);
        prefsEditor.commit();
    }

    public static void setDefaultImageUrl(String value) {
        SharedPreferences prefs = App.getPrefs();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("dk.jaldedex.default_image_url", value);
        prefsEditor.commit();
    }

    public static EventList getEventData() {
        if (App.eventData == null) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                EventXmlHandler handler = new EventXmlHandler();
                reader.setContentHandler(handler);
                InputSource inputSource;
                BufferedInputStream fileStream = AppConfig.openFile(App.instance, "event_data.xml");
                // A downloaded event_data.xml takes precedence over the bundled raw resource.
                if (fileStream != null) {
                    inputSource = new InputSource(fileStream);
                    try {
                        reader.parse(inputSource);
                    } finally {
                        fileStream.close();
                    }
                }
                else {
                    InputStream rawStream = App.instance.getResources().openRawResource(RawResources.event_data);
                    inputSource = new InputSource(rawStream);
                    try {
                        reader.parse(inputSource);
                    } finally {
                        rawStream.close();
                    }
                }
                // Reached only when parsing did not throw; any exception leaves eventData null so
                // that a later call retries.
                App.eventData = handler.data;
            }
            catch (Exception e) {
            }
        }
        return App.eventData;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onAppStop() {
        // Runs when the whole process leaves the foreground rather than per activity, because the
        // observer is registered on ProcessLifecycleOwner.
        AnalyticsLogger.currentScreen = "app_resume";
        AnalyticsLogger.currentPageId = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onAppStart() {
        String fetchTest = RemoteConfigHelper.getString("TEST");
        // Remote config is fetched only when the "TEST" value is non-empty.
        if (!StringUtils.isEmpty(fetchTest)) {
            RemoteConfigHelper.fetchConfig();
        }

        AppConfig cfg = App.config;
        // Skipped until getConfig has built a config; the update task is given the config loaded
        // so far.
        if (cfg != null) {
            AnalyticsLogger.enabledFlags = RemoteConfigHelper.getInt("BL_ANALYTICS");
            new AppConfig.UpdateTask(this).execute(new AppConfig[]{cfg});
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.instance = this;

        getPackageName();

        // With readAgain false, defaults from the preferences XML are applied only if they have
        // not been set before.
        PreferenceManager.setDefaultValues(this, XmlResources.preferences, false);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Request the push token, or fetch it in the background if it is not available yet.
        // pushToken stays "0" until this listener stores a token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new TokenListener());

        // IdListener stores the installation id in instanceId once it arrives.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new IdListener());
    }
}
