package tint;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.core.content.ContextCompat;

/**
 * Tints the icons of an options menu with one colour, so they match the action bar's text.
 */
public final class MenuTinter {

    public static void tintMenu(Context context, Menu menu, int colorResId) {
        int color = ContextCompat.getColor(context, colorResId);
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                icon = icon.mutate();
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                menu.getItem(i).setIcon(icon);
            }
        }
    }
}
