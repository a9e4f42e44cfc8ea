package app.results.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import dk.jaldedex.common.data.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small files the app keeps (the favourite and push channel lists of an event, one comma separated
 * text per file, and images to share) and plain HTTP GET requests.
 */
public final class FavoritesStore {

    private FavoritesStore() {
    }

    /**
     * The text stored under this file name, or "" when there is none.
     */
    public static String load(final Context context, final String fileName) {
        final File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (final IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces the text stored under this file name.
     */
    public static void saveFavorites(final Context context, final String value, final String fileName) {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(value.getBytes("UTF-8"));
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap into the app's share folder, from where getShareUri hands it to other apps.
     */
    public static void saveBitmap(final Bitmap bitmap, final String fileName, final Bitmap.CompressFormat format) {
        final File dir = new File(App.instance.getCacheDir(), "share");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(format, 100, out);
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A content URI other apps may read for a file saved by saveBitmap.
     */
    public static Uri getShareUri(final String fileName) {
        final File file = new File(new File(App.instance.getCacheDir(), "share"), fileName);
        return FileProvider.getUriForFile(App.instance, App.instance.getPackageName() + ".fileprovider", file);
    }

    /**
     * The response body of a GET request, or null when the server answers with another status than
     * 200.
     */
    public static InputStream openUrl(final URL url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("GET");
        return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null;
    }

    /**
     * The response body of a GET request as UTF-8 text; throws when the request fails.
     */
    public static String readUrl(final URL url) throws IOException {
        final InputStream in = openUrl(url);
        if (in == null) {
            throw new IOException("No content from " + url);
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /**
     * Whether a GET request is answered with status 200.
     */
    public static boolean requestSucceeded(final URL url) {
        try {
            final InputStream in = openUrl(url);
            if (in == null) {
                return false;
            }
            in.close();
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String readAll(final InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
