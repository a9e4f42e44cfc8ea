/*
 * Loads an EventList in the background by fetching XML from a fixed URL and parsing it with an
 * EventXmlHandler, optionally putting three demo events in front. The last delivered list is
 * cached in events and redelivered on start, and a new load is forced only when content changed or
 * nothing is cached. A fail counter kept across loads shows an alert when failures since the last
 * successful parse reach three.
 */
package app.results;

import android.content.Context;

import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.ULEventsActivity;

import androidx.loader.content.AsyncTaskLoader;
import app.resources.StringIds;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class EventListLoader2 extends AsyncTaskLoader {
	// Ctor fields
	public final BaseActivity activity;

	// Source Data
	public final String url;
	public EventList events;

	// Settings
	public boolean demoMode = false;

	public EventListLoader2(Context context, String url) {
		super(context);
		getContext().getPackageManager();
		// The context must be a BaseActivity, or the cast throws ClassCastException; that activity
		// supplies the network check and the alert.
		this.activity = (BaseActivity)context;
		this.url = url;
	}
	public EventListLoader2(ULEventsActivity activity, String url) {
		super(activity);
		getContext().getPackageManager();
		this.activity = activity;
		this.url = url;
		this.demoMode = false;
	}

	@Override
	public final void deliverResult(Object data) {
		// Every result is cached, even when delivery is skipped while stopped, so onStartLoading
		// can hand it back without reloading.
		this.events = (EventList)data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public final void onReset() {
		super.cancelLoad();
		if (this.events != null) {
			this.events = null;
		}
	}
	@Override
	public final void onStartLoading() {
		EventList cache = this.events;
		if (cache != null) {
			this.events = cache;
			if (isStarted()) {
				super.deliverResult(cache);
			}
		}
		if (this.takeContentChanged() || this.events == null) {
			this.forceLoad();
		}
	}
	@Override
	public final void onStopLoading() { super.cancelLoad(); }

	@Override
	public final void onCanceled(Object data) {}

	@Override
	public final Object loadInBackground() {
		BaseActivity baseActivity = this.activity;
		EventList data = new EventList();

		try {
			// When offline nothing is fetched or counted, and the empty EventList built above is
			// returned.
			if (baseActivity.isNetworkConnected()) {
				XMLReader parser = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				EventXmlHandler handler = new EventXmlHandler();
				parser.setContentHandler(handler);
				URL input = new URL(url);
				InputStream inputStream;
				HttpURLConnection connection = null;

				try {
					connection = (HttpURLConnection) input.openConnection();
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(15000);
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setUseCaches(true);
					connection.connect();
					int statusCode = connection.getResponseCode();
					// A status other than 200, or a connection error, leaves inputStream null, so
					// the parse gets no data; whatever the parser throws then reaches the outer
					// catch as a failure.
					if (statusCode == HttpURLConnection.HTTP_OK) { inputStream = connection.getInputStream(); } else { inputStream = null; }
				} catch (Exception e) {
					e.printStackTrace();
					inputStream = null;
				}

				InputSource source = new InputSource(inputStream);
				try {
					parser.parse(source);
				} finally {
					// Runs even when parsing throws, so the stream and connection are released
					// before the exception reaches the outer catch.
					if (inputStream != null) {
						try { inputStream.close(); } catch (IOException closeError) {}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
				// handler.data replaces the empty list only after a full parse, so a failed load
				// returns an empty EventList rather than a partial one.
				data = handler.data;
				addDemoEvents(data);
				failCount = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.failCount += 1;
			// Testing for exactly 3 shows the alert once; later failures keep counting without
			// alerting until a success resets the counter.
			if (this.failCount == 3) {
				baseActivity.showAlertResource(StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error");
			}
		}

		return data;
	}

	public int failCount = 0;
	/**
	 * With demoMode set, three demo events dated now are inserted at index 0 and share the list's
	 * session. Each insert goes to the front, so they end up in the order 9999996, 9999998,
	 * 9999999, ahead of the parsed events.
	 */
	public final void addDemoEvents(EventList source) {
		if (this.demoMode) {
			// Add demo events to the front of the event list
			var event = new Event(source.session);

			try {
				event.eventId = Integer.parseInt("9999999");
			} catch (NumberFormatException e) {
			}

			event.title = "USS Demo Event (9999999)";

			try {
				event.type = Integer.parseInt("4");
			} catch (NumberFormatException e) {
			}

			event.date = new Date();
			event.region = "DEN";
			event.venueName = "Denmark";
			event.sponsor = "K\u00f8benhavn";
			source.events.add(0, event);

			event = new Event(source.session);

			try {
				event.eventId = Integer.parseInt("9999998");
			} catch (NumberFormatException e) {
			}

			event.title = "USS Demo Event (9999998)";

			try {
				event.type = Integer.parseInt("1");
			} catch (NumberFormatException e) {
			}

			event.date = new Date();
			event.region = "DEN";
			event.venueName = "Denmark";
			event.sponsor = "K\u00f8benhavn";
			source.events.add(0, event);

			event = new Event(source.session);

			try {
				event.eventId = Integer.parseInt("9999996");
			} catch (NumberFormatException e) {
			}

			event.title = "USS Demo Event (9999996)";

			try {
				event.type = Integer.parseInt("1");
			} catch (NumberFormatException e) {
			}

			event.date = new Date();
			event.region = "DEN";
			event.venueName = "Denmark";
			event.sponsor = "K\u00f8benhavn";
			source.events.add(0, event);
		}
	}
}
