package app.resources;

/** The app's menu resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class MenuRes {

    private MenuRes() {
    }
}
