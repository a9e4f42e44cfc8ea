package format;

import android.content.res.Resources;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Converts the sizes the content files give in density-independent units into pixels for the
 * current display, and formats distances in metres as kilometres.
 */
public final class DistanceFormat {

    /**
     * dp to pixels, rounded: 15 gives 45 on a display of density 3.
     */
    public static int toPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Pixels to the sp that TextView.setTextSize takes: 45 gives 15 at a font scale of 3.
     */
    public static float pixelsToTextSize(int pixels) {
        return pixels / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * Metres as kilometres with at most two decimals and no trailing zeros: 10000 gives "10",
     * 21097 gives "21.1", 5250 gives "5.25".
     */
    public static String format(int metres) {
        return BigDecimal.valueOf(metres).movePointLeft(3).setScale(2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
