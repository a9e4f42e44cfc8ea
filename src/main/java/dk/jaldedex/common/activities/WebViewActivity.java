/*
 * Shows a web page or an HTML string from the intent in a JavaScript-enabled WebView and limits
 * navigation inside the view to a list of allowed hosts. onCreate reads the extras and fills
 * allowedHosts with the start URL's host plus any "base:" entries from the comma-separated config.
 * It installs a chrome client that drives the progress bar and title, and a WebViewClient that
 * routes each link. Links to allowed hosts load in place, with an optional query parameter added;
 * PDFs, other web links and mail links open in external apps. Without HTML content, the URL is
 * loaded only when a network is connected.
 */
package dk.jaldedex.common.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import text.StringUtils;
import app.results.util.AnalyticsLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class WebViewActivity extends DrawerActivity
{
    /**
     * Comma-separated options: "base:" entries add allowed hosts, a "urlpar:" entry sets urlParam,
     * and "reframe" anywhere, in any case, turns on the screen-size placeholders.
     */
    public String config;
    public String title;
    public String pageTitle;
    public String pageId;
    public String url;
    public String htmlString;
    public String urlParam;
    public final ArrayList allowedHosts = new ArrayList();

    @Override
    public final void logScreen()
    {
        // Analytics use the page id when present, else the cleaned URL, and the page title when
        // present, else the title extra.
        AnalyticsLogger.logScreenView(this.getScreenName(), this.getActivityName(), "WebView", (StringUtils.isEmpty(pageId) ? StringUtils.cleanUrl(url) : pageId), StringUtils.isEmpty(pageTitle) ? title : pageTitle);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.web_view);

        setTitleText(getResources().getString(StringIds.app_loading_message));

        final Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            config = extras.getString("dk.jaldedex.config");

            url = extras.getString("dk.jaldedex.url_string");
            htmlString = extras.getString("dk.jaldedex.html_string");

            String host = "";

            if (url != null)
            {
                try
                {
                    host = new URL(url).getAuthority().replace("www.", "");
                }

                catch (Exception e) {}
            }

            // Added whenever extras exist, even as an empty string when the URL is missing or
            // cannot be parsed, and an empty entry matches any host.
            allowedHosts.add(host);

            title = extras.getString("dk.jaldedex.title");
            pageTitle = extras.getString("dk.jaldedex.page_title");
            pageId = extras.getString("dk.jaldedex.page_id");

            if (title != null && getResources().getBoolean(ConfigKeys.config_enableUpperCaseHeaders))
            {
                title = title.toUpperCase();
            }

            if (!TextUtils.isEmpty(config))
            {
                for (String entry : config.split(","))
                {
                    // Each entry is checked for both markers on its own; "base:example.org" adds
                    // "example.org".
                    if (entry.contains("base:"))
                    {
                        allowedHosts.add(entry.replace("base:", ""));
                    }

                    if (entry.contains("urlpar:"))
                    {
                        urlParam = entry.replace("urlpar:", "");
                    }
                }
            }
        }

        final WebView webView = (WebView)findViewById(ViewIds.webView);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        final WebViewActivity webViewActivity = this;

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public final void onProgressChanged(WebView view, int newProgress)
            {
                // Activity progress runs from 0 to 10000, so the WebView's 0–100 value is
                // multiplied by 100.
                webViewActivity.setProgress(100 * newProgress);

                if (newProgress == 100)
                {
                    setTitleText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String url)
            {
                boolean allowed = false;

                // Only http and https links are checked against allowedHosts; mailto links go to
                // an external app, and any other scheme is left to the WebView.
                if (url.startsWith("http://") || url.startsWith("https://"))
                {
                    Iterator i = allowedHosts.iterator();

                    while (i.hasNext())
                    {
                        if (matchesHost(url, (String)i.next()))
                        {
                            allowed = true;

                            break;
                        }
                    }

                    if (allowed)
                    {
                        boolean pdf = false;

                        if (!TextUtils.isEmpty(url))
                        {
                            final String trimmed = url.trim();

                            String extension = trimmed.toLowerCase();

                            // A link counts as a PDF only when ".pdf" ends it, in any case:
                            // "/doc.PDF" is a PDF, but "/doc.pdf?x=1" is not, because its tail
                            // from ".pdf" is ".pdf?x=1".
                            int index = extension.lastIndexOf(".pdf");

                            if (index != -1)
                            {
                                extension = trimmed.substring(index);

                                pdf = extension.equalsIgnoreCase(".pdf");
                            }
                        }

                        if (!pdf)
                        {
                            if (!TextUtils.isEmpty(urlParam))
                            {
                                if (!url.contains(urlParam))
                                {
                                    if (url.endsWith("/"))
                                    {
                                        url = url.substring(0, url.lastIndexOf('/'));
                                    }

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

                            webView.loadUrl(url);

                            return true;
                        }
                    }

                    // Reached both by hosts that are not in the list and by allowed links that are
                    // PDFs.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    webView.getContext().startActivity(intent);

                    BaseActivity.logBrowserEvent(StringUtils.cleanUrl(url), StringUtils.cleanUrl(url));

                    return true;
                }

                else if (url.startsWith("mailto:"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    webView.getContext().startActivity(intent);

                    return true;
                }

                return false;
            }
        });

        if (!TextUtils.isEmpty(htmlString))
        {
            // htmlString is only set when extras exist, and then allowedHosts always has its first
            // entry. The base URL is the start URL, so relative links resolve against it.
            webView.loadDataWithBaseURL(url, htmlString, "text/html", "utf-8", null);
        }

        else
        {
            ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected())
            {
                // Swaps "[width]" and "[height]" in the URL for the screen size in
                // density-independent pixels, with 48 taken off the height: a 1080×1920 screen at
                // density 3.0 gives 360 and 640 − 48 = 592.
                if (!TextUtils.isEmpty(config) && config.toLowerCase().contains("reframe"))
                {
                    final DisplayMetrics metrics = new DisplayMetrics();

                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    final int actionBarHeight = 48;

                    final float width = metrics.widthPixels / metrics.density;
                    final float height = metrics.heightPixels / metrics.density;

                    url = url.replace("[width]", String.format("%d", (int)width));
                    url = url.replace("[height]", String.format("%d", (int)height - actionBarHeight));
                }

                webView.loadUrl(url);
            }

            else
            {
                // Without a connection nothing is loaded, and only the alert is shown.
                showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
            }
        }
    }

    private static boolean matchesHost(String url, String allowed)
    {
        if (TextUtils.isEmpty(allowed))
        {
            return true;
        }

        String expected = allowed.trim().toLowerCase(Locale.ROOT);

        int scheme = expected.indexOf("://");

        if (scheme != -1)
        {
            expected = expected.substring(scheme + 3);
        }

        int slash = expected.indexOf('/');

        if (slash != -1)
        {
            expected = expected.substring(0, slash);
        }

        int at = expected.lastIndexOf('@');

        if (at != -1)
        {
            expected = expected.substring(at + 1);
        }

        String expectedPort = null;

        int colon = expected.lastIndexOf(':');

        // A colon after the last ']' is a port, so the inner colons of a bracketed IPv6 address
        // are kept.
        if (colon != -1 && colon > expected.lastIndexOf(']'))
        {
            expectedPort = expected.substring(colon + 1);
            expected = expected.substring(0, colon);
        }

        if (expected.startsWith("www."))
        {
            expected = expected.substring(4);
        }

        Uri uri = Uri.parse(url.trim());

        String authority = uri.getAuthority();
        String host = uri.getHost();

        // Links without a host, with a backslash in the authority, or checked against an allowed
        // value emptied by the stripping above never match.
        if (authority == null || host == null || authority.indexOf('\\') != -1 || expected.isEmpty())
        {
            return false;
        }

        host = host.toLowerCase(Locale.ROOT);

        // A link with no explicit port reports -1, so it fails whenever the allowed value names a
        // port.
        if (expectedPort != null && !expectedPort.equals(String.valueOf(uri.getPort())))
        {
            return false;
        }

        return host.equals(expected) || host.endsWith("." + expected);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        final WebView webView = (WebView)findViewById(ViewIds.webView);

        // Replacing the page with a blank one unloads its content as the activity goes away.
        webView.loadUrl("about:blank");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
            {
                finish();

                overridePendingTransition(AnimRes.hold, AnimRes.fade_out);

                return true;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onBackPressed()
    {
        // Back closes the activity with the same fade as the home button and does not step through
        // the WebView's history.
        finish();

        overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
    }
}
