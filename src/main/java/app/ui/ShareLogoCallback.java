package app.ui;

import android.graphics.Bitmap;

import app.results.BitmapLoadTask;
import app.results.util.FavoritesStore;

import dk.jaldedex.common.activities.ResultActivity;

/**
 * Keeps the event's share logo, once downloaded, as share_logo.png in the share folder.
 */
public final class ShareLogoCallback implements BitmapLoadTask.Listener {
    public final ResultActivity activity;

    public ShareLogoCallback(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            FavoritesStore.saveBitmap(bitmap, "share_logo.png", Bitmap.CompressFormat.PNG);
        }
    }
}
