/*
 * Loads a list of Event objects in the background from a remote XML feed, in one of three modes
 * fixed at construction. loadInBackground calls parseResults, which checks the network through the
 * owning activity, builds the address with buildUrl from remote config values, opens it and runs
 * ResultsXmlHandler2 over the response. deliverResult caches the list in results, onStartLoading
 * replays it and onReset clears it, following the AsyncTaskLoader life cycle. Failed loads are
 * counted across calls, and an alert is shown when the count reaches three.
 */
package app.results;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import dk.jaldedex.common.activities.BaseActivity;

import app.results.util.FavoritesStore;
import app.results.util.RemoteConfigHelper;
import app.resources.StringIds;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ResultsLoader3 extends AsyncTaskLoader<List<Event>> {
    public final BaseActivity activity;
    /**
     * Counts consecutive failed loads; each successful parse sets it back to zero.
     */
    public int errorCount = 0;
    /**
     * The last list delivered, kept so a restarted loader can hand it back without a new download.
     */
    public List<Event> results;
    /**
     * Picks the URL template in buildUrl and the filtering in parseResults: mode 0 keeps only
     * events with a timing, while modes 1 and 2 keep every parsed event.
     */
    public final int mode;           // 0: my results, 1: discounts, 2: registrations
    /**
     * Fills the [identityid] placeholder. In mode 1 a null value selects a template without that
     * placeholder.
     */
    public final String identityId;

    /**
     * The context must be a BaseActivity, or the cast throws a ClassCastException. Every mode
     * stores the same three values.
     */
    public ResultsLoader3(int i, Context context, String str) {
        super(context);
        this.mode = i;
        switch (this.mode) {
            case 1:
                getContext().getPackageManager();
                this.activity = (BaseActivity) context;
                this.identityId = str;
                return;
            case 2:
                this.errorCount = 0;
                getContext().getPackageManager();
                this.activity = (BaseActivity) context;
                this.identityId = str;
                return;
            default:
                this.errorCount = 0;
                getContext().getPackageManager();
                this.activity = (BaseActivity) context;
                this.identityId = str;
                return;
        }
    }

    /**
     * Returns the response body only for HTTP 200. Any other status, or any exception, which is
     * printed, gives null. Reads time out after 10 seconds and connecting after 15 seconds.
     */
    public InputStream openStream(URL url) {
        InputStream inputStream2 = null;
        switch (this.mode) {
            case 1:
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream2 = conn.getInputStream();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return inputStream2;
            default:
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setUseCaches(true);
                    conn.connect();
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream2 = conn.getInputStream();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return inputStream2;
        }
    }

    /**
     * Each call builds a new parser and handler, so no parse state carries over between loads.
     * With no network the empty list is returned and errorCount is left as it was.
     */
    public List<Event> parseResults() {
        switch (this.mode) {
            case 0:
                List<Event> event = new ArrayList<>();
                try {
                    if (this.activity.isNetworkConnected()) {
                        XMLReader xr =
                                SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                        ResultsXmlHandler2 handler = new ResultsXmlHandler2();
                        xr.setContentHandler(handler);
                        buildUrl();
                        URL url = new URL(buildUrl());
                        // Mode 0 reads through FavoritesStore.openUrl instead of openStream.
                        xr.parse(new InputSource(FavoritesStore.openUrl(url)));
                        // Keep only events that have a timing
                        for (Event event1 : handler.events) {
                            // An event has a timing only when its record had a positive bib number
                            // and positive elapsed seconds, so all other events are dropped here.
                            if (event1.timing != null) {
                                event.add(event1);
                            }
                        }
                        this.errorCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorCount++;
                    // The alert appears only when the count equals three. A fourth or later
                    // failure stays silent until a success resets the count, after which three new
                    // failures are needed.
                    if (errorCount == 3) {
                        this.activity.showAlertResource(
                                StringIds.results_parser_error_title,
                                StringIds.results_parser_error_message,
                                "results_parser_error");
                    }
                }
                return event;
            case 1:
                List<Event> arrayList2 = new ArrayList<>();
                try {
                    if (this.activity.isNetworkConnected()) {
                        XMLReader xMLReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                        ResultsXmlHandler2 handler = new ResultsXmlHandler2();
                        xMLReader.setContentHandler(handler);
                        String str = buildUrl();
                        URL url = new URL(str);
                        // try-with-resources closes the stream after parsing. If openStream
                        // returned null, close is skipped, because the language does not close
                        // null resources.
                        try (InputStream in = openStream(url)) {
                            xMLReader.parse(new InputSource(in));
                        }
                        // The handler's own list is returned unfiltered, including events without
                        // a timing.
                        arrayList2 = handler.events;
                        this.errorCount = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.errorCount++;
                    if (this.errorCount == 3) {
                        this.activity.showAlertResource(StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error");
                    }
                }
                return arrayList2;
            default:
                List<Event> arrayList3 = new ArrayList<>();
                try {
                    if (this.activity.isNetworkConnected()) {
                        XMLReader xMLReader2 = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                        ResultsXmlHandler2 handler = new ResultsXmlHandler2();
                        xMLReader2.setContentHandler(handler);
                        String str2 = buildUrl();
                        URL url2 = new URL(str2);
                        try (InputStream in2 = openStream(url2)) {
                            xMLReader2.parse(new InputSource(in2));
                        }
                        arrayList3 = handler.events;
                        this.errorCount = 0;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.errorCount++;
                    if (this.errorCount == 3) {
                        this.activity.showAlertResource(StringIds.results_parser_error_title, StringIds.results_parser_error_message, "results_parser_error");
                    }
                }
                return arrayList3;
        }
    }

    public String buildUrl() {
        switch (this.mode) {
            case 0:
                // Placeholders in the remote template are replaced one after another. [mapk] gets
                // its value from RemoteConfigHelper.decryptString, and the others come from plain
                // getString.
                return RemoteConfigHelper.getString("UL_MY_RESULTS_URL").replace(
                        "[ul_base]",
                        RemoteConfigHelper.getString("UL_BASE_URL")).replace(
                        "[mapu]", RemoteConfigHelper.getString("UL_MAPU")).replace(
                        "[mapk]", RemoteConfigHelper.decryptString("UL_MAPK")).replace(
                        "[identityid]", this.identityId);
            case 1:
                // With an identity, the personal template is used and [identityid] is filled.
                // Without one, the general template is used. Both then get the [onreg_users] and
                // [onreg_id] values.
                String str = this.identityId != null ? RemoteConfigHelper.getString("ONREG_MY_DISCOUNTS_URL").replace(
                        "[identityid]", this.identityId) : RemoteConfigHelper.getString("ONREG_DISCOUNTS_URL");
                return str.replace(
                        "[onreg_users]", RemoteConfigHelper.getString("ONREG_USERS")).replace(
                        "[onreg_id]", RemoteConfigHelper.getString("ONREG_ID"));
            default:
                // As in mode 0, a null identityId makes String.replace throw a
                // NullPointerException, which parseResults catches and counts as a failed load.
                return RemoteConfigHelper.getString("ONREG_MY_REGISTRATIONS_URL").replace(
                        "[identityid]", this.identityId).replace(
                        "[onreg_users]", RemoteConfigHelper.getString("ONREG_USERS")).replace(
                        "[onreg_id]", RemoteConfigHelper.getString("ONREG_ID"));
        }
    }

    @Override
    public List<Event> loadInBackground() {
        switch (this.mode) {
            case 0:
                // Runs on a worker thread. All three modes take the same path, because
                // parseResults does the branching.
                return parseResults();
            case 1:
                return parseResults();
            default:
                return parseResults();
        }
    }

    @Override
    protected void onStartLoading() {
        switch (this.mode) {
            case 0: {
                // A cached list is handed back at once. A new load then starts if the content
                // changed or nothing is cached yet.
                List<Event> data = this.results;
                if (data != null) {
                    deliverResult(data);
                }
                if (takeContentChanged() || this.results == null) {
                    forceLoad();
                    return;
                }
                return;
            }
            case 1: {
                List<Event> data = this.results;
                if (data != null) {
                    deliverResult(data);
                }
                if (takeContentChanged() || this.results == null) {
                    forceLoad();
                    return;
                }
                return;
            }
            default: {
                List<Event> data = this.results;
                if (data != null) {
                    deliverResult(data);
                }
                if (takeContentChanged() || this.results == null) {
                    forceLoad();
                    return;
                }
                return;
            }
        }
    }

    @Override
    protected void onStopLoading() {
        switch (this.mode) {
            case 0:
                // Stopping cancels a running load but keeps the cached list for the next start.
                cancelLoad();
                return;
            case 1:
                cancelLoad();
                return;
            default:
                cancelLoad();
                return;
        }
    }

    @Override
    public void deliverResult(List<Event> resultList) {
        switch (this.mode) {
            case 0:
                // The list is cached even while the loader is stopped, so the next onStartLoading
                // can replay it.
                this.results = resultList;
                if (isStarted()) {
                    super.deliverResult(resultList);
                    return;
                }
                return;
            case 1:
                this.results = resultList;
                if (isStarted()) {
                    super.deliverResult(resultList);
                    return;
                }
                return;
            default:
                this.results = resultList;
                if (isStarted()) {
                    super.deliverResult(resultList);
                    return;
                }
                return;
        }
    }

    @Override
    protected void onReset() {
        switch (this.mode) {
            case 0:
                // Reset cancels any running load first, then drops the cache so the next start
                // loads afresh.
                onStopLoading();
                if (this.results != null) {
                    this.results = null;
                    return;
                }
                return;
            case 1:
                onStopLoading();
                if (this.results != null) {
                    this.results = null;
                    return;
                }
                return;
            default:
                onStopLoading();
                if (this.results != null) {
                    this.results = null;
                    return;
                }
                return;
        }
    }

    @Override
    public void onCanceled(List<Event> resultList) {
        switch (this.mode) {
            case 0:
                // A canceled load's list is neither cached nor delivered.
                return;
            case 1:
                return;
            default:
                return;
        }
    }
}
