/*
 * Dialog click handler for the OK button of the mail-validation error dialog. It logs an analytics
 * select-item event whose label is the activity's localized OK string, which is why it holds the
 * ProfileLoginActivity.
 */
package app.ui;

import android.content.DialogInterface;

import app.resources.StringIds;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.ProfileLoginActivity;

final public class ProfileMailValidationOkListener implements DialogInterface.OnClickListener {
    public final ProfileLoginActivity activity;

    public ProfileMailValidationOkListener(ProfileLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsLogger.logSelectItem("profile_mail_validation_error", "profile_mail_validation_error_ok", activity.getString(StringIds.app_ok));
    }
}
