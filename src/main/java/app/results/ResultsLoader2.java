/*
 * Loads result data for an event into a RaceTracker through the Loader lifecycle and caches the
 * last tracker in result. loadInBackground() either fetches one racer's results, or, with no
 * racer, combines the favorite runner and the men's and women's leaders as filterFlags selects.
 * Every request goes through openStream() and is parsed with a ResultsXmlHandler. failCount counts
 * consecutive failures, and the third one shows an alert. onStartLoading() hands back a cached
 * tracker and reloads when the content changed or nothing is cached.
 */
package app.results;

import androidx.loader.content.AsyncTaskLoader;

import android.content.Context;

import app.resources.StringIds;
import app.results.util.FavoritesStore;
import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.data.App;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class ResultsLoader2 extends AsyncTaskLoader {

    public final BaseActivity activity;
    public final Event event;
    public final Racer racer;
    /**
     * Passed as the second argument of the RaceTracker built in loadInBackground().
     */
    public boolean includeAll = false;
    /**
     * 32L is 0x20, the favorite flag tested in loadInBackground(). The constructor always overwrites it.
     */
    public long filterFlags = 32L;
    public RaceTracker result;
    public int failCount = 0;

    public ResultsLoader2(final Context context, final Event event, final Racer racer, final long filterFlags, final boolean showAll) {

        super(context);

        getContext().getPackageManager();

        // The context must be a BaseActivity; any other Context fails this cast with
        // ClassCastException.
        this.activity = (BaseActivity) context;
        this.event = event;
        this.racer = racer;
        this.filterFlags = filterFlags;
        this.includeAll = showAll;
    }

    @Override
    public final void onReset() {

        // Calls cancelLoad() and then drops the cached result, so a later onStartLoading() has nothing to hand over and
        // calls forceLoad().
        cancelLoad();

        if (this.result != null) {

            this.result = null;
        }
    }

    @Override
    public final void onStartLoading() {

        // A result kept from an earlier run is handed over before deciding whether forceLoad() is needed.
        if (this.result != null) {

            this.deliverResult(this.result);
        }

        // A pending content change or an empty cache starts a new background load; otherwise the
        // cached tracker stands.
        if (this.takeContentChanged() || this.result == null) {

            this.forceLoad();
        }
    }

    @Override
    public final void onStopLoading() {

        cancelLoad();
    }

    @Override
    public final Object loadInBackground() {

        // The tracker is created before any check, so the early exits below return an empty
        // tracker rather than null.
        final RaceTracker tracker = new RaceTracker(event, includeAll, false);
        InputStream stream;
        XMLReader xmlReader;
        ResultsXmlHandler xmlHandler;
        InputSource inputSource;
        URL url;

        try {

            // With no network or an empty API URL, an empty tracker is returned, and failCount is
            // neither reset nor increased.
            if (!activity.isNetworkConnected()) {
                return tracker;
            }

            if (event.settings.buildApiUrl().length() <= 0) {
                return tracker;
            }

            xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            xmlHandler = new ResultsXmlHandler(event);
            xmlReader.setContentHandler(xmlHandler);

            // A given racer takes priority: only that racer's results are requested and
            // filterFlags is ignored.
            if (racer != null) {
                // For eventId 7 and bibNumber 42, this appends
                // &eventid=7&method=resultsinfo&search_onregid=42 to the API URL.
                String urlString = String.format("%s&eventid=%d&method=resultsinfo&search_onregid=%s", event.settings.buildApiUrl(), event.eventId, racer.bibNumber);

                url = new URL(urlString);
                stream = openStream(url);
                inputSource = new InputSource(stream);

                try {
                    xmlReader.parse(inputSource);
                } finally {
                    // Closing in finally releases the stream even when parsing fails. A null
                    // stream from openStream() is still handed to the parser.
                    if (stream != null) stream.close();
                }
                tracker.setEntries(xmlHandler.sortedCompetitors(false));

            } else {

                // Flag 0x20: the stored favorite runner
                if ((filterFlags & 0x20L) > 0) {

                    // The stored id must be non-null because length() is called on it, and an
                    // empty id skips the favorite request.
                    final String regId = FavoritesStore.load(activity, event.getFavoritesFileName());

                    if (regId.length() > 0) {
                        String urlString = String.format("%s&eventid=%d&method=resultsinfo&search_onregid=%s",
                                event.settings.buildApiUrl(),
                                event.eventId,
                                regId);

                        url = new URL(urlString);
                        stream = openStream(url);
                        inputSource = new InputSource(stream);

                        try {
                            xmlReader.parse(inputSource);
                        } finally {
                            if (stream != null) stream.close();
                        }
                        // The favorite's entries become the tracker's list first, and the leader
                        // rows below are inserted at its front.
                        tracker.setEntries(xmlHandler.sortedCompetitors(true));
                    }
                }

                // Flag 0x40: the men's and women's leaders
                if ((filterFlags & 0x40L) > 0) {
                    // In the format string, %%7c becomes the literal %7c, the URL encoding of a
                    // vertical bar, so after decoding the leaders parameter reads 1:1|S_M*1|S_W.
                    String urlString = String.format("%s&eventid=%d&method=resultsinfo&search_entryid=leaders&leaders=1:1%%7cS_M*1%%7cS_W", event.settings.buildApiUrl(), event.eventId);
                    url = new URL(urlString);
                    stream = openStream(url);
                    inputSource = new InputSource(stream);

                    // A fresh handler is set so that results from the favorite parse on the same
                    // reader are not mixed into the leaders.
                    xmlHandler = new ResultsXmlHandler(event);
                    xmlReader.setContentHandler(xmlHandler);

                    try {
                        xmlReader.parse(inputSource);
                    } finally {
                        if (stream != null) stream.close();
                    }

                    Racer mensLeader = null;
                    Racer womensLeader = null;
                    // Only the first competitor with note M and the first with note W are used.
                    // Each is relabelled with localized strings, highlighted and put at the top.
                    // Whichever arrives first, the men's row ends at index 0 and the women's at
                    // index 1; for example, if W comes first it goes to 0, then M is inserted at 0
                    // and pushes it to 1.
                    for (Iterator<Racer> iterator = xmlHandler.sortedCompetitors(false).iterator(); iterator.hasNext(); ) {
                        Racer competitor = iterator.next();
                        if (mensLeader == null && competitor.note.equals("M")) {
                            competitor.bib = App.getString2(StringIds.tracker_mens_front_no);
                            competitor.firstName = App.getString2(StringIds.tracker_mens_front_label);
                            competitor.lastName = "";
                            competitor.highlighted = true;
                            tracker.insertEntry(competitor, 0);
                            mensLeader = competitor;
                        } else if (womensLeader == null && competitor.note.equals("W")) {
                            competitor.bib = App.getString2(StringIds.tracker_womens_front_no);
                            competitor.firstName = App.getString2(StringIds.tracker_womens_front_label);
                            competitor.lastName = "";
                            competitor.highlighted = true;
                            tracker.insertEntry(competitor, mensLeader != null ? 1 : 0);
                            womensLeader = competitor;
                        }
                    }
                }
            }

            // Reached only when every request and parse succeeded, so the failure streak starts
            // over.
            failCount = 0;

            return tracker;

        } catch (Exception e) {

            e.printStackTrace();

        }

        // Show message after 3 failed tries
        if (++failCount == 3) {
            activity.showAlertResource(StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error");
        }

        return null;
    }

    @Override
    public final void deliverResult(Object tracker) {

        // The result is kept even when isStarted() is false, so onStartLoading() can hand it over later.
        result = (RaceTracker) tracker;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    public final void onCanceled(Object tracker) {
    }

    /**
     * Returns the response body for a 200 reply, or null for any other status or an exception. The
     * connection is not disconnected here; the callers close the returned stream.
     */
    public final InputStream openStream(URL url) {
        InputStream stream = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Read and connect timeouts are 10 and 15 seconds.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setUseCaches(true);
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                stream = connection.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }
}
