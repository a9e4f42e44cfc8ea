/*
 * Switches the maps screen's shown route when a radio button is checked: the button's tag is
 * parsed as the route number, the route is reloaded, and the change is logged with the button id
 * and label.
 */
package app.ui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.MapsActivity;

public final class MapTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final MapsActivity activity;

    public MapTypeCheckListener(MapsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = this.activity.findViewById(checkedId);
        this.activity.selectedRoute = Integer.parseInt(button.getTag().toString());
        this.activity.reloadRoute(true, false, true);
        BaseActivity.logIndexedEventWithParams("map_toggle_section", checkedId, button.getText().toString());
    }
}
