package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import app.resources.StringIds;
import app.results.Profile;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.SearchProfileActivity;

/**
 * OK of the "is this you?" question: saves the chosen participant's profile, hands it back to the
 * screen that asked for it, under "dk.jaldedex.profile", and closes the search.
 */
final public class ProfileOkListener implements DialogInterface.OnClickListener {
    public final SearchProfileActivity activity;

    public ProfileOkListener(SearchProfileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsLogger.logSelectItem("profile_select_dialog", "profile_select_dialog_ok", activity.getString(StringIds.app_ok));
        Profile.save(activity.selectedProfile);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("dk.jaldedex.profile", activity.selectedProfile);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.onBackPressed();
    }
}
