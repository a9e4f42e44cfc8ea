/*
 * The item supplies the URL and the page id and title that are logged. A browser launch that fails
 * is caught, so the dialog's OK never crashes the home screen.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.resources.StringIds;
import app.results.MenuItem2;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.BaseHomeActivity;

/**
 * OK of the home screen's sign-up alert: opens the feature's registration page in the browser.
 */
final public class SignupOkListener implements DialogInterface.OnClickListener {
    public final BaseHomeActivity activity;
    public final MenuItem2 item;

    public SignupOkListener(BaseHomeActivity activity, MenuItem2 item) {
        super();
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsLogger.logSelectContent("main_signup_dialog", "main_signup_dialog_ok", activity.getString(StringIds.app_ok));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
            // This comes after startActivity, so the browser event is logged only when a browser
            // actually opened.
            BaseActivity.logBrowserEvent(item.getPageId(), item.title);
            // Marks on the home activity that it handed off to another app. It stays unset when no
            // browser was found.
            activity.returnedFromActivity = true;
        } catch (ActivityNotFoundException ex) {
            // Same message and length as the other link handlers when no app can open web pages.
            activity.showToast(Toast.LENGTH_LONG, "You don't have any browser to open web pages");
        }
    }
}
