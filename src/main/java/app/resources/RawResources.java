package app.resources;

/** The app's raw resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class RawResources {
    public static final int config = R.raw.config;
    public static final int event_data = R.raw.event_data;

    private RawResources() {
    }
}
