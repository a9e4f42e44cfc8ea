/*
 * Searches an event's competitors by bib number or by name text and delivers the matches as a List
 * of Racer through the Loader lifecycle. The constructor picks the query form and builds
 * searchUrl. loadInBackground() downloads and parses the XML into a RaceTracker and returns only
 * its entries. deliverResult() and onStartLoading() both go through showResults(), which caches
 * the entries, delivers them when started, shows a toast for an empty list and hides the progress
 * UI. The entries field is the cache, null means a reload is due, and onReset() or cancelling the
 * dialog clears it.
 */
package app.results;

import androidx.loader.content.AsyncTaskLoader;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.resources.StringIds;
import dk.jaldedex.common.activities.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class SearchLoader extends AsyncTaskLoader implements DialogInterface.OnCancelListener {

    public final BaseActivity activity;
    public final Event event;
    public String searchUrl;
    public final Boolean showProgress;
    public List<Racer> entries;
    public ProgressDialog progressDialog;

    public SearchLoader(final BaseActivity activity, final String query, final Event event, final Boolean showProgressDialog) {

        super(activity);

        this.activity = activity;
        this.event = event;
        this.showProgress = showProgressDialog;

        getContext().getPackageManager();

        String search = query.trim();

        try {

            String bibQuery;
            // A query with any non-digit character is searched as name, club or bib text; an empty
            // or all-digit query goes to search_bib.
            boolean hasLettersOnly = !search.matches("^[0-9]*$");

            if (hasLettersOnly) {

                // In String.format, %%%%%s%%%% yields two percent signs, the term and two more, so
                // Ann becomes %%Ann%%, while the other branch concatenates and gives Ann%%. The
                // live flag is used when isActiveOn("") is true and the regular flag otherwise.
                // URLEncoder then encodes every percent sign as %25.
                bibQuery = URLEncoder.encode(event.isActiveOn("")
                        ? (event.settings.enableLiveWCSearch
                        ? String.format(Locale.UK, "%%%%%s%%%%", search)
                        : search + "%%")
                        : (event.settings.enableWCSearch
                        ? String.format(Locale.UK, "%%%%%s%%%%", search)
                        : search + "%%"), "UTF-8");

                // The records count comes from event.settings.searchRadius.
                searchUrl = String.format("%s&eventid=%d&method=search&records=%d&search_bibnameclub=%s", event.settings.buildApiUrl(), event.eventId, event.settings.searchRadius, bibQuery);

            } else {
                bibQuery = URLEncoder.encode(search, "UTF-8");

                searchUrl = String.format("%s&eventid=%d&method=search&records=%d&search_bib=%s", event.settings.buildApiUrl(), event.eventId, event.settings.searchRadius, bibQuery);
            }

        } catch (Exception e) {
            // If building fails, searchUrl stays null and the URL constructor in loadInBackground() throws, which
            // loadInBackground() catches.
            e.printStackTrace();
        }
    }

    @Override
    public final void onReset() {

        // Calls onStopLoading(), which also clears the progress UI, and then drops the stored entries.
        onStopLoading();

        if (this.entries != null) {

            this.entries = null;
        }
    }

    @Override
    public final void onStartLoading() {

        if (this.entries != null) {

            // A cached list is delivered again through showResults(), which hides the progress UI;
            // a reload just below may show it again.
            showResults(this.entries);
        }

        if (this.takeContentChanged() || this.entries == null) {

            this.forceLoad();

            if (this.showProgress) {

                progressDialog = ProgressDialog.show(activity, "", activity.getResources().getString(StringIds.results_searching_message, true));
                progressDialog.setCancelable(true);
                progressDialog.setOnCancelListener(this);

            } else {
                activity.setProgressBarIndeterminateVisibility(true);
            }
        }
    }

    @Override
    public final void onStopLoading() {

        cancelLoad();

        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }

        activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public final Object loadInBackground() {

        // Created before the try, so the return below still has a tracker when any step fails.
        RaceTracker tracker = new RaceTracker(event, false, false);
        InputStream stream = null;
        HttpURLConnection connection = null;

        try {

            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            ResultsXmlHandler xmlHandler = new ResultsXmlHandler(event);
            xmlReader.setContentHandler(xmlHandler);

            URL url = new URL(searchUrl);

            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(15000 /*milliseconds*/);
                connection.setConnectTimeout(20000 /* milliseconds */);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setUseCaches(true);
                connection.connect();

                // A non-200 reply leaves stream null. The parse is still attempted, and anything
                // it throws is caught below, leaving the tracker's entries unset by this load.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = connection.getInputStream();

                }
            } catch (Exception e) {
                // Leave the stream null
            }

            InputSource inputSource = new InputSource(stream);
            xmlReader.parse(inputSource);

            tracker.setEntries(xmlHandler.sortedCompetitors(false));

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // Ignore close failures
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The list is returned, not the tracker, and deliverResult() casts the result back to List<Racer>.
        return tracker.entries;
    }

    @Override
    public final void onCanceled(Object data) {
    }

    @Override
    public final void deliverResult(Object data) {

        // The unchecked cast matches the List that loadInBackground() returns.
        showResults((List<Racer>) data);
    }

    public final void showResults(final List<Racer> entries) {

        final boolean wasReset = isReset();

        // Entries are stored even when isStarted() is false, so onStartLoading() can hand them over later.
        this.entries = entries;

        // If the Loader has been started, deliver the results to the client immediately,
        // otherwise keep them for a later start.
        if (isStarted()) {

            super.deliverResult(entries);

            // Only an empty list shows the toast, not a null one. It is posted through
            // runOnUiThread so that it appears on the UI thread whichever thread this runs on.
            if (this.entries != null && this.entries.size() == 0) {

                this.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.showToastResource(StringIds.results_search_no_results_message, Toast.LENGTH_LONG);
                    }
                });
            }
        }

        // The progress UI is hidden even when the loader is stopped, so a result that arrives then
        // still closes the dialog.
        if (this.progressDialog != null) {
            progressDialog.dismiss();
        }

        activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // onReset() dismisses the progress dialog through onStopLoading() before this dialog is dismissed.
        onReset();
        dialog.dismiss();
    }
}
