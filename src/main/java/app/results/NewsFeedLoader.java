/*
 * Downloads a news feed in the background and returns its list of entries. loadInBackground opens
 * the feed URL with openFeedStream and parses it with a NewsFeedHandler on a SAX reader that has
 * external entities and external DTD loading turned off. It then takes the handler's channel as
 * the result. The returned list is cached in items, so onStartLoading delivers it at once and
 * reloads only when content changed or nothing is cached; onReset drops the cache.
 */
package app.results;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.NewsActivity;

import app.resources.StringIds;
import androidx.loader.content.AsyncTaskLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class NewsFeedLoader extends AsyncTaskLoader {
	public final NewsActivity activity;
	public final String encoding;
	public final String feedUrl;
	public List<NewsFeed.NewsEntry> items;

	public NewsFeedLoader(NewsActivity activity, String url) {
		super(activity);
		getContext().getPackageManager();
		feedUrl = url;
		encoding = "";
		this.activity = activity;
	}

	@Override
	public final void deliverResult(Object data) {
		items = (List<NewsFeed.NewsEntry>) data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public final void onReset() {
		cancelLoad();
		if (items != null) {
			items = null;
		}
	}

	@Override
	public final void onStartLoading() {
		if (items != null) {
			deliverResult(items);
		}
		if (takeContentChanged() || items == null) {
			forceLoad();
		}
	}

	@Override
	public final void onStopLoading() {
		cancelLoad();
	}

	@Override
	public final Object loadInBackground() {
		String enc = encoding;
		BaseActivity act = activity;
		NewsFeed results = new NewsFeed();
		try {
			if (act.isNetworkConnected()) {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				factory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				factory.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd",
						false);
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				NewsFeedHandler handler = new NewsFeedHandler();
				reader.setContentHandler(handler);
				URL url = new URL(feedUrl);
				InputStream in = openFeedStream(url);
				InputSource src = new InputSource(in);
				// A non-empty encoding overrides the one the parser would detect from the stream.
				if (enc.length() > 0) {
					src.setEncoding(enc);
				}
				try {
					reader.parse(src);
				} finally {
					if (in != null) {
						in.close();
					}
				}
				// The handler publishes its result through its currentChannel field. If the feed
				// had no channel element, the empty feed created above is returned.
				if (handler.currentChannel != null) {
					results = handler.currentChannel;
				}
			}
		} catch (Exception e) {
			// Any failure, including parsing a null stream, logs the error and shows the parser
			// error alert through the activity. results is assigned only after a successful parse,
			// so the empty feed's entries are returned.
			e.printStackTrace();
			act.showAlertResource(StringIds.results_parser_error_title,
					StringIds.results_parser_error_message,
					"results_parser_error");
		}
		// Callers receive only the entries, not the feed itself.
		return results.items;
	}

	@Override
	public final void onCanceled(Object data) {
		List<NewsFeed.NewsEntry> elements = (List<NewsFeed.NewsEntry>) data;
	}

	// Returns the response body of a GET request, or null on failure or a non-200 response.
	public final InputStream openFeedStream(URL feedUrl) {
		InputStream stream = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) feedUrl
					.openConnection();
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("GET");
			// Sends a browser-like User-agent header with each request.
			conn.setRequestProperty("User-agent", "mozilla");
			conn.setDoInput(true);
			conn.setUseCaches(true);
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				stream = conn.getInputStream();
			}
		} catch (Exception e) { 
	        // Failures here are not logged; the caller sees only the null.
	        stream = null;
	    }
		return stream;
	}
}
