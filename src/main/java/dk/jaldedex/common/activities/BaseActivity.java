/*
 * Base activity giving subclasses shared helpers for toolbar and title setup, toasts, one reusable
 * progress dialog, alert dialogs, network and Google Play services checks, and analytics logging.
 * Alerts are built on the main thread; one requested after onSaveInstanceState is parked in
 * pendingDialogBuilder until onResume shows it. The stateSaved flag behind this is set by
 * onSaveInstanceState and cleared in onStart and onResume. onResume also logs the screen view
 * under a cached name taken from the class name, and shows a reset dialog when the app
 * configuration asks for one.
 */
package dk.jaldedex.common.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import text.StringUtils;

import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import app.results.util.AnalyticsLogger;
import app.results.util.RemoteConfigHelper;
import app.ui.ResetDataListener;

import dk.jaldedex.common.data.App;

import com.google.android.gms.common.GoogleApiAvailability;

public class BaseActivity extends AppCompatActivity {
    /**
     * Toolbar found in the layout by setupContentView; null when the layout has none.
     */
    public Toolbar toolbar;
    /**
     * Single progress dialog shared by showProgressDialog and dismissProgressDialog, and dismissed
     * in onDestroy.
     */
    public ProgressDialog progressDialog;
    /**
     * Title passed in the launching intent under Intent.EXTRA_TITLE; in this class only
     * setupContentView assigns it.
     */
    public String title;
    /**
     * Cached analytics screen name, computed on the first call to getScreenName.
     */
    public String screenName;

    /**
     * True from onSaveInstanceState until the next onStart or onResume; while true,
     * showAlertDialog defers showing its dialog.
     */
    public boolean stateSaved = false;
    /**
     * Alert waiting for onResume to show it; only the most recent one is kept, so an earlier
     * pending alert is replaced.
     */
    public AlertDialog.Builder pendingDialogBuilder;

    /**
     * Read from remote config once, when the instance is created.
     */
    public boolean logInitialContent = RemoteConfigHelper.getBoolean2("BL_LOG_INITIAL_CONTENT");

    /**
     * Checks the title field, which setTitleText never updates. Only a title from the intent in
     * setupContentView or a direct assignment suppresses this.
     */
    public final void setTitleIfEmpty(int stringId) {
        if (StringUtils.isNullOrEmpty(title)) {
            setTitleText(this.getString(stringId));
        }
    }

    @Override
    public final void setTitle(int stringId) {
        setTitleText(this.getString(stringId));
    }

    // common function
    public final void setTitleText(String title) {
        if (title == null)
            return;

        boolean upperCaseHeaders = getResources().getBoolean(ConfigKeys.config_enableUpperCaseHeaders);
        // The config flag upper-cases the text with the default locale, e.g. "Settings" becomes
        // "SETTINGS".
        if (upperCaseHeaders)
            title = title.toUpperCase();
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setTitle(title);
        } else if (getActionBar() != null) {
            this.getActionBar().setTitle(title);
        }
    }

    public final void showToastResource(final int stringId, final int durationEnum) {
        String str = getResources().getString(stringId);
        showToast(durationEnum, str);
    }
    /**
     * Uses the application context so the toast does not hold this activity; durationEnum is
     * passed straight to Toast.makeText.
     */
    public final void showToast(int durationEnum, String text) {
        Toast.makeText(getApplicationContext(), text, durationEnum).show();
    }
    /**
     * Does nothing unless the dialog exists and is showing; a positive duration dismisses it that
     * many milliseconds later on the calling thread's looper.
     */
    public final void dismissProgressDialog(final int duration) {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            if (duration > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again when the delay ends and showing is rechecked,
                        // since the dialog may have been dismissed in the meantime.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }, duration);
            } else {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Creates and configures the dialog only on the first call; later calls just replace the
     * message and show it again if hidden.
     */
    public final void showProgressDialog(String message) {
        if (progressDialog == null) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
            } else {
                this.progressDialog.dismiss();
            }
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setMessage(message);
            // Back can cancel the dialog but a touch outside it cannot, and the window behind it
            // is not dimmed.
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            progressDialog.setMessage(message);
            if (progressDialog.isShowing()) {
                return;
            }
        }
        progressDialog.show();
    }
    public final void showAlertResource(final int titleId, final int messageId, final String alertId) {
        showAlertDialog(getString(titleId), getString(messageId), alertId);
    }

    /**
     * Posting to the main looper lets callers on any thread use this; the dialog is built only
     * when the runnable runs, so it appears after this method returns.
     */
    public final void showAlertDialog(final String title, final String message, final String alertId) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Build and show the dialog on the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, StyleRes.AlertDialogStyle);
                builder.setMessage(message)
                        .setTitle(title)
                        .setPositiveButton(getResources().getString(StringIds.app_ok), null);

                // After onSaveInstanceState the dialog is kept until the next onResume
                if (stateSaved){
                    pendingDialogBuilder = builder;
                } else {
                    builder.show();
                }
                // The alert is logged when it is built, even if showing it is deferred; a null or
                // empty alertId skips logging.
                if (!StringUtils.isNullOrEmpty(alertId)) {
                    logAlert("app_dialog", alertId, title);
                }
            }
        });
    }

    /**
     * Takes the text after the last '.' of the class name, e.g.
     * "dk.jaldedex.common.activities.BaseActivity" gives "BaseActivity", and maps it through
     * SCREEN_NAMES; an unmapped name is logged as an error and used as it is.
     */
    public final String getScreenName() {
        if (screenName == null) {
            String className = this.getClass().getName();
            className = className.substring(className.lastIndexOf('.') + 1);
            if (AnalyticsLogger.SCREEN_NAMES.containsKey(className)) {
                className = AnalyticsLogger.SCREEN_NAMES.get(className);
            } else {
                Log.e("FIRAnalytics", String.format("No screen name defined for %s", className));
            }
            screenName = className;
        }
        return screenName;
    }
    public void logScreen() {
        String name = getScreenName();
        String className = getActivityName();
        // The other three arguments are passed as null.
        AnalyticsLogger.logScreenView(name, className, null, null, null);
    }

    //Base Helper Functions
    public final String getActivityName() {
        // Same simple-name rule as getScreenName, but without the SCREEN_NAMES mapping or caching.
        String className = this.getClass().getName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return className;
    }
    public final boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no active network, which counts as not connected.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false whenever services are unavailable, whether or not errors are shown.
     */
    public final boolean checkPlayServices(boolean showErrors) {
        int statusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // 0 means Google Play services are available
        if (statusCode != 0) {
            if (showErrors) {
                // A resolvable error shows the library's own error text with no title; any other
                // shows fixed unsupported-services strings.
                if (GoogleApiAvailability.getInstance().isUserResolvableError(statusCode)) {
                    showAlertDialog(null, GoogleApiAvailability.getInstance().getErrorString(statusCode), "google_api_error");
                } else {
                    showAlertResource(StringIds.common_google_play_services_notification_ticker, StringIds.common_google_play_services_unsupported_text, "google_play_services_unsupported_text");
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // From here until onStart or onResume, showAlertDialog parks dialogs instead of showing
        // them.
        stateSaved = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getLocalClassName();
    }
    @Override
    public void onStart() {
        super.onStart();
        this.getLocalClassName();
        stateSaved = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        this.getLocalClassName();
        logScreen();
        stateSaved=false;
        // The parked alert is shown once and released, so it does not reappear on a later resume.
        if (pendingDialogBuilder != null) {
            pendingDialogBuilder.show();
            pendingDialogBuilder=null;
        }
        // A missing App.config counts as no reset; when reset is set, the dialog's button hands
        // the work to ResetDataListener.
        boolean reset = (App.config!=null) ? App.config.reset : false;
        if (reset) {
            final AlertDialog.Builder resetDialogBuilder = new AlertDialog.Builder(BaseActivity.this, StyleRes.AlertDialogStyle);
            resetDialogBuilder.setMessage(getString(StringIds.app_reset_message))
                .setTitle(getString(StringIds.app_reset_title))
                .setPositiveButton(getString(StringIds.app_reset), new ResetDataListener(this));
            resetDialogBuilder.show();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        this.getLocalClassName();
    }
    @Override
    public void onStop() {
        super.onStop();
        this.getLocalClassName();
    }
    @Override
    public void onDestroy() {
        // Dismissed at once, with no delay, before the activity is torn down.
        dismissProgressDialog(0);
        super.onDestroy();
        this.getLocalClassName();
    }
    @Override
    public void onRestart() {
        super.onRestart();
        this.getLocalClassName();
    }
    @Override
    public void onBackPressed() {
        // Finishes without calling super, then swaps the default exit animation for the hold and
        // fade-out pair.
        finish();
        overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button behaves like back.
            case android.R.id.home:
                finish();
                overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * When the layout has a toolbar it becomes the support action bar, so getSupportActionBar is
     * not null in that branch; otherwise any existing action bar gets the same up, title and home
     * settings.
     */
    public void setupContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.toolbar = this.findViewById(ViewIds.toolbar);
        ActionBar actionBar;
        if (this.toolbar != null) {
            getDelegate().setSupportActionBar(this.toolbar);
            actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        } else {
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }
        }
        // Storing the intent title in the field makes setTitleIfEmpty keep it rather than apply
        // its default.
        title = this.getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            setTitleText(title);
        }
    }
    public final View findViewByName(final String resName) {
        // getIdentifier returns 0 when no view id has that name, giving null here.
        int resId = this.getResources().getIdentifier(resName, "id", this.getPackageName());
        if (resId > 0)
            return this.findViewById(resId);
        return null;
    }

    public static void logAlert(String type, String alertId, String alertTitle) {
        if (AnalyticsLogger.isEnabled(128)) {
            String.format("Alert: %s -> %s -> %s (%s)", AnalyticsLogger.currentScreen, type, alertId, alertTitle);
            // The event carries the type, alert id and title; id and title go through truncateTo50
            // before sending.
            Bundle alert = new Bundle();
            alert.putString("alert_type", type);
            alert.putString("alert_id", AnalyticsLogger.truncateTo50(alertId));
            alert.putString("alert_title", AnalyticsLogger.truncateTo50(alertTitle));
            AnalyticsLogger.firebaseAnalytics.logEvent("alert", alert);
        }
    }

    /**
     * Falls back to an index name when the title is null or empty, e.g. infoNum 2 and itemNum 5
     * give "info_item_2_5"; the raw title is still sent as the third argument.
     */
    public static void logInfoItem(int infoNum, int itemNum, MenuItem2 item) {
        String name = item.title;
        if (StringUtils.isNullOrEmpty(name)) {
            name = String.format("%s_%d_%d", "info_item", infoNum, itemNum);
        }
        AnalyticsLogger.logSelectContent("info_item", name, item.title);
    }

    /**
     * Same fallback keyed on the group, e.g. "drawer" and groupNum 3 give "drawer_3".
     */
    public static void logGroupItem(String eventGroup, int groupNum, DrawerConfig item) {
        String name = item.name;
        if (StringUtils.isNullOrEmpty(name)) {
            name = String.format("%s_%d", eventGroup, groupNum);
        }
        AnalyticsLogger.logSelectContent(eventGroup, name, item.name);
    }

    /**
     * Like logGroupItem but named from the item title; itemNum 4 in "menu" falls back to "menu_4".
     */
    public static void logItemEvent(String eventGroup, int itemNum, MenuItem2 item) {
        String name = item.title;
        if (StringUtils.isNullOrEmpty(name)) {
            name = String.format("%s_%d", eventGroup, itemNum);
        }
        AnalyticsLogger.logSelectContent(eventGroup, name, item.title);
    }

    /**
     * Always uses the index name, e.g. "tab" and 1 give "tab_1", and sends itemName separately.
     */
    public static void logIndexedEvent(String eventGroup, int itemNum, String itemName) {
        String name = String.format("%s_%d", eventGroup, itemNum);
        AnalyticsLogger.logSelectContent(eventGroup, name, itemName);
    }

    /**
     * Builds the same name as logIndexedEvent but reports it through logSelectItem instead of
     * logSelectContent.
     */
    public static void logIndexedEventWithParams(String eventGroup, int itemNum, String itemName) {
        String name = String.format("%s_%d", eventGroup, itemNum);
        AnalyticsLogger.logSelectItem(eventGroup, name, itemName);
    }

    /**
     * Logs a screen view with "Browser" as screen, class and third field, plus the given item id
     * and name.
     */
    public static void logBrowserEvent(String itemId, String itemName) {
        AnalyticsLogger.logScreenView("Browser", "Browser", "Browser", itemId, itemName);
    }



}
