package app.results.util;

import android.content.res.XmlResourceParser;
import android.util.Base64;
import android.util.Log;

import c8.a0_2;
import c8.j0_2;
import c8.n_2;

import com.google.firebase.messaging.FirebaseMessaging;

import dk.jaldedex.common.data.App;

import h3.k_2;

import app.resources.XmlResources;

import w4.i_2;
import w4.l_2;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public final class RemoteConfigHelper {

    public static void fetchConfig() {

        // If stale flag set, do a real fetch now, instead of using the default interval.
        long intervalSeconds;
        if (App.getPrefs().getBoolean("CONFIG_STALE", false)) {
            App.getPrefs().edit().putBoolean("CONFIG_STALE", false).apply();
            intervalSeconds = 0L;
        } else {
            intervalSeconds = 3600L;
        }

        com.google.firebase.remoteconfig.internal.b_2 fetchHandler = q8.d_2.a().f;
        HashMap<String, String> headers = new HashMap<>(fetchHandler.h);
        headers.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        i_2 task = fetchHandler.e.b();
        k_2 continuation = new k_2(fetchHandler, intervalSeconds, headers);
        task.g(fetchHandler.c, continuation).n(v6.h_2.INSTANCE, new n_2(21)).c(new a4.a_2());
    }

    public static String getString(String key) {
        return q8.d_2.a().b(key);
    }

    public static boolean getBoolean2(String key) {
        r8.d_2 handler = q8.d_2.a().g;
        r8.b_2 activeCache = handler.c;
        String activeValue = r8.d_2.c(activeCache, key);
        Pattern falsePattern = r8.d_2.f;
        Pattern truePattern = r8.d_2.e;
        if (activeValue != null) {
            if (truePattern.matcher(activeValue).matches()) {
                handler.a(r8.d_2.b(activeCache), key);
                return true;
            }
            if (falsePattern.matcher(activeValue).matches()) {
                handler.a(r8.d_2.b(activeCache), key);
                return false;
            }
        }
        String defaultValue = r8.d_2.c(handler.d, key);
        if (defaultValue != null) {
            if (truePattern.matcher(defaultValue).matches()) {
                return true;
            }
            if (falsePattern.matcher(defaultValue).matches()) {
                return false;
            }
        }
        r8.d_2.d(key, "Boolean");
        return false;
    }

    public static int getInt(String key) {
        r8.d_2 handler = q8.d_2.a().g;
        r8.b_2 activeCache = handler.c;
        r8.c_2 activeConfig = r8.d_2.b(activeCache);
        Long defaultLong = null;
        Long activeLong;
        if (activeConfig != null) {
            try {
                activeLong = activeConfig.b.getLong(key);
            } catch (JSONException e) {
                activeLong = null;
            }
        } else {
            activeLong = null;
        }
        long value;
        if (activeLong != null) {
            handler.a(r8.d_2.b(activeCache), key);
            value = activeLong;
        } else {
            r8.c_2 defaultConfig = r8.d_2.b(handler.d);
            if (defaultConfig != null) {
                try {
                    defaultLong = defaultConfig.b.getLong(key);
                } catch (JSONException e) {
                }
            }
            if (defaultLong != null) {
                value = defaultLong;
            } else {
                r8.d_2.d(key, "Long");
                value = 0L;
            }
        }
        return (int) value;
    }

    public static String decryptString(String encryptedValue) {

        try {
            final String passphrase = "PLACEHOLDER_KEY_";
            String value = q8.d_2.a().b(encryptedValue);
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
        q8.d_2 remoteConfig = q8.d_2.a();
        q8.i_2.a_2 settingsBuilder = new q8.i_2.a_2();
        settingsBuilder.a = 3600L;
        q8.i_2 configSettings = new q8.i_2(settingsBuilder);
        l_2.c(remoteConfig.b,
                new j0_2(remoteConfig, 3, configSettings));

        // Set default remote config values from the XML resources.
        Map<String, Object> rawDefaults = loadXmlDefaults(XmlResources.remote_config_defaults);
        rawDefaults.putAll(loadXmlDefaults(XmlResources.custom_config_defaults));

        // Convert every default value to a string.
        Map<String, String> defaults = new HashMap<>();
        for (Map.Entry<String, Object> entry : rawDefaults.entrySet()) {
            if (entry.getValue() instanceof byte[]) {
                defaults.put(entry.getKey(), new String((byte[]) entry.getValue()));
            } else {
                defaults.put(entry.getKey(), entry.getValue().toString());
            }
        }

        try {
            r8.c_2 defaultsConfig = new r8.c_2(new JSONObject(defaults),
                    r8.c_2.g,
                    new JSONArray(),
                    new JSONObject(),
                    0L);
            remoteConfig.e.c(defaultsConfig)
                    .n(v6.h_2.INSTANCE, new n_2(20));
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
            l_2.e(null);
        }

        // Hand the "config" topic to Firebase Messaging.
        FirebaseMessaging messaging;
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(n6.e_2.c());
        }
        messaging.j.r(new a0_2("config"));

        fetchConfig();
    }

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
        }
        return defaultsMap;
    }
}
