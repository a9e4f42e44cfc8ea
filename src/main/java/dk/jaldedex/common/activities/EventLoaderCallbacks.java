/*
 * Supplies the loaders that fetch event lists for ULEventsActivity and feeds their results back
 * into that activity. Loader id 2 fetches online-entry events into registrationEvents, and every
 * other id fetches the general event list into nearMeEvents. When a near-me list arrives while the
 * activity holds a pending eventId from its launch intent, the matching event is put into App's
 * static fields and its result or menu screen opens at once. The pending ids and message are then
 * cleared so they act only once. Each finish or reset refreshes the pager and dismisses the
 * progress dialog that onCreateLoader may have shown.
 */
package dk.jaldedex.common.activities;

import androidx.loader.content.Loader;

import android.content.Intent;
import android.os.Bundle;

import dk.jaldedex.common.data.App;

import app.results.AppSettings;
import app.results.Event;
import app.results.EventList;
import app.results.EventListLoader2;

import app.results.util.RemoteConfigHelper;

import app.resources.AnimRes;
import app.resources.ConfigKeys;
import app.resources.StringIds;

import androidx.loader.app.LoaderManager;

/**
 * Bound to one activity, which creates it as a field and passes itself, so results are written
 * into that instance's fields rather than into ULEventsActivity.currentInstance.
 */
public final class EventLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private final ULEventsActivity activity;

    public EventLoaderCallbacks(ULEventsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader onCreateLoader(int i, Bundle args) {
        ULEventsActivity current = ULEventsActivity.currentInstance;
        final ULEventsActivity that = activity;

        String url;

        // Id 2 is the registration list; any other id, including the 1 that ULEventsActivity
        // passes to initLoader and restartLoader, takes the near-me branch.
        if (i == 2) {
            // The progress dialog appears only while the target list is still empty, so a refresh
            // over events already on screen loads without covering them.
            if (that.registrationEvents.events.size() == 0) {
                that.showProgressDialog(that.getString(StringIds.events_loading_message));
            }

            // The format begins with '&', so it relies on buildApiUrl returning a URL that already
            // carries a query string; the company value is read from remote config under
            // UL_COMPANY.
            url = String.format("%s&method=eventlist_onlineentries&eventlist=true&company=%s", AppSettings.buildApiUrl(), RemoteConfigHelper.getString("UL_COMPANY"));
            return new EventListLoader2(that, url);

        }else{
            if (that.nearMeEvents.events.size() == 0) {
                that.showProgressDialog(that.getString(StringIds.events_loading_message));
            }

            url = EventList.buildEventListUrl();
            App app = App.instance;
            return new EventListLoader2(that, url);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        EventList eventList = (EventList) data;
        final ULEventsActivity that = activity;

        // A null result skips every data update but still reaches the dialog dismissal below.
        if (eventList != null) {
            if (loader.getId() == 2) {
                that.registrationEvents = eventList;
            } else {
                that.nearMeEvents = eventList;

                // An eventId above zero means the activity was launched to open one event; it is
                // looked up only in the freshly loaded near-me list.
                if (that.eventId > 0) {
                    Event foundEvent = that.nearMeEvents.findEventById(that.eventId);
                    if (foundEvent != null) {
                        EventList eventlist = new EventList();
                        eventlist.addEvent(foundEvent);
                        // The next screen reads its event from these static App fields, so they
                        // are filled before startActivity.
                        App.eventData = eventlist;
                        App.eventStore = foundEvent;

                        final boolean enableEventMenu = that.getResources().getBoolean(ConfigKeys.config_enableEventMenu);

                        Intent intent;
                        // The menu screen needs the config flag, a venue with at least one item
                        // and no entryId; for example eventId 42 with entryId 7 opens
                        // ResultActivity even when the venue has items.
                        if (enableEventMenu && foundEvent.venue != null && foundEvent.venue.items.size() > 0 && that.entryId == 0) {
                            intent = new Intent(that, MenuBarActivity.class);
                        } else {
                            intent = new Intent(that, ResultActivity.class);
                        }

                        // The pending message and entry id travel with the intent so the opened
                        // screen can act on them.
                        if (that.message != null) {
                            intent.putExtra("dk.jaldedex.message", that.message);
                        }

                        if (that.entryId > 0) {
                            intent.putExtra("dk.jaldedex.extra_participant_id", that.entryId);
                        }

                        intent.putExtra("dk.jaldedex.navigation.drawer", false);
                        that.startActivity(intent);
                        that.overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
                        that.launchedActivity = true;

                        // unset data so that we don't trigger it next time the activity is opened
                        that.eventId = 0;
                        that.entryId = 0;
                        that.message = null;
                    } else {
                        that.eventId = that.eventId;
                    }
                }
            }

            // notifyDataSetChanged makes the adapter's getItemPosition hand the new lists to each
            // existing tab fragment.
            that.pagerAdapter.notifyDataSetChanged();
        }

        ULEventsActivity current = ULEventsActivity.currentInstance;

        // The dialog is dismissed whether or not data arrived, so a failed load does not leave it
        // showing.
        that.dismissProgressDialog(250);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        final ULEventsActivity that = activity;
        // On reset the activity keeps its last lists; only the tabs are refreshed and the dialog
        // closed.
        that.pagerAdapter.notifyDataSetChanged();
        that.dismissProgressDialog(250);
    }
}
