/*
 * Shows live tracking figures for one race participant above a sticky-header list of results, and
 * keeps them current on a timer. onCreate reads the participant and event data, binds the heart
 * rate service and starts the results loader; each finished load updates the header holder and the
 * list adapter, then calls startCountdown. The countdown refreshes the loaded RaceTracker locally
 * on each tick and restarts the loader when it expires, so loads and countdowns alternate until
 * the result is no longer partial. A self-reposting runnable switches the hrOn and hrOff images
 * while App.getDayOffset() is positive.
 */
package dk.jaldedex.common.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import dk.jaldedex.common.adapters.ULTrackerListAdapter;
import dk.jaldedex.common.data.App;

import app.results.AppSettings;
import app.results.Event;
import app.results.EventResultsLoader;
import app.results.Racer;
import app.results.RaceTracker;
import app.results.TrackSession;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ULTrackerActivity extends BaseDrawerActivity implements LoaderManager.LoaderCallbacks<RaceTracker> {

    /**
     * Single loader slot used by both initLoader and restartLoader, so a restart replaces the
     * previous load instead of running beside it.
     */
    public static final int LOADER_ID = 0;

    public Event appData;


    public Racer participant;

    public StickyListHeadersListView listView;
    public ULTrackerListAdapter adapter;
    public RaceTracker results;

    public TrackerHolder holder = null;
    /**
     * Null whenever no countdown is scheduled; both onStop and startCountdown cancel it before
     * clearing it.
     */
    public CountDownTimer countdownTimer = null;

    /**
     * False until the first non-null load result arrives; while false, each loader creation shows
     * the progress dialog, and later reloads run without it.
     */
    public boolean dataLoaded = false;

    /** Keeps the heart rate service bound while the tracker shows; its readings reach App. */
    public final ServiceConnection heartRateConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onDestroy() {
        // Releases the binding made in onCreate; the two calls stay paired over the activity's
        // lifetime.
        unbindService(heartRateConnection);
        super.onDestroy();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.tracker_activity);
        setTitleIfEmpty(StringIds.ultimatelive_tracker_title);
        // BIND_AUTO_CREATE starts the service if it is not running; the binding lasts until
        // onDestroy.
        bindService(new Intent(this, BluetoothLeService.class), heartRateConnection, BIND_AUTO_CREATE);

        // Exceptions here are printed and swallowed, so the view setup below still runs even if
        // the participant extra is missing or the loader cannot be created.
        try {
            participant = (Racer) getIntent().getParcelableExtra("dk.jaldedex.extra_participant_data");

            appData = App.eventStore;

            // participant and appData must be assigned first, because onCreateLoader reads both as
            // soon as a new loader is created.
            LoaderManager.getInstance(this).initLoader(LOADER_ID, getIntent().getExtras(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Placeholder figures and the off image are shown until the first load delivers a result.
        holder = new TrackerHolder(findViewById(ViewIds.tracker_holder));
        holder.timeView.setText("0:00");
        holder.distanceView.setText("0.00");
        holder.paceView.setText("0.00");
        holder.paceKmhView.setText("0.00");
        holder.hrView.setText("-");
        holder.hrOffImage.setVisibility(View.VISIBLE);
        holder.hrOnImage.setVisibility(View.GONE);

        listView = (StickyListHeadersListView) findViewById(ViewIds.list);
        listView.setEmptyView(findViewById(ViewIds.empty));

        // results is still null at this point; the adapter receives real data through reload in
        // onLoadFinished.
        adapter = new ULTrackerListAdapter(this, results);
        listView.setAdapter(adapter);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(AnimRes.hold, AnimRes.fade_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public final void onStop() {
        super.onStop();

        // Stops ticks and the reload that onFinish would trigger while the activity is not
        // visible; onRestart starts the cycle again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        countdownTimer = null;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Stops the image blinking and clears the flag, so the next holder update can post the
        // runnable again.
        handler5.removeCallbacks(blinkRunnable);

        blinking = false;
    }

    /**
     * Replaces any running timer with a new one; this is the only place the refresh cycle is
     * scheduled, and onLoadFinished, loadResults and onRestart all return here.
     */
    public final void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        countdownTimer = null;

        final int refreshIntervalMs = appData.settings.getRefreshInterval();
        final int tickInterval = appData.settings.refreshTickMs;

        // No timer is created when the refresh interval is zero or less or the participant's
        // result is complete, which ends the reload cycle.
        if (refreshIntervalMs > 0 && participant.result.isPartial()) {
            // Schedule new data load
            countdownTimer = new CountDownTimer(refreshIntervalMs + 500, tickInterval) {
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished < appData.settings.getRefreshInterval()) {
                        if (results != null) {
                            results.refresh(false);
                            // The tracker's leader replaces participant on each refresh, so the
                            // header and the next partial-result check both follow the leader.
                            participant = results.getLeader();

                            adapter.reload(results);
                            holder.update(participant.result);
                        }
                    }
                }

                public void onFinish() {
                    loadResults();
                }
            }.start();
        }
    }

    /**
     * Restarting, not initialising, the loader forces a fresh network fetch even though a loader
     * with this id already exists.
     */
    public final void loadResults() {
        if (isNetworkConnected()) {
            LoaderManager.getInstance(this).restartLoader(LOADER_ID, getIntent().getExtras(), this);
        } else {

            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");

            // Offline, the timer is restarted instead, so another attempt follows one interval
            // later, but only while startCountdown's conditions still hold.
            startCountdown();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();

        // loadResults repeats this network check; branching here means an offline restart goes
        // straight to the countdown without showing the alert.
        if (isNetworkConnected()) {
            loadResults();
        } else {
            startCountdown();
        }
    }


    // ---------------------------------------------------------
    // LoaderCallbacks implementation
    // ---------------------------------------------------------

    @Override
    public final Loader<RaceTracker> onCreateLoader(int loaderId, Bundle bundle) {
        if (!dataLoaded) {
            showProgressDialog(getString(StringIds.results_loading_message));
        }

        // The loader is keyed on the event id, the participant's bib number and the API URL, so
        // participant must be non-null by now.
        final int eventId = appData.eventId;
        final String bibNumber = participant.getNumberString();
        final String apiUrl = AppSettings.buildApiUrl();

        return new EventResultsLoader(this, eventId, bibNumber, apiUrl);
    }

    @Override
    public final void onLoadFinished(Loader<RaceTracker> loader, RaceTracker data) {
        // A null result keeps the previous results and header untouched, but the countdown below
        // is still restarted.
        if (data != null) {
            dataLoaded = true;
            results = data;

            participant = results.getLeader();

            holder.update(participant.result);
            adapter.reload(results);
        }

        dismissProgressDialog(250);

        // Every completed load, successful or not, schedules the next refresh cycle.
        startCountdown();
    }

    @Override
    public final void onLoaderReset(Loader<RaceTracker> loader) {
        // Clears the list because the loader's data is no longer valid.
        adapter.reload(null);

        dismissProgressDialog(250);
    }
    /**
     * blinkPhase alternates the two images; blinking is true while a runnable chain is posted on
     * handler5.
     */
    public boolean blinkPhase = false;
    public boolean blinking = false;

    /**
     * The no-argument Handler is tied to the looper of the thread that creates the activity, so
     * the runnable updates views on that thread.
     */
    public final Handler handler5 = new Handler();

    public final Runnable blinkRunnable = new Runnable() {
        public void run() {

            if (App.getDayOffset() > 0) {
                // Each phase lasts 60000 / (value × 2) ms, so one on-off cycle takes 60 / value
                // seconds; a value of 60 gives 500 ms phases, and integer division makes 70 give
                // 428.
                long hrFrequencyMillis = 60 * 1000 / (App.getDayOffset() * 2);

                blinkPhase = !blinkPhase;

                if (blinkPhase) {
                    holder.hrOnImage.setVisibility(View.VISIBLE);
                    holder.hrOffImage.setVisibility(View.GONE);
                } else {
                    holder.hrOffImage.setVisibility(View.VISIBLE);
                    holder.hrOnImage.setVisibility(View.GONE);
                }

                handler5.postDelayed(this, hrFrequencyMillis);

                blinking = true;
            } else {
                // With a non-positive value the runnable shows the off image and does not repost
                // itself, ending the chain.
                holder.hrOffImage.setVisibility(View.VISIBLE);
                holder.hrOnImage.setVisibility(View.GONE);

                blinking = false;
            }
        }
    };

    // ---------------------------------------------------------
    // Header view holder
    // ---------------------------------------------------------

    public final class TrackerHolder {
        public final TextView timeView;
        public final TextView distanceView;
        public final TextView paceView;
        public final TextView paceKmhView;
        public final TextView hrView;
        public final ImageView hrOnImage;
        public final ImageView hrOffImage;

        public TrackerHolder(View rootView) {
            timeView = (TextView) rootView.findViewById(ViewIds.time_value);
            distanceView = (TextView) rootView.findViewById(ViewIds.distance_value);
            paceView = (TextView) rootView.findViewById(ViewIds.pace_value);
            paceKmhView = (TextView) rootView.findViewById(ViewIds.pace_kmh_value);
            hrView = (TextView) rootView.findViewById(ViewIds.hr_value);
            // These two lookups use the activity's findViewById, so they search the whole content
            // view rather than only rootView.
            hrOnImage = (ImageView) findViewById(ViewIds.hr_on_image);
            hrOffImage = (ImageView) findViewById(ViewIds.hr_off_image);
        }

        /**
         * Kind 2 shows live figures and starts or stops the blinking; every other kind shows
         * planned or final figures with the heart rate cleared to "-".
         */
        public final void update(TrackSession status) {
            // Kind 2 carries live tracking values
            if (status.getKind() == 2)
            {
                timeView.setText(status.getTimeText());
                distanceView.setText(status.formatDistance(false));
                paceView.setText(status.getPaceText());
                paceKmhView.setText(status.getSpeedText());

                if (App.getDayOffset() > 0) {
                    hrView.setText(String.format(Locale.US, "%d", App.getDayOffset()));
                    // The blinking flag prevents posting a second runnable chain, which would
                    // double the switching rate.
                    if (!blinking) {
                        handler5.postDelayed(blinkRunnable, 0);
                    }
                    return;
                }
                hrView.setText("-");
                // Nothing more to do when no blink chain is running; otherwise the chain is
                // removed and the off image restored.
                if (!blinking) {
                    return;
                }
                handler5.removeCallbacks(blinkRunnable);
                blinking = false;
                hrOffImage.setVisibility(View.VISIBLE);
                hrOnImage.setVisibility(View.GONE);
            }
            else
            {
                timeView.setText(status.getDisplayTime());
                // A planned distance of zero or less shows "0.00", the result of formatting 0 with
                // two decimals.
                distanceView.setText(status.getPlannedDistance() > 0 ? status.formatKm(false) : String.format(Locale.US, "%.02f", 0f));
                paceView.setText(status.getPaceText());
                paceKmhView.setText(status.getSpeedText());
                hrView.setText("-");
                hrOffImage.setVisibility(View.VISIBLE);
                hrOnImage.setVisibility(View.GONE);
            }
        }
    }
}
