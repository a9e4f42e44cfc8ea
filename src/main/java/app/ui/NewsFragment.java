package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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

public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, h1.a_2.a_3 {

    public SwipeRefreshLayout refreshLayout;
    public StickyListHeadersListView listView;
    public NewsListAdapter adapter;
    public NewsActivity activity;

    public MenuItem2 config;
    public String style;

    public boolean hasItems = false;

    @Override
    public void F(Bundle savedInstanceState) {
        super.F(savedInstanceState);

        final Bundle args = q;
        config = args.getParcelable("news_config");
        style = args.getString("news_style");
    }

    @Override
    public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.ptr_sticky_header_list, container, false);
        activity = (NewsActivity) l();
        listView = (StickyListHeadersListView) view.findViewById(ViewIds.list);
        listView.setEmptyView(view.findViewById(ViewIds.empty));
        listView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds.swiperefresh);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (activity.isNetworkConnected()) {
                        h1.a_2.a(NewsFragment.this).g(0, null, NewsFragment.this);
                        activity.showProgress(true);
                    } else {
                        getBaseActivity().showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);

        adapter = new NewsListAdapter(l(), config);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        if (A()) {
            // Load news
            h1.a_2.a(this).g(0, null, this);
            activity.showProgress(true);
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final NewsFeed.NewsEntry entry = (NewsFeed.NewsEntry) adapter.getItem(position);

        // Log news item selection
        AnalyticsLogger.logSelectContent("news_item", entry.getId(), entry.title);

        // Open news story
        if (config.openMode.equalsIgnoreCase("browser") || config.openMode.equalsIgnoreCase("safari")) {
            // Open in android browser
            g0(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url)));
            getBaseActivity().logBrowserEvent(entry.getId(), entry.title);

            l().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        } else if (config.openMode.equalsIgnoreCase("webview")) {
            // Open in webview activity
            Intent webIntent = new Intent(l(), WebViewActivity.class);
            webIntent.putExtra("dk.jaldedex.title", u().getString(StringIds.news_title));
            webIntent.putExtra("dk.jaldedex.url_string", entry.url);
            webIntent.putExtra("dk.jaldedex.page_title", entry.title);
            webIntent.putExtra("dk.jaldedex.page_id", entry.getId());
            webIntent.putExtra("dk.jaldedex.config", config.config);
            webIntent.putExtra("dk.jaldedex.navigation.drawer", false);
            g0(webIntent);

            l().overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        } else {
            // Generate html with the configured style
            final String image = entry.imageUrl.length() > 0 ? String.format("<img style=\"margin:0;\" src=\"%s\" alt=\"\" />", TextUtils.htmlEncode(entry.imageUrl)) : "";
            final String content = String.format("<html><head><meta name = \"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0;\"/>" +
                    "<style type=\"text/css\">%s</style></head><body>" +
                    "%s<h1>%s</h1><h6>%s, %s</h6>%s" +
                    "</body></html>", style, image, htmlText(entry.title), htmlText(entry.creator), htmlText(entry.date), entry.content);

            Intent webIntent = new Intent(l(), WebViewActivity.class);
            webIntent.putExtra("dk.jaldedex.html_string", content);
            webIntent.putExtra("dk.jaldedex.title", u().getString(StringIds.news_title));
            webIntent.putExtra("dk.jaldedex.page_title", entry.title);
            g0(webIntent);

            ((NewsActivity) l()).overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
        }
    }

    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    @Override
    public i1.b_2 t(int id) {
        if (!hasItems) {
            activity.showProgressDialog(x(StringIds.app_loading_message));
        }
        return new NewsFeedLoader(activity, config.url);
    }

    @Override
    public void i(i1.b_2 loader, Object data) {
        hasItems = data != null;
        adapter.reload((List<NewsFeed.NewsEntry>) data);
        activity.showProgress(false);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void p(i1.b_2 loader) {
        adapter.reload(null);
        activity.showProgress(false);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void f0(boolean b) {
        super.f0(b);

        if (b && z()) {
            // Init load
            final NewsActivity localActivity = activity;
            if (localActivity.isNetworkConnected()) {
                // Look up the pager's current fragment by its switcher tag
                final ViewPager pager = localActivity.pager;
                final String tag = a7.f0_2.g("android:switcher:", pager.getId(), ":", pager.getCurrentItem());
                final NewsFragment fragment = (NewsFragment) localActivity.pagerAdapter.f.E(tag);
                if (fragment != null) {
                    h1.a_2.a(fragment).g(0, null, fragment);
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
