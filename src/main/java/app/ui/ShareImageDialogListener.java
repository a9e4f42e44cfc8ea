/*
 * On a dialog button press, starts downloading the share image for the activity's participant,
 * showing a progress dialog that ImageDownloadCallback closes when the bitmap arrives.
 */
package app.ui;

import android.content.DialogInterface;

import app.resources.R;
import app.results.BitmapLoadTask;
import app.results.Racer;
import dk.jaldedex.common.activities.ImageShareActivity;

public final class ShareImageDialogListener implements DialogInterface.OnClickListener {
    public final ImageShareActivity activity;

    public ShareImageDialogListener(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Racer participant = this.activity.participant;
        // Nothing happens without a participant or with an empty participant code.
        if (participant != null && participant.code.length() > 0) {
            this.activity.showProgressDialog(this.activity.getString(R.string.app_loading_message));
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(this.activity.participant.code, this.activity.shareBitmap, new ImageDownloadCallback(this.activity));
            bitmapLoadTask.execute();
        }
    }
}
