/*
 * Lists the events from the app config. When one is tapped, it stores that event's index as the
 * selected event id in App and closes.
 */
package dk.jaldedex.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import dk.jaldedex.common.adapters.EventSelectListAdapter;
import dk.jaldedex.common.data.App;

import app.results.AppConfig;
import app.results.ResultExtra;

import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import text.StringUtils;

public class EventSelectActivity extends BaseDrawerActivity implements
		AdapterView.OnItemClickListener {

	public AppConfig config;

	public ListView listView;

	public EventSelectListAdapter adapter;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupContentView(LayoutRes.event_bar_list);
		setTitleIfEmpty(StringIds.events_select_title);

		// The up arrow is hidden, so the screen closes only after an event is picked or through
		// back navigation.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		// Grab the app config object from App
		try {
			// requireNonNull receives the assignment itself, so config is set and checked in one
			// step. A null config ends onCreate early, which leaves listView and adapter null and
			// the list unbound.
			StringUtils.requireNonNull("Invalid config", config = App
					.getConfig());
		} catch (NullPointerException e) {
			// This should not happen, abort
			return;
		}

		// Bind to ListView
		listView = (ListView) findViewById(ViewIds.list);

		// Create custom adapter
		adapter = new EventSelectListAdapter(this, config);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row is a ResultExtra whose index becomes the selected event id. A null row shows
		// the unknown-error alert and the activity stays open.
		ResultExtra result = (ResultExtra) adapter.getItem(position);

		if (result == null) {
			showAlertResource(StringIds.app_unknown_error_alert_title,
					StringIds.app_unknown_error_alert_message,
					"app_unknown_error_alert");
		} else {
			// Set selected event
			App.setSelectedEventId(result.index);

			// Close the activity
			finish();
		}
	}

}
