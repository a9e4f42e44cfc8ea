/*
 * Shows one info group's menu items in a sticky-header list with an empty view, and opens a tapped
 * item externally or in an in-app web or video web view. onCreateView builds the list and its
 * empty view; onActivityCreated then reads the group and group id from the arguments and attaches
 * the adapter. Taps are logged with the group id and position after the screen is started.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.resources.R;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import text.StringUtils;
import dk.jaldedex.common.activities.VideoWebViewActivity;
import dk.jaldedex.common.activities.WebViewActivity;
import dk.jaldedex.common.adapters.InfoListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InfoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public int groupId;

    public StickyListHeadersListView listView;
    public InfoListAdapter adapter;

    public DrawerConfig infoGroup;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        this.infoGroup = args.getParcelable("dk.jaldedex.info_group");
        // A missing group id argument falls back to 0.
        this.groupId = args.getInt("dk.jaldedex.info_group_id", 0);

        this.adapter = new InfoListAdapter(getActivity(), this.infoGroup);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View infoList = inflater.inflate(R.layout.sticky_header_list, container, false);

        listView = (StickyListHeadersListView) infoList.findViewById(R.id.list);

        // set empty view as liststyle empty view
        View empty = infoList.findViewById(R.id.empty);
        listView.setEmptyView(empty);

        return infoList;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long rowId) {
        Intent intent;
        MenuItem2 itemData = (MenuItem2) adapter.getItem(position);
        // Browser and safari, matched ignoring case, open the url through an external VIEW intent;
        // the browser log label is built from the item's page id rather than its url.
        if (itemData.type.equalsIgnoreCase("browser") || itemData.type.equalsIgnoreCase("safari")) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(itemData.url));
            this.startActivity(intent);
            // remember to log link click
            this.getBaseActivity().logBrowserEvent(StringUtils.toLogLabel(itemData.getPageId()), itemData.title);
        } else {
            // Video items open VideoWebViewActivity and any other type WebViewActivity, each given
            // title, url, config and page id with the drawer disabled.
            if (itemData.type.equalsIgnoreCase("video")) {
                intent = new Intent(this.getActivity(), VideoWebViewActivity.class);
            } else {
                intent = new Intent(this.getActivity(), WebViewActivity.class);
            }
            intent.putExtra("dk.jaldedex.title", itemData.title);
            intent.putExtra("dk.jaldedex.url_string", itemData.url);
            intent.putExtra("dk.jaldedex.config", itemData.config);
            intent.putExtra("dk.jaldedex.page_id", itemData.getPageId());
            intent.putExtra("dk.jaldedex.navigation.drawer", false);
            startActivity(intent);
            // The fade-in and hold animations apply only to the in-app screens, not to the
            // external intent.
            this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }

        // log click to app
        this.getBaseActivity().logInfoItem(this.groupId, position, itemData);
    }
}
