package format;

import android.content.res.Resources;

/**
 * Converts the sizes the content files give in density-independent units into pixels for the
 * current display.
 */
public final class DistanceFormat {

    /**
     * dp to pixels, rounded: 15 gives 45 on a display of density 3.
     */
    public static int toPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
