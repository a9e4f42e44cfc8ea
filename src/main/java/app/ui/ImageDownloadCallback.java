/*
 * Handles a finished bitmap download for the share screen: it closes the progress dialog, scales
 * the image to the share view and hands it to the activity, logging the participant code when the
 * download yields nothing or throws.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.Log;

import app.results.BitmapLoadTask;
import dk.jaldedex.common.activities.ImageShareActivity;

public final class ImageDownloadCallback implements BitmapLoadTask.Listener {
    public final ImageShareActivity activity;
    public ImageDownloadCallback(ImageShareActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onBitmapLoaded(Bitmap bmp) {
        try {
            activity.dismissProgressDialog(0);
            if (bmp != null) {
                // Keeps the view's size on the bitmap's shorter side and stretches the longer side
                // to keep the aspect ratio; a 400x800 bitmap in a 300x300 view becomes 300x600,
                // with integer division truncating.
                int newWidth = activity.shareImageView.getWidth();
                int newHeight = activity.shareImageView.getHeight();
                if (bmp.getHeight() > bmp.getWidth()) {
                    newHeight = newHeight * bmp.getHeight() / bmp.getWidth();
                } else if (bmp.getWidth() > bmp.getHeight()) {
                    newWidth = newWidth * bmp.getWidth() / bmp.getHeight();
                }
                String.format("Scaled BMP from %dx%d to %dx%d", bmp.getWidth(), bmp.getHeight(), newWidth, newHeight);
                Bitmap bmpScaled = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
                if (bmpScaled != null) {
                    activity.shareBitmap = bmpScaled;
                    activity.showImage(bmpScaled);
                }
            } else {
                Log.e("ERROR", "Error downloading image: " + activity.participant.code);
            }
        } catch (Exception e) {
            Log.e("ERROR", "Error downloading image: " + activity.participant.code);
            System.out.println(e);
        }
    }
}
