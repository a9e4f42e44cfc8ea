/*
 * Names the ids of the raw data files bundled with the app, each copied from R.raw. These are what
 * AppConfig.openFile falls back to when no downloaded copy exists. It strips the folder and
 * extension and looks the name up, so a missing menu_data.xml is read from the bundled menu_data
 * instead.
 */
package app.resources;

/** The app's raw resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class RawResources {
    public static final int config = R.raw.config;
    public static final int event_data = R.raw.event_data;
    public static final int info_data = R.raw.info_data;
    public static final int main_data = R.raw.main_data;
    public static final int map_data = R.raw.map_data;
    public static final int map_style = R.raw.map_style;
    public static final int menu_data = R.raw.menu_data;
    public static final int news_data = R.raw.news_data;
    public static final int photo_data = R.raw.photo_data;
    public static final int post_data = R.raw.post_data;
    public static final int program_data = R.raw.program_data;
    public static final int rightmenu_data = R.raw.rightmenu_data;
    public static final int share_data = R.raw.share_data;
    public static final int social_data = R.raw.social_data;
    public static final int training_data = R.raw.training_data;
    public static final int video_data = R.raw.video_data;

    private RawResources() {
    }
}
