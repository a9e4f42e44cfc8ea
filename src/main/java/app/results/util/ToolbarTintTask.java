package app.results.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

/**
 * Posted to the toolbar after its menu is laid out: gives one action item's text the
 * highlight colour.
 */
public final class ToolbarTintTask implements Runnable {
    public final int itemId;
    public final int colorResId;
    public final Context context;
    public final Toolbar toolbar;

    public ToolbarTintTask(int itemId, int colorResId, Context context, Toolbar toolbar) {
        this.itemId = itemId;
        this.colorResId = colorResId;
        this.context = context;
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        View item = toolbar.findViewById(itemId);
        if (item instanceof TextView) {
            ((TextView) item).setTextColor(ContextCompat.getColor(context, colorResId));
        }
    }
}
