/*
 * Spectator choice builds and saves a profile on the spot. The participant path opens a search
 * screen under request code 100, and onActivityResult passes on the Profile that screen returns.
 * Both paths update App's selected event id before finishing. An entry_id extra skips the choice
 * and runs the participant path straight from onCreate.
 */
package dk.jaldedex.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.results.Profile;

import dk.jaldedex.common.data.App;

/**
 * Lets the user choose spectator or participant. The chosen Profile is returned with RESULT_OK
 * under the "dk.jaldedex.profile" extra.
 */
public class SimpleProfileSelectActivity extends BaseActivity {

    public int entryId = 0;
    public boolean multiEvent = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupContentView(LayoutRes.profile_select_activity);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            multiEvent = bundle.getBoolean("dk.jaldedex.multi_event", false);

            entryId = bundle.getInt("dk.jaldedex.entry_id", 0);
            // A preset entry goes straight to the participant path. With no network it stops at
            // the alert and the choice stays on screen.
            if (entryId > 0) {
                onParticipantButtonClick(null);
            }
        }
    }

    public void onSpectatorButtonClick(View view) {
        // A spectator profile for the configured event, saved before it is returned.
        Profile profile = new Profile(1, App.getConfig().eventId);
        Profile.save(profile);
        App.setSelectedEventId(profile.eventId);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("dk.jaldedex.profile", profile);
        setResult(Activity.RESULT_OK, returnIntent);
        // The result is set before finishing so the caller receives it.
        super.onBackPressed();
    }

    public void onParticipantButtonClick(View view) {
        // Both search targets need the network, so without a connection only an alert is shown.
        if (!isNetworkConnected()) {
            showAlertResource(StringIds.app_no_network_alert_title, StringIds.app_no_network_alert_message, "app_no_network_alert");
            return;
        }

        Intent intent;
        if (multiEvent) {
            intent = new Intent(getApplicationContext(), EventBarActivity.class);
            // The event list opens in search mode so the user first picks an event.
            intent.putExtra("dk.jaldedex.search_mode", true);
        } else {
            // SearchProfileActivity reads App.eventStore, so it must be loaded before starting
            // that screen.
            App.getEventData();
            App.eventStore = App.eventData.findEventById(App.getConfig().eventId);
            intent = new Intent(getApplicationContext(), SearchProfileActivity.class);
            intent.putExtra("dk.jaldedex.event_id", App.getConfig().eventId);
            intent.putExtra("dk.jaldedex.navigation.drawer", false);
            // The entry id is forwarded once and then cleared, so a later tap on the participant
            // button opens a normal search.
            if (entryId > 0) {
                intent.putExtra("dk.jaldedex.entry_id", entryId);
                entryId = 0;
            }
        }
        startActivityForResult(intent, 100);
        overridePendingTransition(AnimRes.fade_in, AnimRes.hold);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a cancelled search leave this screen open for another choice.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Profile profile = (Profile) data.getParcelableExtra("dk.jaldedex.profile");
            // The selected event follows the profile's event, which the search screen set from the
            // chosen event id.
            App.setSelectedEventId(profile.eventId);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("dk.jaldedex.profile", profile);
            setResult(Activity.RESULT_OK, returnIntent);
            super.onBackPressed();
        }
    }
}
