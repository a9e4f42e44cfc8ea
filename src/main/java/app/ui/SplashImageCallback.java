package app.ui;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import app.resources.ViewIds;
import app.results.BitmapLoadTask;

import dk.jaldedex.common.activities.ResultActivity;

/**
 * Shows the downloaded splash image over the results for the event's splash time (EventSplashTime,
 * in seconds), or until it is closed. Search stays off while its timer runs.
 */
public final class SplashImageCallback implements BitmapLoadTask.Listener {
    public final ResultActivity activity;

    public SplashImageCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        View splash = activity.findViewById(ViewIds.splashLayout);
        ImageView image = (ImageView) activity.findViewById(ViewIds.splashImage);
        if (bitmap == null || splash == null || image == null) {
            return;
        }
        image.setImageBitmap(bitmap);
        splash.setVisibility(View.VISIBLE);
        activity.splashTimer = new CountDownTimer(activity.event.splashTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                activity.onSplashCloseButtonClick(null);
            }
        }.start();
    }
}
