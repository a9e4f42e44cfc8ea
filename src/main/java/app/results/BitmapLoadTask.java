/*
 * Downloads an image from url on a background thread and decodes it into the bitmap field. It then
 * hands that bitmap, or null after an I/O failure, to the listener on the main thread. The
 * AsyncTask result type is Void, so the image travels from doInBackground() to onPostExecute()
 * through the bitmap field.
 */
package app.results;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapLoadTask extends AsyncTask<Void, Void, Void> {


    public final String url;
    /**
     * Starts as the constructor argument, but doInBackground() always overwrites it with the
     * decoded image or null.
     */
    public Bitmap bitmap;
    public final Listener listener;

    public BitmapLoadTask(String url, Bitmap bitmap, Listener listener) {
        this.url = url;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    public final Void doInBackground(Void... aVoid) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // decodeStream() returns null when the bytes cannot be decoded as an image, so the
            // listener can receive null even when no exception was thrown.
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) { // Catch the download exception
            e.printStackTrace();
            String errMsg = (e.getMessage() != null) ? "getBmpFromUrl error: " + e.getMessage().toString() : "getBmpFromUrl unknown error";
            Log.e("DEBUG", errMsg);
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // With a null listener the downloaded bitmap is simply dropped.
        if (listener!=null) {
            listener.onBitmapLoaded(bitmap);
        }
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    public interface Listener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
