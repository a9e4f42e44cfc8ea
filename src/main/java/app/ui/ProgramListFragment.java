/*
 * The fragment needs a DrawerConfig under "program_group" in its arguments. onCreateView builds
 * the list and its empty view first; onActivityCreated then reads the group, builds the adapter
 * and takes the list's clicks. A click opens the row's link in an outside app or in the app's web
 * view, then logs the pick.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import app.resources.R;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.WebViewActivity;
import dk.jaldedex.common.adapters.ProgramListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lists the rows of one programme group under sticky section headers; a row with a link opens it.
 */
public class ProgramListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public StickyListHeadersListView listView;
    public StickyListHeadersAdapter adapter;

    public DrawerConfig programGroup;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must not be null here, or this line throws.
        programGroup = getArguments().getParcelable("program_group");
        // Subclasses can override createAdapter to list the same group with another adapter.
        adapter = createAdapter(programGroup);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public StickyListHeadersAdapter createAdapter(DrawerConfig group) {
        return new ProgramListAdapter(getActivity(), group);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticky_header_list, container, false);
        listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        // The empty view shows in place of the list while the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.empty));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        // Only rows with a link are enabled (see the adapters' isEnabled).
        MenuItem2 item = (MenuItem2) adapter.getItem(position);
        Intent intent;
        // The type is compared ignoring case. "browser" or "safari" hands the URL to an outside
        // app. Any other type opens it in-app with its title and config, and the drawer turned
        // off.
        if (item.type.equalsIgnoreCase("browser") || item.type.equalsIgnoreCase("safari")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
        } else {
            intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("dk.jaldedex.title", item.title);
            intent.putExtra("dk.jaldedex.url_string", item.url);
            intent.putExtra("dk.jaldedex.config", item.config);
            intent.putExtra("dk.jaldedex.navigation.drawer", false);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the intent, so a toast is shown and the return skips both the
            // transition and the analytics event.
            getBaseActivity().showToast(Toast.LENGTH_LONG, "You don't have any browser to open web pages");
            return;
        }
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
        // Logged only after the screen started, with the row's position in the adapter.
        BaseActivity.logItemEvent("schedule_item", position, item);
    }
}
