/*
 * Dialog button handler that starts the host MyWorkoutsActivity's SetFavoriteTeamTask with false
 * and logs a select-item analytics event.
 */
package dk.jaldedex.common.activities;

import android.content.DialogInterface;

import app.resources.StringIds;
import app.results.util.AnalyticsLogger;

public final class WorkoutSetClickListener implements DialogInterface.OnClickListener
{
    public final MyWorkoutsActivity activity;

    public WorkoutSetClickListener(final MyWorkoutsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        // The which argument is not read, so every button wired to this listener starts the same
        // task.
        this.activity.new SetFavoriteTeamTask().execute(false);

        AnalyticsLogger.logSelectItem("workout_set_team", "workout_set_team_ok", this.activity.getString(StringIds.app_ok));
    }
}
