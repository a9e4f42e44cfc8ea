package app.resources;

/** The app's drawable resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class DrawableRes {

    private DrawableRes() {
    }
}
