/*
 * Dialog click handler that records the cancel choice on the results-details push dialog as an
 * analytics select-item event and takes no other action.
 */
package app.ui;

import android.content.DialogInterface;

import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.ParticipantActivity;

public final class ParticipantNotificationCancelListener implements DialogInterface.OnClickListener {
    public final ParticipantActivity activity;

    public ParticipantNotificationCancelListener(ParticipantActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        AnalyticsLogger.logSelectItem("results_details_push", "results_details_push_cancel", "Cancel Notification");
    }
}
