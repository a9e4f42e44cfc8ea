/*
 * Cancel button of the home screen's sign-up dialog: it only logs a select-content analytics event
 * labelled with the localised cancel text, and opens nothing.
 */
package app.ui;

import android.content.DialogInterface;

import app.resources.StringIds;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.BaseHomeActivity;

final public class SignupCancelListener implements DialogInterface.OnClickListener {
    public final BaseHomeActivity activity;

    public SignupCancelListener(BaseHomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsLogger.logSelectContent("main_signup_dialog", "main_signup_dialog_cancel", activity.getString(StringIds.app_cancel));
    }
}
