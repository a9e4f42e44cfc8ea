package app.results;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The app configuration (a Config element, read by ConfigXmlHandler): its version, the main
 * event, the events to choose from, and the addresses of the data files it lists. The listed
 * files are downloaded by UpdateTask into the app's files directory, where openFile finds them.
 */
public final class AppConfig {

    public String version = "";
    public int androidVersion = 0;
    public int eventId = 0;
    public Date configDate = null;
    public String images = "";
    public String main = "";
    public String home = "";
    public String menu = "";
    public String rightMenu = "";
    public String program = "";
    public String training = "";
    public String news = "";
    public String info = "";
    public String post = "";
    public String results = "";
    public String social = "";
    public String share = "";
    public String video = "";
    public String map = "";
    public String route = "";
    public String route1 = "";
    public String route2 = "";
    public String route3 = "";
    public String route4 = "";
    public String route5 = "";
    public String annotations = "";
    public String annotations1 = "";
    public String annotations2 = "";
    public String annotations3 = "";
    public String annotations4 = "";
    public String annotations5 = "";
    public String image = "";
    public String image1 = "";
    public String image2 = "";
    public String image3 = "";
    public String image4 = "";
    public String image5 = "";
    public String stafet = "";
    public final ArrayList<ResultExtra> events = new ArrayList<>();

    /**
     * Set by UpdateTask when it has downloaded a config newer than this one; the screens then
     * offer to reset the app so the new data is read.
     */
    public boolean reset = false;

    /**
     * The listed event with this id, or null.
     */
    public final ResultExtra getEvent(final int id) {
        for (final ResultExtra event : this.events) {
            if (event.index == id) {
                return event;
            }
        }
        return null;
    }

    /**
     * Every address this config lists, in tag order; empty ones included.
     */
    public final String[] getFileUrls() {
        return new String[] {images, main, home, menu, rightMenu, program, training, news, info, post,
                results, social, share, video, map, route, route1, route2, route3, route4, route5,
                annotations, annotations1, annotations2, annotations3, annotations4, annotations5,
                image, image1, image2, image3, image4, image5, stafet};
    }

    public static File getDownloadDir(final Context context) {
        return new File(context.getFilesDir(), "config");
    }

    /**
     * The downloaded file of this name, or else the raw resource named like the file without
     * its folder and extension ("nm/route.csv" gives R.raw.route), or null when neither exists.
     */
    public static BufferedInputStream openFile(final Context context, final String name) {
        final File file = new File(getDownloadDir(context), name);
        if (file.isFile()) {
            try {
                return new BufferedInputStream(new FileInputStream(file));
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        String resourceName = name.substring(name.lastIndexOf('/') + 1);
        if (resourceName.indexOf('.') >= 0) {
            resourceName = resourceName.substring(0, resourceName.indexOf('.'));
        }
        final int id = context.getResources().getIdentifier(resourceName, "raw", context.getPackageName());
        return id != 0 ? new BufferedInputStream(context.getResources().openRawResource(id)) : null;
    }

    /**
     * Deletes every downloaded file, so the bundled resources are read again.
     */
    public static void clear(final Context context) {
        final File[] files = getDownloadDir(context).listFiles();
        if (files != null) {
            for (final File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Downloads the files the given config lists into the download folder, each under the last
     * part of its address ("http://host/files/menu_data.xml" gives menu_data.xml). Addresses that
     * are empty or end in '/' are skipped, and a failed download keeps the earlier copy. When a
     * config.xml arrives whose Version is newer than the given config's, that config is marked
     * for reset.
     */
    public static final class UpdateTask extends AsyncTask<AppConfig, Void, Void> {

        public final Context context;

        public UpdateTask(final Context context) {
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(final AppConfig... configs) {
            final AppConfig config = configs[0];
            final File dir = getDownloadDir(this.context);
            dir.mkdirs();
            boolean newConfig = false;
            for (final String address : config.getFileUrls()) {
                if (address == null || !address.startsWith("http")) {
                    continue;
                }
                String name = address.indexOf('?') >= 0 ? address.substring(0, address.indexOf('?')) : address;
                name = name.substring(name.lastIndexOf('/') + 1);
                if (name.length() == 0) {
                    continue;
                }
                if (download(address, new File(dir, name)) && name.equalsIgnoreCase("config.xml")) {
                    newConfig = true;
                }
            }
            if (newConfig) {
                try {
                    final XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                    reader.setContentHandler(new ConfigXmlHandler());
                    try (InputStream in = openFile(this.context, "config.xml")) {
                        reader.parse(new InputSource(in));
                    }
                    final AppConfig downloaded = ConfigXmlHandler.currentConfig;
                    if (downloaded != null && downloaded.version.compareTo(config.version) > 0) {
                        config.reset = true;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Writes to a temporary file first, so a broken download never replaces a good copy.
         */
        public static boolean download(final String address, final File target) {
            final File part = new File(target.getPath() + ".part");
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return false;
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        final byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                return part.renameTo(target);
            } catch (final IOException e) {
                e.printStackTrace();
                part.delete();
                return false;
            }
        }
    }
}
