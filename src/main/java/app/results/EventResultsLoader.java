/*
 * Loads a RaceTracker for one event in the background by fetching XML over HTTP and parsing it
 * with SAX. If the tracker has no session yet, a load first asks for event information and keeps
 * the first parsed event in eventInfo. When that event has a positive id, it then requests results
 * filtered by registrationId and stores the sorted competitors in the tracker. The finished
 * tracker is cached in result, so onStartLoading hands it out again and fetches anew only when
 * content changed or nothing is cached.
 */
package app.results;

import android.content.Context;

import dk.jaldedex.common.activities.BaseActivity;

import androidx.loader.content.AsyncTaskLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class EventResultsLoader extends AsyncTaskLoader {
	public final BaseActivity activity;
	public final String baseUrl;
	public final int eventId;
	public Event eventInfo;
	public RaceTracker result;
	public final String registrationId;

	/**
	 * The context must be a BaseActivity, because it is cast to one for the network check.
	 */
	public EventResultsLoader(Context context, 
			int event, String code, String url) {
		super(context);
		getContext().getPackageManager();
		activity = (BaseActivity) context;
		eventId = event;
		registrationId = code;
		baseUrl = url;
	}

	@Override
	public final void deliverResult(Object data) {
		result = (RaceTracker) data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	public final void onReset() {
		cancelLoad();
		if (result != null) {
			result = null;
		}
	}

	@Override
	public final void onStartLoading() {
		if (result != null) {
			deliverResult(result);
		}
		if (takeContentChanged() || result == null) {
			forceLoad();
		}
	}

	@Override
	public final void onStopLoading() {
		cancelLoad();
	}

	@Override
	public final Object loadInBackground() {
		XMLReader xmlReader;
		// eventInfo carries over from earlier loads and seeds each new tracker.
		RaceTracker results = new RaceTracker(eventInfo, false, false);
		Event eventObj;
		try {
			if (activity.isNetworkConnected()) {
				xmlReader = SAXParserFactory.newInstance()
						.newSAXParser().getXMLReader();
				eventObj = results.session;
				int id = eventId;
				String baseUrlStr = baseUrl;
				if (eventObj == null) {
					EventXmlHandler evReader = new EventXmlHandler();
					xmlReader.setContentHandler(evReader);
					// baseUrl must already hold a query string, because parameters are appended
					// with '&'. With base B and event 12 the request is
					// B&method=eventinfo&eventid=12.
					String url = String.format(
							"%s&method=eventinfo&eventid=%d", 
							new Object[] { baseUrlStr, Integer.valueOf(id) });
					URL oUrl = new URL(url);
					InputStream evStream = openStream(oUrl);
					try {
						xmlReader.parse(new InputSource(evStream));
					} finally {
						if (evStream != null) {
							evStream.close();
						}
					}
					if (evReader.data != null
							&& evReader.data.events.size() > 0) {
						eventObj = (Event) evReader.data.events
								.get(0);
						results.session = eventObj;
						eventInfo = eventObj;
					}
				}
				if (eventInfo != null && eventInfo.eventId > 0) {
					ResultsXmlHandler resReader = new ResultsXmlHandler(
							eventInfo);
					xmlReader.setContentHandler(resReader);
					// Uses the eventId field, not eventInfo.eventId, together with registrationId
					// in the search.
					String url = String
							.format("%s&eventid=%d&method=resultsinfo"
									+ "&search_onregid=%s",
									new Object[] { baseUrlStr,
											Integer.valueOf(id),
											registrationId });
					URL oUrl = new URL(url);
					InputStream s = openStream(oUrl);
					try {
						xmlReader.parse(new InputSource(s));
					} finally {
						if (s != null) {
							s.close();
						}
					}
					results.setEntries(resReader.sortedCompetitors(false));
				}
			}
		} catch (Exception e) {
			// Any failure, including parsing a null stream from openStream, is only logged. The
			// tracker built so far is still returned, so callers get a partly filled result rather
			// than null.
			e.printStackTrace();
		}
		return results;
	}

	@Override
	public final void onCanceled(Object data) {
		RaceTracker capsule = (RaceTracker) data;
	}

	// Returns the response body of a GET request, or null on failure or a non-200 response.
	public final InputStream openStream(URL url) {
		InputStream stream = null;
		try {
			HttpURLConnection conn1 = (HttpURLConnection) url
					.openConnection();
			conn1.setReadTimeout(10000);
			conn1.setConnectTimeout(15000);
			conn1.setRequestMethod("GET");
			conn1.setDoInput(true);
			conn1.setUseCaches(true);
			conn1.connect();
			if (conn1.getResponseCode() == HttpURLConnection.HTTP_OK) {
				stream = conn1.getInputStream();
			}
		} catch (Exception e) { 
			e.printStackTrace();
			stream = null;
	    }
		return stream;
	}
}
