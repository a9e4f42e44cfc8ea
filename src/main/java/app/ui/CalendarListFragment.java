package app.ui;

import app.results.DrawerConfig;
import dk.jaldedex.common.adapters.CalendarListAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * A schedule group ("program_group") shown as calendar rows, day and month beside each item.
 */
public class CalendarListFragment extends ProgramListFragment {

    @Override
    public StickyListHeadersAdapter createAdapter(DrawerConfig group) {
        return new CalendarListAdapter(getActivity(), group);
    }
}
