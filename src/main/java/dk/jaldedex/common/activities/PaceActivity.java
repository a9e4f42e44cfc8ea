/*
 * A pace calculator screen that keeps three linked values in step: race time in seconds, distance
 * in metres, and pace in seconds per kilometre. Tapping one of the three labels sets mode and
 * gives the seek bar a range for that value. onProgressChanged then works out the other two values
 * from the edited one. When the user lets go of the bar, onStopTrackingTouch narrows the range to
 * a window around the current value. Picking a distance segment rescales the time so that the pace
 * stays the same. The split button passes all three values to PaceSplitActivity.
 */
package dk.jaldedex.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import dk.jaldedex.common.widget.SegmentedRadioGroup;

import app.results.PaceCalculator;
import app.results.util.AnalyticsLogger;

import app.resources.AnimRes;
import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

public class PaceActivity extends DrawerActivity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * SeekBar progress always starts at 0, so this holds the real value that progress 0 stands
	 * for; the real value is progress + rangeOffset.
	 */
	public int rangeOffset;
	public int distanceMeters;
	public double timeSeconds;
	/**
	 * Seconds per kilometre, so time = pace * metres / 1000 and pace = 1000 * time / metres.
	 */
	public double paceSeconds;

	public SeekBar seekBar;
	public TextView raceTimeView;
	public TextView distanceView;
	public TextView paceView;
	public SegmentedRadioGroup distanceGroup;
	// 0 = race time, 1 = distance, 2 = pace is edited by the seek bar
	public int mode;
	public final PaceCalculator config = new PaceCalculator();
	
	/**
	 * Maps [min, max] onto 0..max-min and rounds progress to the nearest whole number; e.g.
	 * setRange(600, 1800, 1234.6) gives max 1200 and progress 1235 - 600 = 635.
	 */
	public final void setRange(int min, int max, double progress) {
		rangeOffset = min;
		seekBar.setMax(max-min);
		seekBar.setProgress((int)(progress + 0.5) - rangeOffset);		
	}
	public final void updateLabels() {

		// Rounds to whole seconds; under an hour it shows m:ss, otherwise h:mm:ss, e.g. 3725
		// becomes "1:02:05".
		int time = (int)(timeSeconds + 0.5);
		if (time < 3600)
			raceTimeView.setText(String.format("%d:%02d", time / 60, time % 60));
		else {
			raceTimeView.setText(String.format("%d:%02d:%02d", time / 3600, (time % 3600) / 60, (time % 60)));
		}

		// Marathon, half marathon, mile and the maximum distance get three decimals so they show
		// exactly, e.g. 42195 as 42.195 instead of being rounded to two places.
		if (distanceMeters == 42195 || distanceMeters == 21097 || distanceMeters == 1609 || distanceMeters == config.maxDistance)
			distanceView.setText(String.format("%.3f", distanceMeters / 1000.0f));
		else
			distanceView.setText(String.format("%.2f", distanceMeters / 1000.0f));

		time = (int)(paceSeconds + 0.5);
		paceView.setText(String.format("%d:%02d", time / 60, time % 60));

	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupContentView(LayoutRes.pace);
		setTitleIfEmpty(StringIds.pace_title);
		
		distanceMeters = config.distanceAt(config.defaultSegment);

		int marathonRaceMinutes = config.defaultTime;

		// The default time is stored as timeSeconds on the next line, and pace is derived from it
		// over the default segment's distance.
		paceSeconds = (marathonRaceMinutes * 1000.0f) / config.distanceAt(config.defaultSegment);
		timeSeconds = marathonRaceMinutes;

		distanceGroup = (SegmentedRadioGroup)findViewById(ViewIds.distance_control);

		distanceGroup.setSegmentCount( config.paceTitles.length);
		for (int i = 0; i < config.paceTitles.length; i++) {
			RadioButton rb = (RadioButton)distanceGroup.getChildAt(i);
			rb.setText(config.paceTitles[i]);
			// Only the default segment starts checked, which matches distanceMeters set above.
			rb.setChecked( i == config.defaultSegment);
		}
		raceTimeView = (TextView)findViewById(ViewIds.raceTime);
		distanceView = (TextView)findViewById(ViewIds.distance);
		paceView = (TextView)findViewById(ViewIds.pace);
		seekBar = (SeekBar)findViewById(ViewIds.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		mode = 0;
		raceTimeView.setTextColor(getResources().getColor(ColorResources.paceSelectedTextColor));
		// In time mode the range runs from the time at minPace to the time at maxPace for this
		// distance, using integer division; e.g. 10000 m with paces 180..600 gives 1800..6000 s.
		setRange( (distanceMeters * config.minPace) / 1000, (distanceMeters * config.maxPace) / 1000, timeSeconds);
		updateLabels();
		if (distanceGroup != null) {					 
			distanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public final void onCheckedChanged(RadioGroup group, int checkedId) {
					
					View rb = findViewById(checkedId);
					
					if (rb != null) {
						// The segment index comes from the button's tag text, not from its
						// position in the group.
						int index = Integer.parseInt(rb.getTag().toString());
						int meters = distanceMeters;
						distanceMeters = config.distanceAt(index);
						// Scaling time by the ratio of new to old distance keeps the pace
						// unchanged; e.g. 3000 s over 10000 m becomes 1500 s over 5000 m.
						timeSeconds = timeSeconds * distanceMeters / meters;
						
						// Pace mode needs no new range, because a segment change leaves the pace
						// the same.
						if (mode == 0) {
							setRange( (distanceMeters * config.minPace) / 1000, (distanceMeters * config.maxPace) / 1000, timeSeconds);
						}
						if (mode == 1) {
							setRange( config.minDistance, config.maxDistance, distanceMeters);
						}
						
						updateLabels();
						BaseActivity.logIndexedEvent("pace_distance", index, config.paceTitles[index]);	
					}
				}
			});
		}
	}

	public void onRaceTimeClick(View v) {
		mode = 0;

		raceTimeView.setTextColor(getResources().getColor(ColorResources.paceSelectedTextColor));
		distanceView.setTextColor(getResources().getColor(ColorResources.paceTextColor));
		paceView.setTextColor(getResources().getColor(ColorResources.paceTextColor));

		setRange( (distanceMeters * config.minPace) / 1000, (distanceMeters * config.maxPace) / 1000, timeSeconds);

		AnalyticsLogger.logSelectContent("pace_edit", "pace_edit_time", "Time");
	}

	public void onDistanceClick(View v) {
		mode = 1;

		raceTimeView.setTextColor(getResources().getColor(ColorResources.paceTextColor));
		distanceView.setTextColor(getResources().getColor(ColorResources.paceSelectedTextColor));
		paceView.setTextColor(getResources().getColor(ColorResources.paceTextColor));

		setRange( config.minDistance, config.maxDistance, distanceMeters);

		AnalyticsLogger.logSelectContent("pace_edit", "pace_edit_distance", "Distance");
	}

	public void onPaceClick(View v) {
		mode = 2;

		raceTimeView.setTextColor(getResources().getColor(ColorResources.paceTextColor));
		distanceView.setTextColor(getResources().getColor(ColorResources.paceTextColor));
		paceView.setTextColor(getResources().getColor(ColorResources.paceSelectedTextColor));

		setRange( config.minPace, config.maxPace, paceSeconds);

		AnalyticsLogger.logSelectContent("pace_edit", "pace_edit_pace", "Pace");
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// setRange also changes progress in code, which fires this callback; returning early stops
		// a rounded programmatic position from overwriting the values.
		if (!fromUser)
			return;

		progress += rangeOffset;

		switch (mode) {
		// Time snaps down to 30 s steps from the half marathon up, 20 s steps from 10 km, and 10 s
		// steps otherwise; e.g. progress 3745 at 42195 m gives 3720.
		case 0: 
			if (distanceMeters >= 21097)
				timeSeconds = (progress / 30) * 30;
			else
				if (distanceMeters >= 10000)
					timeSeconds = (progress / 20) * 20;
				else
					timeSeconds = (progress / 10) * 10;
			paceSeconds = 1000.0 * timeSeconds / distanceMeters;
			break;
		case 1: 

			// A distance set freely by the bar no longer matches a segment, so any checked segment
			// is cleared.
			if (distanceGroup != null)
				if (distanceGroup.getCheckedRadioButtonId() > 0)
					distanceGroup.clearCheck();
			// Below marathon distance the value rounds down to whole 100 m, e.g. 12345 becomes
			// 12300; from 42195 up the exact value is kept.
			if (progress < 42195)
				distanceMeters = (progress/100)*100;
			else
				distanceMeters = progress;
			// Distance and pace edits both hold pace fixed and recompute time from it.
			timeSeconds = paceSeconds * distanceMeters / 1000.0;
			break;
		case 2:  
			paceSeconds = progress;
			timeSeconds = paceSeconds * distanceMeters / 1000.0;
			break;
		}
		updateLabels();
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	// Re-centres the seek bar range around the value being edited
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		switch (mode) {
		case 0: {
			// The time window is an hour above 10 km and 20 minutes otherwise.
			int size;      
			if (distanceMeters > 10000)
				size = 3600;
			else
				size = 20 * 60;
			int min = (distanceMeters * config.minPace) / 1000;
			int max = (distanceMeters *  config.maxPace) / 1000;
			// The range is narrowed only when the full pace-based span is wider than the window,
			// and the window is clamped to the ends; e.g. 10000 m with span 1800..6000 and time
			// 2000: 2000 - 600 < 1800, so the range becomes 1800..3000.
			if (max-min > size) {

				double m1 = timeSeconds - (size/2.0);
				double m2 = timeSeconds + (size/2.0);
				if (m1 < min) {
					max = min+size;
				}
				else
					if (m2 > max) { 
						min = max-size;
					}
					else {
						min = (int)timeSeconds-(size/2);
						max = (int)timeSeconds+(size/2);
					}
			}
			setRange(min, max, timeSeconds);            
		}
		break;
	case 1: {
		int meters = distanceMeters;
		int min = 0;
		int max = 0;
		// The distance window is 10 km, clamped at both ends; e.g. 20000 m gives 15000..25000.
		if (meters < config.minDistance+5000) {
			min = config.minDistance;
			max = min+10000;
		}
		else
			if (meters > config.maxDistance-5000) {
				min = config.maxDistance-10000;
				max = config.maxDistance;
			}
			else {
				min = meters-5000;
				max = meters+5000;
			}
		setRange(min, max, meters);
	}
	break;
	case 2: {
		double pace = paceSeconds;
		int min = 0;
		int max = 0;
		// The pace window is two minutes, clamped at both ends; e.g. 300 s gives 240..360 when
		// that lies inside minPace..maxPace.
		if (pace < config.minPace+60) {
			min = config.minPace;
			max = config.minPace+120;
		}
		else
			if (pace > config.maxPace-60) {
				min = config.maxPace-120;
				max = config.maxPace;
			}
			else {
				min = (int)pace-60;
				max = (int)pace+60;
			}
		setRange(min, max, pace);
	}
	break;
		}  
	}

	/**
	 * These extra keys are the ones PaceSplitActivity reads in its onCreate.
	 */
	public void onPaceSplitClick(View v) {
		Intent intent = new Intent(getApplicationContext(), PaceSplitActivity.class);
		intent.putExtra("pace_split_dist", distanceMeters);
		intent.putExtra("pace_split_time", timeSeconds);
		intent.putExtra("pace_split_pace", paceSeconds);
		intent.putExtra("dk.jaldedex.navigation.drawer", false);
		this.startActivity(intent);
		overridePendingTransition(AnimRes.fade_in, AnimRes.hold);

		AnalyticsLogger.logSelectContent("pace_splits", "pace_show_splits", String.format("Splits[%d,%.0f,%.0f]", distanceMeters, paceSeconds, timeSeconds));

	}

}
