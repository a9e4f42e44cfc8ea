/*
 * Drives the profile screens through Robolectric: each test builds an activity with setup(), works
 * its widgets as a user would, then checks the started intents, result codes, alert titles and the
 * profile kept in preferences. Sign-in, reset and refresh go to the test server, so the test waits
 * with waitFor until the answer lands. After clicks that post dialogs, idle runs the queued
 * main-looper work. State passes between steps through UserProfile's preferences and Profile.load,
 * so saving a profile mid-test changes what later screens in that test show.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.Wait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.ViewIds;
import app.results.Profile;
import app.results.UserProfile;

import dk.jaldedex.common.data.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppTest;

/** Sign in, profile view, the profile drawer and the participant's profile, on the stand-in server. */
public class ProfileScreensTest extends AppTest {

    @Test
    public void drawerProfileRowOpensLoginSignedOutAndViewSignedIn() {
        // setup() takes the drawer through create, start and resume, so its right-hand adapter is
        // filled before getView is called.
        ProfileDrawerActivity drawer = Robolectric.buildActivity(ProfileDrawerActivity.class).setup().get();
        ListView right = drawer.findViewById(ViewIds.right_drawer);
        // Position 1 is the profile row; building it with getView and clicking it runs the row's
        // handler without the ListView having to lay anything out.
        right.getAdapter().getView(1, null, right).performClick();
        ShadowActivity.IntentForResult login = shadowOf(drawer).getNextStartedActivityForResult();
        assertEquals(ProfileLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is started for a result with request code 100, the same code
        // participantSearchesAndSavesTheProfile hands back to onActivityResult.
        assertEquals(100, login.requestCode);

        // The drawer was built before this save, yet the same row now opens the view screen, so
        // the choice is made from preferences at click time.
        UserProfile.saveToPrefs(anna("0"));
        right.getAdapter().getView(1, null, right).performClick();
        assertEquals(ProfileViewActivity.class.getName(),
                shadowOf(drawer).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void signInWithStoredUserReturnsAndKeepsTheProfile() {
        ProfileLoginActivity login = signIn("anna.berg@example.com", "Marathon26");
        // The screen finishes only once the server's answer has arrived, so the result code is
        // read after isFinishing turns true.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The profile comes back in the result intent under this extra key; identityId is filled
        // from the server, since the form only held mail and password.
        UserProfile returned = shadowOf(login).getResultIntent().getParcelableExtra("dk.jaldedex.profile");
        assertEquals("ID4711AB", returned.identityId);
        // Sign-in also stores the profile, so a fresh load from preferences already carries the
        // user's full name.
        assertEquals("Anna Berg", UserProfile.loadFromPrefs().getFullName());
    }

    @Test
    public void wrongPasswordOrUnconfirmedMailSignsNobodyIn() {
        ProfileLoginActivity login = signIn("anna.berg@example.com", "Marathon27");
        // A wrong password ends in a "Login failed" alert and the screen stays open.
        waitFor(() -> alertTitle().equals("Login failed"));
        // A second login screen, for an account whose mail is unconfirmed; alertTitle reads only
        // the latest alert, so the wait now looks for the new title.
        signIn("jonas.holm@example.com", "Lakeside82");
        waitFor(() -> alertTitle().equals("Email not confirmed"));
        // Neither attempt finished the first screen or stored a complete profile.
        assertFalse(login.isFinishing());
        assertFalse(UserProfile.loadFromPrefs().isComplete());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        ProfileLoginActivity login = Robolectric.buildActivity(ProfileLoginActivity.class).setup().get();
        login.loginForm.resetButton.performClick();
        // The reset button posts its dialog; idle runs that work so EditTextDialog.current is set
        // before it is used.
        idle();
        EditTextDialog.current.editText1.setText("anna.berg@example.com");
        // The OK button sits in the dialog's own view tree, so it is found through getDialog
        // rather than through the activity.
        EditTextDialog.current.getDialog().findViewById(ViewIds.ok).performClick();
        waitFor(() -> alertTitle().equals("Email sent"));
    }

    @Test
    public void profileViewRefreshesFromServerAndLogsOut() {
        UserProfile.saveToPrefs(anna("0"));
        ProfileViewActivity view = Robolectric.buildActivity(ProfileViewActivity.class).setup().get();
        TextView phone = view.findViewById(ViewIds.profile_phone);
        // The stored phone is "0", so the server's number appearing shows the refresh happened;
        // the team name comes from that same answer.
        waitFor(() -> phone.getText().toString().equals("+4520304050"));
        assertEquals("Marathon Crew", ((TextView) view.findViewById(ViewIds.profile_team)).getText().toString());

        // Logout acts at once: it finishes with RESULT_OK and clears the stored profile without
        // any wait.
        view.profileViews.logoutButton.performClick();
        assertTrue(view.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertFalse(UserProfile.loadFromPrefs().isComplete());
    }

    @Test
    public void participantSearchesAndSavesTheProfile() {
        // The home screen's profile button starts the choice with no extras.
        SimpleProfileSelectActivity select = Robolectric.buildActivity(SimpleProfileSelectActivity.class).setup().get();
        // The click handler is called directly with no view; it starts the search for a result,
        // and that intent is reused to build the search screen.
        select.onParticipantButtonClick(null);
        SearchProfileActivity search = Robolectric.buildActivity(SearchProfileActivity.class,
                shadowOf(select).getNextStartedActivityForResult().intent).setup().get();

        search.searchText.setText("Berg");
        waitFor(() -> search.adapter.getCount() > 0);
        // Clicking the first row of the wrapped list opens a confirm dialog; idle shows it before
        // its positive button is pressed.
        search.listView.getWrappedList().performItemClick(null, 0, 0);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(search.isFinishing());
        // Confirming stores the chosen participant as profile 0 with role 2.
        Profile saved = Profile.load(0);
        assertEquals(2, saved.role);
        assertEquals("Anna Berg", saved.name);
        // Separately built activities get no result delivered by Robolectric, so the search's
        // result is fed back by hand under code 100; the choice screen then finishes with event
        // 1001 selected.
        select.onActivityResult(100, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(select.isFinishing());
        assertEquals(1001, App.getSelectedEventId());
    }

    @Test
    public void eachNewQueryIsSearchedAgain() {
        // The search screen takes its event from App.eventStore, so it is set before the screen is
        // built.
        App.eventStore = App.getEventData().findEventById(1001);
        SearchProfileActivity search = Robolectric.buildActivity(SearchProfileActivity.class).setup().get();
        search.searchText.setText("Zzzz");
        // A query with no match shows a toast; the next text change must start a fresh search
        // instead of reusing this empty answer.
        waitFor(() -> "No results found.".equals(ShadowToast.getTextOfLatestToast()));
        search.searchText.setText("Holm");
        waitFor(() -> search.adapter.getCount() > 0);
        assertEquals("Jonas Holm", search.participants.get(0).getFullNameText());
    }

    /**
     * Fills in and submits the form on a new login screen and returns it without waiting, so
     * callers wait for whichever outcome they expect.
     */
    private static ProfileLoginActivity signIn(String email, String password) {
        ProfileLoginActivity login = Robolectric.buildActivity(ProfileLoginActivity.class).setup().get();
        login.loginForm.emailField.setText(email);
        login.loginForm.passwordField.setText(password);
        login.loginForm.loginButton.performClick();
        return login;
    }

    /**
     * Builds a validated profile of the stored test user with the given phone; tests pass "0" so a
     * number from the server can be told apart.
     */
    private static UserProfile anna(String phone) {
        UserProfile p = new UserProfile();
        p.recordId = 4711;
        p.identityId = "ID4711AB";
        p.email = "anna.berg@example.com";
        p.memberId = "M-1001";
        p.firstName = "Anna";
        p.lastName = "Berg";
        p.cellPhone = phone;
        p.validated = true;
        return p;
    }

    /**
     * Gives "" when no alert has been shown or it has no title, so waitFor conditions can call
     * equals with no null check.
     */
    private static String alertTitle() {
        ShadowAlertDialog latest = ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return latest == null || latest.getTitle() == null ? "" : latest.getTitle().toString();
    }

    /**
     * Runs every task already queued on the paused main looper, such as dialogs posted by clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background loaders and tasks work, until the condition holds. */
}
