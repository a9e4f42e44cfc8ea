/*
 * Runs one search against the results service for an event and exposes the parsed StateHolder
 * through the Loader lifecycle. The constructor builds the request URL once. onStartLoading()
 * either hands back the cached result or calls forceLoad() and shows a progress dialog or the
 * activity's indeterminate bar. loadInBackground() downloads the XML and parses it with
 * ResultsXmlHandler, and deliverResult() caches the result and hides the progress UI. The results
 * field is the cache these steps share, and onReset() or cancelling the dialog clears it.
 */
package app.results;

import androidx.loader.content.AsyncTaskLoader;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.resources.StringIds;
import app.results.util.RemoteConfigHelper;
import dk.jaldedex.common.activities.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class ProfileSearchLoader extends AsyncTaskLoader implements DialogInterface.OnCancelListener {

    public final BaseActivity activity;
    public final Event event;
    public String searchUrl;
    /**
     * This is a boxed Boolean that onStartLoading() unboxes, so a null value throws there.
     */
    public final Boolean showProgress;

    public ProgressDialog progressDialog;
    /**
     * Cached result; null means the next onStartLoading() loads again.
     */
    public StateHolder results;

    public ProfileSearchLoader(final BaseActivity activity, final String query, final Event event, final Boolean showProgressDialog) {
        super(activity);

        this.activity = activity;
        this.event = event;
        this.showProgress = showProgressDialog;

        getContext().getPackageManager();

        // trim() requires a non-null query.
        String search = query.trim();

        try {

            // Number of records to request
            int radius = 500;
            // A query with any non-digit character counts as text, and an empty or all-digit query
            // counts as a bib number. For example, 123 is sent as search_bib=123, while Ann is
            // sent as search_bibnameclub with two percent signs on each side, each encoded as %25.
            boolean hasLettersOnly = !search.matches("^[0-9]*$");
            String bibQuery = hasLettersOnly ?
                    "search_bibnameclub=" + URLEncoder.encode("%%" + search + "%%", "UTF-8") :
                    "search_bib=" + URLEncoder.encode(search, "UTF-8");

            // If anything here throws, searchUrl stays null, new URL() then throws in
            // loadInBackground(), and the StateHolder(-1) fallback is returned.
            searchUrl = String.format("%s&apiuser=%s&apikey=%s&eventid=%d&method=search&records=%d&%s", RemoteConfigHelper.getString("UL_BASE_URL"), RemoteConfigHelper.getString("UL_APU"), RemoteConfigHelper.decryptString("UL_APK"), event.eventId, radius, bibQuery);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onReset() {

        // Stopping first cancels the task and hides both progress indicators before the cache is
        // dropped.
        onStopLoading();

        if (this.results != null) {

            this.results = null;
        }
    }

    @Override
    public final void onStartLoading() {

        // Cached results are handed over and the indicator is hidden before deciding whether forceLoad()
        // is needed.
        if (this.results != null) {

            this.results = this.results;
            if (isStarted()) {
                super.deliverResult(this.results);
            }
            this.activity.setProgressBarIndeterminateVisibility(false);
        }

        // takeContentChanged() clears the changed flag as it reads it, so one pending change
        // triggers one reload.
        if (this.takeContentChanged() || this.results == null) {

            this.forceLoad();

            if (this.showProgress) {

                progressDialog = ProgressDialog.show(this.activity, "", this.activity.getResources().getString(StringIds.results_searching_message, Boolean.TRUE));
                progressDialog.setCancelable(true);
                // Cancelling the dialog calls onCancel(), which resets the loader.
                progressDialog.setOnCancelListener(this);

            } else {
                this.activity.setProgressBarIndeterminateVisibility(true);
            }
        }
    }

    @Override
    public final void onStopLoading() {

        cancelLoad();

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        this.activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public final Object loadInBackground() {

        // StateHolder(-1) is returned unchanged when any step fails, so loadInBackground() never returns null.
        StateHolder tracker = new StateHolder(-1);
        InputStream stream = null;
        HttpURLConnection connection = null;

        try {

            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            ResultsXmlHandler xmlHandler = new ResultsXmlHandler(event);
            xmlReader.setContentHandler(xmlHandler);

            URL url = new URL(searchUrl);

            try {
                connection = (HttpURLConnection) url.openConnection();
                // Read and connect timeouts of 15 and 20 seconds bound how long the background
                // thread can block.
                connection.setReadTimeout(15000 /*milliseconds*/);
                connection.setConnectTimeout(20000 /* milliseconds */);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setUseCaches(true);
                connection.connect();

                // A non-200 reply or a connection error leaves stream null. The parse below is
                // still attempted, and any exception it raises lands in the outer catch, which
                // keeps the StateHolder(-1) fallback.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = connection.getInputStream();

                }
            } catch (Exception e) {
                // Leave the stream null
            }

            InputSource inputSource = new InputSource(stream);
            xmlReader.parse(inputSource);

            // Only a completed parse replaces the fallback.
            tracker = xmlHandler.buildResult();

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            // The stream is closed before disconnect(), and a close error is only logged.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return tracker;
    }

    @Override
    public final void onCanceled(Object data) {
    }

    @Override
    public final void deliverResult(Object data) {

        // Results are kept even when isStarted() is false, so onStartLoading() can hand them over later.
        this.results = (StateHolder) data;
        if (isStarted()) {
            super.deliverResult(this.results);
        }

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        this.activity.setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // onReset() cancels the running load through onStopLoading(), so its result goes to
        // onCanceled() and not to deliverResult().
        onReset();
        dialog.dismiss();
    }
}
