/*
 * Dialog click handler for the cancel button of the workout set-team dialog. It logs an analytics
 * select-item event labelled with the activity's localized cancel string.
 */
package app.ui;

import android.content.DialogInterface;

import app.resources.StringIds;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.MyWorkoutsActivity;

final public class WorkoutsCancelListener implements DialogInterface.OnClickListener {

    public final MyWorkoutsActivity activity;

    public WorkoutsCancelListener(MyWorkoutsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsLogger.logSelectItem("workout_set_team", "workout_set_team_cancel", activity.getString(StringIds.app_cancel));
    }
}
