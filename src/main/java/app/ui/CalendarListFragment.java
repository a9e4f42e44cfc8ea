package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.resources.R;
import app.results.DrawerConfig;
import app.results.MenuItem2;
import dk.jaldedex.common.activities.BaseActivity;
import dk.jaldedex.common.activities.CalendarDetailActivity;
import dk.jaldedex.common.adapters.CalendarListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A schedule group ("program_group") shown as calendar rows, day and month beside each item; a
 * row with a link opens the item's detail screen, whose info button opens the link.
 */
public class CalendarListFragment extends ProgramListFragment {

    @Override
    public StickyListHeadersAdapter createAdapter(DrawerConfig group) {
        return new CalendarListAdapter(getActivity(), group);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        MenuItem2 item = (MenuItem2) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), CalendarDetailActivity.class);
        intent.putExtra("dk.jaldedex.calendar_item", item);
        intent.putExtra("dk.jaldedex.navigation.drawer", false);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.hold);
        BaseActivity.logItemEvent("calendar_item", position, item);
    }
}
