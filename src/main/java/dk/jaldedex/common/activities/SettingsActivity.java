/*
 * Shows the app's settings and keeps the beacon preference in line with what checkPlayServices
 * reports. The activity listens to the default shared preferences from onCreate until onDestroy.
 * When beacons are switched on but checkPlayServices(true) returns false, it stores false again.
 * The nested SettingsFragment builds the preference list from XML and fills in the version and
 * remote config summaries.
 */
package dk.jaldedex.common.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import text.StringUtils;

import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.StringIds;
import app.resources.XmlResources;
import app.results.util.RemoteConfigHelper;

public class SettingsActivity extends BaseDrawerActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onBackPressed() {
        finish();
        overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSettings();

        // The upper-case title is applied only when the settings title string is not blank;
        // otherwise setTitleIfEmpty is used in the other branch.
        if (getResources().getBoolean(ConfigKeys.config_enableUpperCaseHeaders)) {
            String title = getString(StringIds.app_settings).toUpperCase();
            if (!StringUtils.isBlank(title)) {
                setTitleText(title);
            }
        } else {
            setTitleIfEmpty(StringIds.app_settings);
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and removed in onDestroy, so the listener is active only while the
        // activity exists.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener added in onCreate before the activity is torn down.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Writing false fires this listener again with enabled false, which skips the check, so it
        // does not loop. commit stores the value synchronously, before this method returns.
        if (key.equals("pref_beacons_enabled")) {
            boolean enabled = sharedPreferences.getBoolean(key, false);
            if (enabled && !checkPlayServices(true)) {
                @SuppressLint("CommitPrefEdits")
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putBoolean("pref_beacons_enabled", false);
                editor.commit();
            }
        }
    }

    public static final class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(XmlResources.preferences);

            // The summary reads as versionName, a dot, then versionCode. If the package lookup
            // fails, the stack trace is printed and the summary is left unset.
            Preference versionPreference = findPreference("pref_version");
            if (versionPreference != null) {
                try {
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    versionPreference.setSummary(String.format("%s.%d", pInfo.versionName, pInfo.versionCode));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            Preference configPreference = findPreference("pref_config");
            if (configPreference != null) {
                // The config summary shows the remote config value stored under BL_CFG_VERSION.
                configPreference.setSummary(RemoteConfigHelper.getString("BL_CFG_VERSION"));
            }
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (key.equals("pref_beacons_enabled")) {
            }
        }
    }
}
