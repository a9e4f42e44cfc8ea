/*
 * Hosts a video-capable WebView that opens a page passed in the intent, with fullscreen video
 * handled through a VideoChromeClient. onCreate reads the URL, title and a comma-separated config
 * string, works out the page's host and an optional query parameter, then wires the chrome client
 * and VideoWebViewClient. That client keeps same-host links inside the view and sends other web
 * links to an external app. Back presses go first to the video client, then to the WebView
 * history, then to the activity, and the time from onResume to onPause is logged as a media
 * duration.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dk.jaldedex.common.views.VideoEnabledWebView;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import text.StringUtils;
import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;
import video.VideoChromeClient;

import java.net.URL;
import java.util.Date;
import java.util.Locale;

public class VideoWebViewActivity extends BaseDrawerActivity
{
    public String log;
    /**
     * Read from the page-id extra and sent with the title in each analytics call.
     */
    public String damId;
    public String title;
    public String host;
    public String url;
    /**
     * Query text added to same-host links that lack it; taken from the last config entry that
     * contains "urlpar:".
     */
    public String urlParam;
    public Date pauseTime;
    public VideoEnabledWebView webView;
    public VideoChromeClient videoHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.video_web_view);

        setTitleText(getResources().getString(StringIds.app_loading_message));

        final Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            log = extras.getString("dk.jaldedex.config");
            damId = extras.getString("dk.jaldedex.page_id");

            url = extras.getString("dk.jaldedex.url_string");

            String host = "";

            if (url != null)
            {
                try
                {
                    host = new URL(url).getAuthority().replace("www.", "");
                }

                catch (Exception e) {}
            }

            this.host = host;

            title = extras.getString("dk.jaldedex.title");

            if (title != null && getResources().getBoolean(ConfigKeys.config_enableUpperCaseHeaders))
            {
                title = title.toUpperCase();
            }

            // For a config entry such as "urlpar:ref=app", urlParam becomes "ref=app"; entries
            // without the marker are ignored.
            if (!TextUtils.isEmpty(log))
            {
                for (String entry : log.split(","))
                {
                    if (entry.contains("urlpar:"))
                    {
                        urlParam = entry.replace("urlpar:", "");
                    }
                }
            }
        }

        webView = (VideoEnabledWebView)findViewById(ViewIds.webView);
        View nonVideoLayout = findViewById(ViewIds.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup)findViewById(ViewIds.videoLayout);

        LayoutInflater layoutInflater = getLayoutInflater();

        View loadingView = layoutInflater.inflate(LayoutRes.view_loading_video, null);

        this.videoHelper = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            @Override
            public final void onProgressChanged(WebView webView, int progress)
            {
                // The loading message set above stays in the title bar until the page reports full
                // progress, and then the intent's title replaces it.
                if (progress == 100)
                {
                    setTitleText(title);
                }
            }

            @Override
            public final boolean handleBackPressed()
            {
                return super.handleBackPressed();
            }
        };

        this.videoHelper.fullscreenListener = new VideoChromeClient.FullscreenListener()
        {
            @Override
            public final void onFullscreenChanged(boolean isFullscreen)
            {
                if (isFullscreen)
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();

                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

                    getWindow().setAttributes(attrs);

                    //noinspection all
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

                    // In portrait the action bar is hidden for fullscreen and shown again
                    // afterwards; in landscape onConfigurationChanged already keeps it hidden, so
                    // it is left alone.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        getSupportActionBar().hide();
                    }
                }

                else
                {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();

                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

                    getWindow().setAttributes(attrs);

                    //noinspection all
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        getSupportActionBar().show();
                    }
                }
            }
        };

        webView.setWebChromeClient(this.videoHelper);
        webView.setWebViewClient(new VideoWebViewClient());

        // After recreation the page is not reloaded; onRestoreInstanceState brings it back from
        // the saved WebView state instead.
        if (savedInstanceState == null)
        {
            webView.loadUrl(url);
        }
    }

    private static boolean matchesHost(String url, String allowed)
    {
        if (TextUtils.isEmpty(allowed))
        {
            return true;
        }

        String expected = allowed.trim().toLowerCase(Locale.ROOT);

        int at = expected.lastIndexOf('@');

        if (at != -1)
        {
            expected = expected.substring(at + 1);
        }

        String expectedPort = null;

        int colon = expected.lastIndexOf(':');

        // A colon counts as a port separator only when it comes after the last ']', so a bracketed
        // IPv6 address keeps its inner colons.
        if (colon != -1 && colon > expected.lastIndexOf(']'))
        {
            expectedPort = expected.substring(colon + 1);
            expected = expected.substring(0, colon);
        }

        Uri uri = Uri.parse(url.trim());

        String authority = uri.getAuthority();
        String host = uri.getHost();

        // Rejects URLs with no authority or host, any backslash in the authority, and an allowed
        // value that held only user info or a port.
        if (authority == null || host == null || authority.indexOf('\\') != -1 || expected.isEmpty())
        {
            return false;
        }

        host = host.toLowerCase(Locale.ROOT);

        if (expectedPort != null && !expectedPort.equals(String.valueOf(uri.getPort())))
        {
            return false;
        }

        // The "." prefix keeps look-alike names out: for "example.com", "a.example.com" passes but
        // "otherexample.com" fails.
        return host.equals(expected) || host.endsWith("." + expected);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        webView.restoreState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        webView.saveState(outState);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Other orientation values leave the action bar as it is.
        switch (newConfig.orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                getSupportActionBar().hide();

                break;
            }

            case Configuration.ORIENTATION_PORTRAIT:
            {
                getSupportActionBar().show();

                break;
            }
        }
    }

    @Override
    public final void onBackPressed()
    {
        // Let the video chrome client handle it first, and handle it ourselves if it doesn't

        if (!this.videoHelper.handleBackPressed())
        {
            // With no history left, the activity's own back handling runs.
            if (webView.canGoBack())
            {
                webView.goBack();
            }

            else
            {
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void logScreen()
    {
        AnalyticsLogger.logScreenView(this.getScreenName(), this.getActivityName(), "WebView", damId, title);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // Marks the start of the span that onPause logs.
        pauseTime = new Date();
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        // The time derived from pauseTime is logged in seconds, and clearing pauseTime means a
        // second onPause without an onResume logs nothing.
        if (pauseTime != null)
        {
            float duration = -DateUtils.millisUntil(pauseTime) / 1000.0f;

            AnalyticsLogger.logMedia("media_page", "media_page_duration", duration, damId, title);

            pauseTime = null;
        }
    }

    /**
     * This {@code WebViewClient} keeps links on the page's own host inside the {@code WebView}
     * and opens other web links in an external app.
     *
     */
    public final class VideoWebViewClient extends WebViewClient
    {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            if (matchesHost(url, host))
            {
                if (!TextUtils.isEmpty(urlParam))
                {
                    if (!url.contains(urlParam))
                    {
                        if (url.contains("?"))
                        {
                            url = String.format("%s&%s", url, urlParam);
                        }

                        else
                        {
                            url = String.format("%s?%s", url, urlParam);
                        }
                    }
                }

                // Loading the link here and returning true makes the rewritten URL, not the tapped
                // one, the page that is shown.
                webView.loadUrl(url);

                return true;
            }

            else if (url.startsWith("http://") || url.startsWith("https://"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                webView.getContext().startActivity(intent);

                BaseActivity.logBrowserEvent(StringUtils.cleanUrl(url), StringUtils.cleanUrl(url));

                return true;
            }

            // Links to other hosts that are not http or https go to the WebView's default
            // handling.
            return false;
        }
    }
}
