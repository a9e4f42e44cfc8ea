/*
 * Loads race results in the background: an HTTP GET of url returns XML that a SAX parser feeds to
 * ResultsXmlHandler, and the sorted competitors are stored in a new RaceTracker. The last
 * delivered tracker is kept in result; onStartLoading hands it out again and reloads only when
 * content changed or nothing is cached. Three failures in a row since the last success raise an
 * alert through the activity.
 */
package app.results;

import dk.jaldedex.common.activities.ResultActivity;

import app.resources.StringIds;

import androidx.loader.content.AsyncTaskLoader;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class ResultsLoader extends AsyncTaskLoader
{
	public final ResultActivity activity;
	public final Event event;
	public final int mode;
	
	public String url;
	public RaceTracker result;
	public int failureCount = 0;
	
	public ResultsLoader(ResultActivity act, int cMode, String xmlUrl, Event distance) {
		super(act);
		getContext().getPackageManager();

		this.activity = act;
		this.mode = cMode;
		this.url = xmlUrl;
		this.event = distance;
	}
	
	@Override public void onReset() {
		cancelLoad();
		
		if(result != null) result = null;
	}

	/**
	 * Redelivers the cached tracker at once, then starts a load when none is cached or a content
	 * change is pending.
	 */
	@Override public void onStartLoading() {
		if(result != null) {
			result = result;
			if(isStarted()) super.deliverResult(result);
		}
		
		if(takeContentChanged() || result == null) forceLoad();
	}
	
	@Override public void onStopLoading() {
		// Cancel the task if it's running
		cancelLoad();
	}
	
	@Override public void deliverResult(Object data) {
		RaceTracker d = (RaceTracker)data;
		
		result = d;
		
		// Deliver results if started
		if(isStarted()) super.deliverResult(d);
	}

	@Override public void onCanceled(Object data) {
	}
	
	/**
	 * Always returns a tracker; when offline, with an empty url, or on failure it has no entries
	 * set by this call.
	 */
	@Override public Object loadInBackground() {
		// Perform request and return results back in callback above
		
		RaceTracker newer = new RaceTracker(event, false, true);
		
		try {
			if(activity.isNetworkConnected() && this.url.length() > 0) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				ResultsXmlHandler xmlHandler = new ResultsXmlHandler(event);
				xr.setContentHandler(xmlHandler);
				// external entities resolve to nothing
				xr.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
				
				URL resultUrl = new URL(this.url);
				InputStream inputStream = null;
				HttpURLConnection conn = null;
				
				try {
					conn = (HttpURLConnection) resultUrl.openConnection();
					conn.setReadTimeout(10000 /* milliseconds */);
					conn.setConnectTimeout(15000 /* milliseconds */);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					
					conn.setUseCaches(true);
					conn.connect();
					
					// Only a 200 response opens the body; any other code leaves inputStream null
					// before parsing.
					int responseCode = conn.getResponseCode(); 
					if(responseCode == HttpURLConnection.HTTP_OK) {
						inputStream = conn.getInputStream();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
                }
				
				try {
					xr.parse(new InputSource(inputStream));
				} finally {
					if(inputStream != null) inputStream.close();
					if(conn != null) conn.disconnect();
				}
				// Entries are set only after parsing finishes without throwing; mode 13 selects
				// the flag passed to sortedCompetitors.
				newer.setEntries(xmlHandler.sortedCompetitors(mode == 13));
				
				// reset failure counter on success
				this.failureCount = 0;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			
			this.failureCount ++;
			
			// The alert fires only when the count reaches exactly 3; later failures keep counting
			// without another alert until a success resets it.
			if (this.failureCount == 3) activity.showAlertResource(StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error");
		}
		
		return newer;
	}
}
