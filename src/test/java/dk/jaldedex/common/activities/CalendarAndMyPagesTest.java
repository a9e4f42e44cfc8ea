/*
 * Drives the calendar, home calendar, offers, registrations and workouts screens through
 * Robolectric, using the data served for the AppTest base. Loads run asynchronously, so each check
 * waits with waitFor until the screen's adapter or loading flags settle. signIn goes through the
 * real login screen, so later screens find a stored profile. fragment finds the matching pager
 * page, and start checks where an intent points before building that activity. Clicks are
 * simulated by calling onItemClick or performClick directly, and the started intents are read back
 * from the shadows.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static host.Wait.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.resources.ViewIds;
import app.results.AppConfig;
import app.results.Event;
import app.results.UserProfile;
import app.ui.CalendarFragment;
import app.ui.CalendarListFragment;
import app.ui.MyEventsFragment;
import app.ui.WorkoutFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppTest;

/** Calendar, home calendar, offers, registrations and workouts on the stand-in server's data. */
public class CalendarAndMyPagesTest extends AppTest {

    @Test
    public void calendarRowOpensItsDetailWhoseInfoOpensTheLink() {
        // Both the extra's key and its value are the schedule file name.
        Intent menu = new Intent().putExtra("program_data.xml", "program_data.xml");
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, menu).setup().get();
        // The programme gives two day pages.
        assertEquals(2, calendar.pagerAdapter.getCount());
        // fragment waits until the Saturday page exists with a view, then returns it.
        CalendarListFragment day = fragment(calendar, CalendarListFragment.class, f -> f.programGroup.name.equals("Saturday"));
        // The parent and view are passed as null, so the click handling only needs the position.
        // Position 1 is the second row.
        day.onItemClick(null, null, 1, 1);

        Intent detailIntent = shadowOf(calendar).getNextStartedActivity();
        CalendarDetailActivity detail = start(CalendarDetailActivity.class, detailIntent);
        assertEquals("Course talk", ((TextView) detail.findViewById(ViewIds.event_title)).getText().toString());
        // No registration id in the programme: the register button stays off.
        assertFalse(detail.findViewById(ViewIds.event_register_button).isEnabled());
        // The info button starts a web page whose URL comes from the programme row.
        detail.findViewById(ViewIds.event_info_button).performClick();
        assertEquals("http://localhost:8765/files/course.html",
                shadowOf(detail).getNextStartedActivity().getStringExtra("dk.jaldedex.url_string"));
    }

    @Test
    public void aScheduleThatCannotBeReadClosesTheCalendar() throws Exception {
        // A truncated XML schedule is written where the calendar reads its file. Because it cannot
        // be parsed, the activity finishes during setup.
        File dir = AppConfig.getDownloadDir(RuntimeEnvironment.getApplication());
        dir.mkdirs();
        Files.writeString(new File(dir, "program_data.xml").toPath(), "<CONTENT><LANGUAGE>");
        Intent menu = new Intent().putExtra("program_data.xml", "program_data.xml");
        assertTrue(Robolectric.buildActivity(CalendarActivity.class, menu).setup().get().isFinishing());
    }

    @Test
    public void homeCalendarShowsTaggedEventsAndTheSignedInUsersStatus() {
        // Signing in first stores the profile that the home calendar reads for the user's status.
        signIn("anna.berg@example.com", "Marathon26");
        HomeCalendarActivity home = Robolectric.buildActivity(HomeCalendarActivity.class).setup().get();
        // The home calendar has several CalendarFragment pages, and the one tagged "Event" is
        // picked.
        CalendarFragment events = fragment(home, CalendarFragment.class, f -> f.eventTag.equals("Event"));
        // Events, discounts and registrations load apart; the tab shows them merged.
        waitFor(() -> events.adapter.getCount() == 1 && ((Event) events.adapter.getItem(0)).statusCode == 1);
        assertEquals("Harbour City Marathon", ((Event) events.adapter.getItem(0)).title);

        // Tapping the first event starts the home calendar detail for it.
        events.onItemClick(null, null, 0, 0);
        HomeCalendarDetailActivity detail = start(HomeCalendarDetailActivity.class, shadowOf(home).getNextStartedActivity());
        // Anna's registration (a bookmark) wins over the event's closed entry.
        assertEquals("Registered", ((Button) detail.findViewById(ViewIds.event_register_button)).getText().toString());
    }

    @Test
    public void signedOutTrainingTabOpensTheTeamsPage() {
        HomeCalendarActivity home = Robolectric.buildActivity(HomeCalendarActivity.class).setup().get();
        // Page 3 is the training tab. Any WorkoutFragment is accepted because only one page of
        // that class is expected.
        home.viewPager.setCurrentItem(3);
        WorkoutFragment training = fragment(home, WorkoutFragment.class, f -> true);
        waitFor(() -> training.adapter.getCount() > 0);

        // Signed out, the first training row opens a web view instead of a team screen.
        training.onItemClick(null, null, 0, 0);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://localhost:8765/files/event_info.html", page.getStringExtra("dk.jaldedex.url_string"));
    }

    @Test
    public void signedOutOffersListTheDiscountedEventsAndNothingRegistered() {
        MyEventsActivity offers = Robolectric.buildActivity(MyEventsActivity.class).setup().get();
        // eventType 2 is the offers tab and eventType 1 is the registered tab.
        MyEventsFragment open = fragment(offers, MyEventsFragment.class, f -> f.eventType == 2);
        MyEventsFragment registered = fragment(offers, MyEventsFragment.class, f -> f.eventType == 1);
        // Each tab loads through its own loaders, so both tabs are filled.
        waitFor(() -> open.adapter.getCount() == 2 && !open.openEventsLoading && !open.registeredEventsLoading
                && !registered.openEventsLoading && !registered.registeredEventsLoading);
        assertEquals("Spring Trail Challenge", ((Event) open.adapter.getItem(1)).title);
        // With no signed-in user, the registered tab stays empty once its loads finish.
        assertEquals(0, registered.adapter.getCount());
    }

    @Test
    public void registrationsListTheSignedInUsersComingEvents() {
        signIn("anna.berg@example.com", "Marathon26");
        MyRegistrationsActivity mine = Robolectric.buildActivity(MyRegistrationsActivity.class).setup().get();
        // Registrations and results load separately, so both flags must clear before the count is
        // stable.
        waitFor(() -> !mine.loadingRegistrations && !mine.loadingResults);
        assertEquals(2, mine.adapter.getCount());

        mine.onItemClick(null, null, 0, 0);
        HomeCalendarDetailActivity detail = start(HomeCalendarDetailActivity.class, shadowOf(mine).getNextStartedActivity());
        assertEquals("Harbour City Marathon", ((TextView) detail.findViewById(ViewIds.event_title)).getText().toString());
    }

    @Test
    public void workoutsSetTheChosenTeamAsFavourite() {
        signIn("anna.berg@example.com", "Marathon26");
        MyWorkoutsActivity workouts = Robolectric.buildActivity(MyWorkoutsActivity.class).setup().get();
        // The list is filled asynchronously. Two teams are expected.
        waitFor(() -> workouts.workouts.size() == 2);
        // Anna's favourite team comes first; choosing another and the heart stores it on the server.
        assertEquals("Marathon Crew", workouts.getSelectedWorkout().name);
        // Choosing the first team is applied through the spinner's listener, so the next line
        // waits for selectedIndex to follow.
        workouts.spinner.setSelection(0);
        waitFor(() -> workouts.selectedIndex == 0);
        // The favourite is only stored after the server replies, so the next line polls the saved
        // profile.
        chooseFavourite(workouts);
        waitFor(() -> UserProfile.loadFromPrefs().preferredWorkoutId == 1);
        assertEquals("Morning Movers", UserProfile.loadFromPrefs().preferredWorkoutName);
    }

    @Test
    public void signedOutFavouriteIsRefusedAndNotStored() {
        MyWorkoutsActivity workouts = Robolectric.buildActivity(MyWorkoutsActivity.class).setup().get();
        waitFor(() -> workouts.workouts.size() == 2);
        chooseFavourite(workouts);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your favourite team could not be updated.", ShadowToast.getTextOfLatestToast());
        // −1 means no favourite team is stored.
        assertEquals(-1, UserProfile.loadFromPrefs().preferredWorkoutId);
    }

    /** Signs in on the app's login screen, which stores the profile when the server accepts it. */
    private static void signIn(String email, String password) {
        // Each call builds a new login screen, and its form fields are filled as a user would.
        ProfileLoginActivity login = Robolectric.buildActivity(ProfileLoginActivity.class).setup().get();
        login.loginForm.emailField.setText(email);
        login.loginForm.passwordField.setText(password);
        login.loginForm.loginButton.performClick();
        // Success finishes the login screen, and a refusal shows an alert. A ProgressDialog is
        // also an AlertDialog and is shown while waiting, so it is excluded.
        waitFor(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    private static void chooseFavourite(MyWorkoutsActivity workouts) {
        // Selecting the heart menu item opens a confirmation dialog.
        workouts.onOptionsItemSelected(workouts.favoriteItem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button confirms the choice.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Checking the intent's target first means a wrong screen fails here with a clear message.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The pager's page of the given class that matches. */
    private static <T extends Fragment> T fragment(Activity activity, Class<T> cls, Predicate<T> which) {
        // The page list is read again each time, because pages are attached while the pager lays
        // out.
        waitFor(() -> pages(activity, cls).stream().anyMatch(which));
        return pages(activity, cls).stream().filter(which).findFirst().get();
    }

    private static <T extends Fragment> List<T> pages(Activity activity, Class<T> cls) {
        List<T> found = new ArrayList<>();
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only fragments that already have a view count, so the caller gets pages that are on
            // screen.
            if (cls.isInstance(f) && f.getView() != null) {
                found.add(cls.cast(f));
            }
        }
        return found;
    }

}
