/*
 * Shows the split table for the distance, time and pace that PaceActivity passes in through intent
 * extras. The values go straight into PaceSplitAdapter, which fills the sticky-header list. The
 * options menu opens a 24-hour time picker, and the chosen time of day becomes the adapter's start
 * time.
 */
package dk.jaldedex.common.activities;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TimePicker;

import dk.jaldedex.common.adapters.PaceSplitAdapter;
import dk.jaldedex.common.data.App;

import app.results.util.AnalyticsLogger;

import app.resources.LayoutRes;
import app.resources.MenuRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PaceSplitActivity extends BaseDrawerActivity {
	
	public StickyListHeadersListView listView;
	public PaceSplitAdapter adapter;
	public int    distance;
	public double time;
	public double pace;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView(LayoutRes.sticky_header_list);
		setTitleIfEmpty(StringIds.pace_split_title);
		try {
			Intent intent = getIntent();
			// Missing extras default to 0, and the adapter is built from them anyway.
			distance = intent.getIntExtra("pace_split_dist", 0);
			time = intent.getDoubleExtra("pace_split_time", 0);
		    pace = intent.getDoubleExtra("pace_split_pace", 0);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		listView = (StickyListHeadersListView)findViewById(ViewIds.list);
		
		listView.setEmptyView(findViewById(ViewIds.empty));
		adapter = new PaceSplitAdapter(this, distance, time, pace);
		listView.setAdapter(adapter);
		

	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuRes.pace_details_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		
		if (item.getItemId() == ViewIds.action_start_time) {
			Date date;
			// The picker starts at App.getConfigDate() when that is set, otherwise at the current
			// time, read in the device's default time zone.
			if (App.getConfigDate() != null)
				date = App.getConfigDate();
			else
				date = new Date();
				
	        TimeZone timeZone = TimeZone.getDefault();
	        Calendar cal = new GregorianCalendar(timeZone);

	        cal.setTime(date);
	        int h = cal.get( Calendar.HOUR_OF_DAY );
	        int m = cal.get( Calendar.MINUTE );  
			new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {				
				@Override
				public final void onTimeSet(TimePicker view, int hour, int minute) {
									
					// The start is given as seconds after midnight, e.g. 9:30 becomes 9*3600 +
					// 30*60 = 34200.
					adapter.setStartTicks(hour*3600+minute*60);
					AnalyticsLogger.logSelectContent("pace_start_time", "pace_start_time", String.format("%d:%02d", hour, minute));

				}
			}, h, m, true).show();
			
			// Returning true marks the start-time item as handled; every other item goes to the
			// superclass.
			return true;
		}
				
		return super.onOptionsItemSelected(item);
		
	}

}
