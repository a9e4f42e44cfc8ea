/*
 * Shows one news feed in a sticky-header list inside the pager of its NewsActivity, with
 * pull-to-refresh. The feed's config and CSS style come from the fragment arguments. The fragment
 * is its own loader callback on loader id 0, which fetches the config URL and hands the entries to
 * the adapter. A tapped entry opens in an external browser, a WebView page or a locally built HTML
 * page, depending on config.extra. When the fragment becomes visible in the pager, the pager's
 * current fragment reloads and this list scrolls to the top.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.results.MenuItem2;
import app.results.NewsFeed;
import app.results.NewsFeedLoader;
import app.results.util.AnalyticsLogger;

import dk.jaldedex.common.activities.NewsActivity;
import dk.jaldedex.common.activities.WebViewActivity;
import dk.jaldedex.common.adapters.NewsListAdapter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks {

    public SwipeRefreshLayout refreshLayout;
    public StickyListHeadersListView listView;
    public NewsListAdapter adapter;
    public NewsActivity activity;

    public MenuItem2 config;
    public String style;

    /**
     * Starts false and becomes true once a load returns data; while it is true, later loads skip
     * the blocking progress dialog.
     */
    public boolean hasItems = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        config = args.getParcelable("news_config");
        // CSS text that is placed into the style element of the locally built pages.
        style = args.getString("news_style");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.ptr_sticky_header_list, container, false);
        // The host must be a NewsActivity, because its progress, network and pager members are
        // used throughout.
        activity = (NewsActivity) getActivity();
        listView = (StickyListHeadersListView) view.findViewById(ViewIds.list);
        listView.setEmptyView(view.findViewById(ViewIds.empty));
        listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swiperefresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (activity.isNetworkConnected()) {
                        // Restarting drops the cached feed, so a pull always fetches again.
                        LoaderManager.getInstance(NewsFragment.this).restartLoader(0, null, NewsFragment.this);
                        activity.showProgress(true);
                    } else {
                        getBaseActivity().showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
                        // The spinner is stopped here because no loader starts that would stop it
                        // later.
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new NewsListAdapter(getActivity(), config);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        if (isAdded()) {
            // Load news
            LoaderManager.getInstance(this).restartLoader(0, null, this);
            activity.showProgress(true);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final NewsFeed.NewsEntry entry = (NewsFeed.NewsEntry) adapter.getItem(position);

        // Log news item selection
        AnalyticsLogger.logSelectContent("news_item", entry.getId(), entry.title);

        // Open news story
        if (config.extra.equalsIgnoreCase("browser") || config.extra.equalsIgnoreCase("safari")) {
            // Open in android browser
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url)));
            getBaseActivity().logBrowserEvent(entry.getId(), entry.title);

            getActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        } else if (config.extra.equalsIgnoreCase("webview")) {
            // Open in webview activity
            Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
            webIntent.putExtra("dk.jaldedex.title", getResources().getString(StringIds.news_title));
            webIntent.putExtra("dk.jaldedex.url_string", entry.url);
            webIntent.putExtra("dk.jaldedex.page_title", entry.title);
            webIntent.putExtra("dk.jaldedex.page_id", entry.getId());
            webIntent.putExtra("dk.jaldedex.config", config.config);
            webIntent.putExtra("dk.jaldedex.navigation.drawer", false);
            startActivity(webIntent);

            getActivity().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        } else {
            // Generate html with the configured style
            final String image = entry.imageUrl.length() > 0 ? String.format("<img style=\"margin:0;\" src=\"%s\" alt=\"\" />", TextUtils.htmlEncode(entry.imageUrl)) : "";
            // Title, creator and date are encoded, so A & B becomes A &amp; B, while entry.content
            // is inserted as-is so its markup renders. A null field passes through String.format
            // as the text null.
            final String content = String.format("<html><head><meta name = \"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0;\"/>" +
                    "<style type=\"text/css\">%s</style></head><body>" +
                    "%s<h1>%s</h1><h6>%s, %s</h6>%s" +
                    "</body></html>", style, image, htmlText(entry.title), htmlText(entry.creator), htmlText(entry.date), entry.content);

            // This page is handed over as an HTML string rather than as a URL.
            Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
            webIntent.putExtra("dk.jaldedex.html_string", content);
            webIntent.putExtra("dk.jaldedex.title", getResources().getString(StringIds.news_title));
            webIntent.putExtra("dk.jaldedex.page_title", entry.title);
            startActivity(webIntent);

            ((NewsActivity) getActivity()).overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        }
    }

    /**
     * Returns null for null input instead of encoding it.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The blocking dialog appears only until a load has returned data; later reloads rely on
        // the pull spinner and the activity's progress indicator.
        if (!hasItems) {
            activity.showProgressDialog(getString(StringIds.app_loading_message));
        }
        return new NewsFeedLoader(activity, config.url);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // A null result clears hasItems, so the next load shows the dialog again.
        hasItems = data != null;
        adapter.reload((List<NewsFeed.NewsEntry>) data);
        activity.showProgress(false);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Passes null to the adapter and stops both progress indicators, since the loader no
        // longer has data to show.
        adapter.reload(null);
        activity.showProgress(false);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean b) {
        super.setUserVisibleHint(b);

        // Runs only when the pager marks this page visible while the fragment is resumed.
        if (b && isResumed()) {
            // Init load
            final NewsActivity localActivity = activity;
            if (localActivity.isNetworkConnected()) {
                // Look up the pager's current fragment by its switcher tag
                final ViewPager pager = localActivity.pager;
                // For example, pager id 7 with current item 2 gives the tag android:switcher:7:2.
                final String tag = "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem();
                final NewsFragment fragment = (NewsFragment) localActivity.pagerAdapter.fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    // The reload runs on the fragment found by the tag, which may not be this one;
                    // if no fragment is found, nothing is reloaded.
                    LoaderManager.getInstance(fragment).restartLoader(0, null, fragment);
                    fragment.activity.showProgress(true);
                }
            } else {
                localActivity.showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
            }

            // Reset scroll
            if (listView != null) {
                listView.setSelection(0);
            }
        }
    }
}
