/*
 * Unlocks the live tracker's camera by clearing its cameraLocked flag when run.
 */
package app.ui;

import dk.jaldedex.common.activities.LiveTrackerActivity;

public final class ResetTrackerRunnable implements Runnable {
    public final LiveTrackerActivity activity;

    public ResetTrackerRunnable(LiveTrackerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.cameraLocked = false;
    }
}
