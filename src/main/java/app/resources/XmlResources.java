package app.resources;

/** The app's xml resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class XmlResources {
    public static final int custom_config_defaults = R.xml.custom_config_defaults;
    public static final int file_paths = R.xml.file_paths;
    public static final int preferences = R.xml.preferences;
    public static final int remote_config_defaults = R.xml.remote_config_defaults;

    private XmlResources() {
    }
}
