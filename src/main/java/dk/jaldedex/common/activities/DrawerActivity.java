package dk.jaldedex.common.activities;

import app.resources.DrawableRes;

public class DrawerActivity extends LeftRightDrawerActivity {

    /**
     * Final here, so every subclass gets the drawer icon and cannot change this.
     */
    @Override
    public final void setupContentView(int layout) {
        super.setupContentView(layout);

        // Show the side menu icon when the drawer is in use
        if (useDrawer) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableRes.ic_side_menu);
        }
    }
}
