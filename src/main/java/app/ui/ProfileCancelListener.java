/*
 * Cancel button of the profile selection dialog: it only logs the choice to analytics, so no
 * profile is saved and no result is set for the search screen.
 */
package app.ui;

import android.content.DialogInterface;

import app.resources.StringIds;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.SearchProfileActivity;

final public class ProfileCancelListener implements DialogInterface.OnClickListener {
    public final SearchProfileActivity activity;

    public ProfileCancelListener(SearchProfileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The label is the cancel text read from the activity's resources when the button is
        // clicked.
        AnalyticsLogger.logSelectItem("profile_select_dialog", "profile_select_dialog_cancel", activity.getString(StringIds.app_cancel));
    }
}
