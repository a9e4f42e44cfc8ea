/*
 * Loads one photo set for a SocialPost source in the background. It fills a URL template from the
 * menu item config, fetches the body as text with readUrl, and maps each JSON photo to a
 * SocialPost in a SocialFeed of type 4. Like the other loaders, it caches its last result in
 * photos, redelivers it on start and reloads only when content changed or nothing is cached. A
 * failure outside a single photo shows an alert and returns whatever was added so far.
 */
package app.results;

import android.content.Context;
import android.util.Log;

import dk.jaldedex.common.activities.PhotoSetActivity;

import androidx.loader.content.AsyncTaskLoader;
import app.resources.StringIds;
import app.results.util.RemoteConfigHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one photo set as JSON and turns each photo into a SocialPost of type 4.
 */
public final class PhotoSetLoader extends AsyncTaskLoader {
	// Settings
	public final MenuItem2 config;
	public final SocialPost photoSource;

	// Controller
	public final PhotoSetActivity activity;

	// Loaded result
	public SocialFeed photos;

	public PhotoSetLoader(Context context, MenuItem2 config, SocialPost source) {
		super(context);
		getContext().getPackageManager();
		// The context must be a PhotoSetActivity, which is the one that shows the error alert.
		this.activity = (PhotoSetActivity)context;
		this.config = config;
		this.photoSource = source;
	}

	@Override
	public final void deliverResult(Object data) {
		this.photos = (SocialFeed)data;
		if (isStarted()) { super.deliverResult(data); }
	}
	@Override
	public final void onReset() {
		super.cancelLoad();
		if (photos != null) {
			photos = null;
		}
	}
	@Override
	public final void onStartLoading() {
		var cache = photos;
		if (cache != null) {
			photos = cache;
			if (isStarted()) { super.deliverResult(cache); }
		}
		if (takeContentChanged() || photos == null) { forceLoad(); }
	}

	@Override
	public final void onStopLoading() {
		super.cancelLoad();
    }

	@Override
	public final void onCanceled(Object data) {}

	@Override
	public final Object loadInBackground() {
		SocialFeed data = new SocialFeed(4);

		var config = this.config;

		try {
			// replace swaps every occurrence of FLK in config.url for a decrypted config value,
			// and every occurrence of PID for the source id without its prefix.
			SocialPost source = this.photoSource;

			// Build the photo set URL from the template
			String url = config.url.replace("FLK", RemoteConfigHelper.decryptString("BL_FLK")).replace("PID", source.getIdWithoutPrefix());
			// readUrl returns an empty string when the fetch fails, and parsing that as JSON
			// throws, which leads to the alert below.
			String response = readUrl(new URL(url));

			// Extract the photo set
			JSONObject object = new JSONObject(response).getJSONObject("photoset");
			JSONArray photos = object.getJSONArray("photo");

			for (int i = 0; i < photos.length(); i++) {
				JSONObject photo = photos.getJSONObject(i);

				// A photo missing any of these keys, or holding one of the wrong type, is skipped
				// alone without stopping the loop or raising the alert.
				try {
					SocialPost item = new SocialPost(4);
					item.setTitle(photo.getString("ownername"));
					item.location = photo.getString("title");
					item.setImageUrl(photo.getString("url_m"));
					item.tags = photo.getString("id");
					// author holds a Flickr photo page path formatted from the lowercased title,
					// the photo id kept in tags and the set id.
					item.author = String.format("https://www.flickr.com/photos/%s/%s/in/set-%s", item.title.toLowerCase(), item.tags, source.getIdWithoutPrefix());
					item.likeCount = photo.getInt("views");
					data.addItem(item);
				} catch (Exception e) { }
			}
		} catch (Exception e) {
			e.printStackTrace();

			int title = StringIds.social_parser_error_title;
			int message = StringIds.social_parser_error_message;
			this.activity.showAlertResource(title, message, "social_parser_error");
		}

		this.photos = data;
		return data;
	}

	/**
	 * Returns the whole body as text, or an empty string when the status is not 200, the
	 * connection fails or decoding fails. The charset is config.encoding unless that is empty, in
	 * which case ISO-8859-1 is used. Lines are joined again with a newline, so CRLF endings become
	 * LF and a non-empty body always ends with one.
	 */
	public final String readUrl(URL url) {
        MenuItem2 config = this.config;
		InputStream inputStream = null;
		HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection)url.openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setUseCaches(true);
            connection.connect();

			int statusCode  = connection.getResponseCode();
			if(statusCode == HttpURLConnection.HTTP_OK) { inputStream = connection.getInputStream(); }
        } catch (Exception e) {
            e.printStackTrace();
        }

		if (inputStream != null) {
            try {
                String charset = config.encoding.length() > 0 ? config.encoding : "iso-8859-1";
            	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset), 8);
                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line + "\n");
                }

				inputStream.close();
                return sb.toString();
            } catch (Exception e) {
                Log.e("StringBuilding & BufferedReader", "Error converting result " + e.toString());
                // After a read error, the stream and connection are released before the method
                // falls through to the empty result.
                try { inputStream.close(); } catch (Exception ignored) { }
                connection.disconnect();
            }
        }

        return "";
    }
}
