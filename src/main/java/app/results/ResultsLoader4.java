/*
 * Loads race results for one event in the background. It requests the resultsinfo method from the
 * event's API URL, parses the XML with a ResultsXmlHandler, and stores
 * handler.sortedCompetitors(false) as the entries of a RaceTracker. The loader keeps the last
 * result in results, redelivers it on start and forces a load only when content changed or nothing
 * is cached. Failures are counted across loads and raise one alert at the third, unless the
 * activity is finishing.
 */
package app.results;

import android.content.Context;

import dk.jaldedex.common.activities.BaseActivity;

import androidx.loader.content.AsyncTaskLoader;
import app.resources.StringIds;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class ResultsLoader4 extends AsyncTaskLoader {
	// Ctor fields
	public final Event event;
	public final BaseActivity activity;
	public final String url;

	// Source Data
	public RaceTracker results;

	public ResultsLoader4(Context context, Event event, String metricSystem) {
		super(context);
		getContext().getPackageManager();
		this.event = event;
		this.activity = (BaseActivity)context;
		// event.settings must be set, since buildApiUrl supplies the base; eventId 42 yields the
		// API URL followed by &eventid=42&method=resultsinfo& and then metricSystem as given.
		this.url = String.format("%s&eventid=%d&method=resultsinfo&%s", event.settings.buildApiUrl(), event.eventId, metricSystem);
	}

	@Override
	public final void deliverResult(Object data) {
		this.results = (RaceTracker)data;
		if (isStarted()) { super.deliverResult(data); }
	}
	@Override
	public final void onReset() {
		super.cancelLoad();
		if (results != null) {
			results = null;
		}
	}
	@Override
	public final void onStartLoading() {
		var cache = results;
		if (cache != null) {
			results = cache;
			if (isStarted()) { super.deliverResult(cache); }
		}
		if (takeContentChanged() || results == null) { forceLoad(); }
	}
	@Override
	public final void onStopLoading() {
		super.cancelLoad();
	}
	@Override
	public final void onCanceled(Object data) {}

	public int failCount = 0;
	@Override
	public final Object loadInBackground() {
		final var activity = this.activity;
		final var event = this.event;
		// Starts with no entries, so an offline or failed load ends without any.
		RaceTracker data = new RaceTracker(event, false, false);

		try {
			if (activity.isNetworkConnected()) {
				XMLReader parser = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
				ResultsXmlHandler handler = new ResultsXmlHandler(event);
				parser.setContentHandler(handler);

				URL input = new URL(url);
				InputStream inputStream = null;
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
					// A status other than 200, or a connection error, leaves inputStream null;
					// whatever the parse then throws is counted as a failure in the outer catch,
					// after the finally block has released the connection.
					if (statusCode == HttpURLConnection.HTTP_OK) { inputStream = connection.getInputStream(); }
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					parser.parse(new InputSource(inputStream));
					data.setEntries(handler.sortedCompetitors(false));
				} finally {
					if (inputStream != null) {
						try { inputStream.close(); } catch (Exception closeError) { closeError.printStackTrace(); }
					}
					if (connection != null) { connection.disconnect(); }
				}

				// Only a complete parse followed by setEntries resets the shared failure counter.
				failCount = 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.failCount += 1;

			// The count must be exactly 3, so a run of failures alerts once; isFinishing keeps the
			// alert off an activity that is closing.
			if (this.failCount == 3 && !activity.isFinishing()) {
				activity.showAlertResource(StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error");
			}
		}

		List<Racer> entries = data.entries;
		boolean hasEntries = false;
		if(entries != null && entries.size() > 0) {
			hasEntries = true;
		}

		// With no entries the loader returns null, never an empty RaceTracker. That covers offline,
		// failed and empty replies alike, so callers must handle null.
		if(hasEntries == false) {
			data = null;
		}

		return data;
	}
}
