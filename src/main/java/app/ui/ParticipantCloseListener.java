/*
 * Dialog click handler that toggles the push subscription of the ParticipantActivity it was built
 * with, whichever button it is attached to.
 */
package app.ui;

import android.content.DialogInterface;

import dk.jaldedex.common.activities.ParticipantActivity;

final public class ParticipantCloseListener implements DialogInterface.OnClickListener {
    public final ParticipantActivity activity;

    public ParticipantCloseListener(ParticipantActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.togglePushSubscription();
    }
}
