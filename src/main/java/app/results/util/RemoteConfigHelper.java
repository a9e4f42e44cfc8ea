/*
 * Wraps Firebase Remote Config. initRemoteConfig sets a one-hour minimum fetch interval, loads
 * default values from two XML resources, subscribes to the config messaging topic and triggers the
 * first fetch. fetchConfig fetches and then activates, skipping the interval once when the
 * CONFIG_STALE preference is set. The typed getters and decryptString read values afterwards, and
 * Remote Config serves the XML defaults until a fetch has been activated.
 */
package app.results.util;

import android.content.res.XmlResourceParser;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import dk.jaldedex.common.data.App;

import app.resources.XmlResources;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;

public final class RemoteConfigHelper {

    public static void fetchConfig() {

        // If stale flag set, do a real fetch now, instead of using the default interval.
        long intervalSeconds;
        // The stale flag is cleared before fetching, so only one fetch bypasses the interval; an
        // interval of 0 treats any cached values as too old.
        if (App.getPrefs().getBoolean("CONFIG_STALE", false)) {
            App.getPrefs().edit().putBoolean("CONFIG_STALE", false).apply();
            intervalSeconds = 0L;
        } else {
            intervalSeconds = 3600L;
        }

        // activate runs when the fetch completes, whether it succeeded or failed, making the
        // newest fetched values live.
        FirebaseRemoteConfig.getInstance().fetch(intervalSeconds)
                .addOnCompleteListener(task -> FirebaseRemoteConfig.getInstance().activate());
    }

    public static String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    public static boolean getBoolean2(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    public static int getInt(String key) {
        // The narrowing cast keeps only the low 32 bits, so values outside the int range wrap.
        return (int) FirebaseRemoteConfig.getInstance().getLong(key);
    }

    /**
     * Looks up the remote string under the given key, Base64-decodes it and decrypts it with AES
     * using the bytes of the passphrase constant, then returns the result as UTF-8 text. Any
     * failure, such as a malformed value, is printed and yields an empty string.
     */
    public static String decryptString(String encryptedValue) {

        try {
            final String passphrase = "PLACEHOLDER_KEY_";
            String value = FirebaseRemoteConfig.getInstance().getString(encryptedValue);
            SecretKeySpec key = new SecretKeySpec(passphrase.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void initRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Set default remote config values from the XML resources.
        Map<String, Object> rawDefaults = loadXmlDefaults(XmlResources.remote_config_defaults);
        // The custom defaults are merged second, so on a shared key the custom value replaces the
        // remote_config_defaults one.
        rawDefaults.putAll(loadXmlDefaults(XmlResources.custom_config_defaults));

        remoteConfig.setDefaultsAsync(rawDefaults);

        // Hand the "config" topic to Firebase Messaging.
        FirebaseMessaging.getInstance().subscribeToTopic("config");

        // The fetch comes last, after settings and defaults have been requested; both setters are
        // asynchronous.
        fetchConfig();
    }

    /**
     * Walks pull-parser events: an entry start tag records its key attribute, text inside it
     * becomes the value, and the end tag stores the pair. An entry without a key attribute, or any
     * parsing exception, makes the whole result null. Values are kept as strings, an entry with no
     * text maps to null, and a repeated key keeps its last value.
     */
    public static HashMap<String, Object> loadXmlDefaults(int xmlId) {
        // Reads <entry key="...">value</entry> pairs from an XML resource.

        final String tagName = "entry";
        final String tagKey = "key";

        HashMap<String, Object> defaultsMap = new HashMap<>();
        XmlResourceParser parser = App.instance.getResources().getXml(xmlId);

        try {
            int eventType = parser.getEventType();
            String keyString = null;
            Object valueObject = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = null;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals(tagName)) {
                            keyString = parser.getAttributeValue(null, tagKey);
                            if (keyString == null) {
                                parser.close();
                                return null;
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text outside an entry, such as whitespace between tags, is ignored
                        // because keyString is null there.
                        if (keyString != null) {
                            valueObject = parser.getText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equals(tagName)) {
                            defaultsMap.put(keyString, valueObject);
                            keyString = null;
                            valueObject = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parser.close();
        }
        return defaultsMap;
    }
}
