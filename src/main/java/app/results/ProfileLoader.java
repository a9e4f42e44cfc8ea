/*
 * Fetches one user profile by identity id on a background thread. The remotely configured profile
 * URL template gets its placeholders filled, the reply is read over HTTP GET, and the default-mode
 * XmlHandler parses it into a UserProfile. Loader callbacks keep the last result in profile, hand
 * a cached one back on restart and force a new load only when nothing is cached or content
 * changed. The Context must be a BaseActivity, which the constructor casts and loadInBackground
 * asks for network state.
 */
package app.results;

import android.content.Context;

import dk.jaldedex.common.activities.BaseActivity;

import androidx.loader.content.AsyncTaskLoader;

import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import app.results.util.RemoteConfigHelper;

public final class ProfileLoader extends AsyncTaskLoader {

    public final BaseActivity activity;
    public final String identityId;
    public UserProfile profile;

    public ProfileLoader(final Context context, final String identityId) {
        super(context);
        getContext().getPackageManager();
        this.activity = (BaseActivity) context;
        this.identityId = identityId;
    }

    /**
     * Stores the result, null included, and forwards it only while the loader is started.
     */
    @Override
    public final void deliverResult(final Object data) {
        this.profile = (UserProfile) data;
        if (isStarted())
            super.deliverResult(this.profile);
    }

    /**
     * Stops pending work and forgets the cached profile, so the next start reloads.
     */
    @Override
    public final void onReset() {
        cancelLoad();
        if (this.profile != null) {
            this.profile = null;
        }
    }

    /**
     * Hands back a cached profile right away, then forces a load only if none is cached or a
     * content change is pending.
     */
    @Override
    public final void onStartLoading() {
        if (this.profile != null) {
            this.profile = this.profile;
            if (isStarted())
                super.deliverResult(this.profile);
        }
        if (takeContentChanged() || this.profile == null)
            forceLoad();
    }

    @Override
    public final void onStopLoading() {
        cancelLoad();
    }

    /**
     * Returns null when there is no network; any exception, parse errors included, is printed and
     * also leaves the result null.
     */
    @Override
    public final Object loadInBackground() {
        UserProfile result = null;
        try {
            if (this.activity.isNetworkConnected()) {
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                final SAXParser parser = factory.newSAXParser();
                final XMLReader reader = parser.getXMLReader();
                // never load external entities
                reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                final XmlHandler handler = new XmlHandler();
                reader.setContentHandler(handler);

                final String templateUrl =
                        RemoteConfigHelper.getString("ONREG_PROFILE_URL");
                final String users =
                        RemoteConfigHelper.getString("ONREG_USERS");
                final String onregId =
                        RemoteConfigHelper.getString("ONREG_ID");
                // All three values go in without URL encoding, so identityId has to be usable in a
                // URL as it is.
                final String profileUrl = templateUrl
                        .replace("[onreg_users]", users)
                        .replace("[onreg_id]", onregId)
                        .replace("[identityid]", this.identityId);
                final URL url = new URL(profileUrl);

                InputStream is = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(15000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.connect();
                    final int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                    }
                }
                catch (final Exception e) {
                    e.printStackTrace();
                }
                try {
                    reader.parse(new InputSource(is));
                    // Reached only when parse returns normally. A parse exception skips it and
                    // goes to the outer catch, and currentItem stays null when the reply held no
                    // ReportInfo element.
                    result = (UserProfile) handler.currentItem;
                }
                finally {
                    // Here the connection is disconnected before the stream is closed, the reverse
                    // of LoginLoader's order.
                    if (conn != null)
                        conn.disconnect();
                    if (is != null)
                        is.close();
                }
            }
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final void onCanceled(final Object data) {
        final UserProfile profile = (UserProfile) data;
    }
}
