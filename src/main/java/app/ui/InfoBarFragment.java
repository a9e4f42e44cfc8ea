/*
 * Shows one info group's menu items in a plain list and opens the tapped item either in an
 * external viewer or in an in-app web or video web view. The view is inflated first, then
 * onActivityCreated reads the group from the arguments and attaches the adapter, so listView must
 * already exist by then. Every tap, whatever its type, is logged with the group id and list
 * position.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.resources.R;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import text.StringUtils;
import dk.jaldedex.common.activities.VideoWebViewActivity;
import dk.jaldedex.common.activities.WebViewActivity;
import dk.jaldedex.common.adapters.InfoBarListAdapter;

public class InfoBarFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public InfoBarListAdapter adapter;

    public DrawerConfig infoGroup;
    public int groupId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        this.infoGroup = args.getParcelable("dk.jaldedex.info_group");
        // The group id defaults to 0 when the argument is missing.
        this.groupId = args.getInt("dk.jaldedex.info_group_id", 0);

        this.adapter = new InfoBarListAdapter(getActivity(), this.infoGroup);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View infoBar = inflater.inflate(R.layout.bar_list, container, false);

        listView = (ListView) infoBar.findViewById(R.id.list);

        return infoBar;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long rowId) {
        Intent intent;
        MenuItem2 itemData = (MenuItem2) adapter.getItem(position);
        // The browser and safari types, compared ignoring case, leave the app through a VIEW
        // intent and log a label built from the item's url.
        if (itemData.type.equalsIgnoreCase("browser") || itemData.type.equalsIgnoreCase("safari")) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse(itemData.url));
            startActivity(intent);

            // remember to log link click
            this.getBaseActivity().logBrowserEvent(StringUtils.toLogLabel(itemData.url), itemData.title);
        } else {
            // Video items go to VideoWebViewActivity and every other type to WebViewActivity; both
            // get the same extras, with the navigation drawer turned off.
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
            this.getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
        }
        // Logged after the screen is started, in both branches.
        getBaseActivity().logInfoItem(this.groupId, position, itemData);
    }
}
