/*
 * Binder interface for map UI settings. The scroll and zoom gesture toggles take a boolean, while
 * the compass and indoor-level-picker setters take no argument.
 */
package map.delegate;

import android.os.IInterface;

public interface UiSettingsDelegate extends IInterface {
    void setCompassEnabled();

    void setIndoorLevelPickerEnabled();

    void setZoomGesturesEnabled(boolean z);

    void setScrollGesturesEnabled(boolean z);
}
