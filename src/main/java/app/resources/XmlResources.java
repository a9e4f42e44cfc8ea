package app.resources;

/** The app's xml resources, one int per name, as aapt assigns them in R (written by build/pins.py). */
public final class XmlResources {
    public static final int preferences = R.xml.preferences;

    private XmlResources() {
    }
}
