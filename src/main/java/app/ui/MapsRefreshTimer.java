package app.ui;

import android.os.CountDownTimer;

import dk.jaldedex.common.activities.BaseMapsActivity;

/**
 * Runs until cancelled, turning the camera to the compass heading twice a second (location mode
 * 3).
 */
final public class MapsRefreshTimer extends CountDownTimer {
    public final BaseMapsActivity activity;

    public MapsRefreshTimer(BaseMapsActivity activity) {
        // Half of Long.MAX_VALUE, so adding the current time to it cannot overflow.
        super(Long.MAX_VALUE / 2, 500);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.updateCameraBearing(activity.azimuth);
    }

    @Override
    public void onFinish() {
    }
}
