package app.resources;

/** The app's raw resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class RawResources {
    public static final int config = R.raw.config;
    public static final int event_data = R.raw.event_data;
    public static final int news_data = R.raw.news_data;
    public static final int photo_data = R.raw.photo_data;
    public static final int social_data = R.raw.social_data;

    private RawResources() {
    }
}
