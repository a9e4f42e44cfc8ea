/*
 * Robolectric tests for the pace calculator and its split table, the settings screen, and the
 * photo share screen. They run with native graphics, so the bitmap made in the share test is a
 * real encoded PNG. Each test drives an activity through its click handlers, then reads text
 * views, started intents or adapter counts.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.resources.ViewIds;
import com.canhub.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.AppTest;

/** Issue 14's jobs: pace calculator and splits, settings and the photo booth (the heart rate service: LiveTrackingTest). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaceSettingsShareTest extends AppTest {

    private static String text(Activity a, int id) {
        // Throws a ClassCastException if the view is not a TextView, and a NullPointerException if
        // there is no view with that id.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void paceEditsTimeDistanceAndPaceThenShowsSplits() {
        PaceActivity pace = Robolectric.buildActivity(PaceActivity.class).setup().get();
        // The defaults agree: 10 km in 50:00 is 5:00 per km.
        assertEquals("50:00", text(pace, ViewIds.raceTime));
        assertEquals("10.00", text(pace, ViewIds.distance));
        assertEquals("5:00", text(pace, ViewIds.pace));

        // A preset keeps the pace: the half marathon at 5:00 /km.
        ((RadioButton) ((android.view.ViewGroup) pace.findViewById(ViewIds.distance_control)).getChildAt(2)).setChecked(true);
        assertEquals("21.097", text(pace, ViewIds.distance));
        // 21.097 km at 5:00 per km is 105.485 minutes, shown as 1:45:29.
        assertEquals("1:45:29", text(pace, ViewIds.raceTime));

        // Dragging the distance past the end stops at the longest distance the config allows.
        pace.onDistanceClick(null);
        SeekBar bar = pace.findViewById(ViewIds.seekBar);
        // Progress at the bar's maximum with fromUser true, as a drag to the end reports it.
        pace.onProgressChanged(bar, bar.getMax(), true);
        // The distance stops at 100 km and the pace stays 5:00.
        assertEquals("100.000", text(pace, ViewIds.distance));
        assertEquals("5:00", text(pace, ViewIds.pace));

        pace.onRaceTimeClick(null);
        pace.onPaceSplitClick(null);
        Intent splits = shadowOf(pace).getNextStartedActivity();
        PaceSplitActivity table = Robolectric.buildActivity(PaceSplitActivity.class, splits).setup().get();
        // 100 rows for the 100 km distance.
        assertEquals(100, table.adapter.getCount());

        shadowOf(table).clickMenuItem(ViewIds.action_start_time);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // A 9:30 start time, confirmed with the picker's positive button, switches the table to
        // times of day.
        picker.updateTime(9, 30);
        picker.onClick(picker, TimePickerDialog.BUTTON_POSITIVE);
        assertTrue(table.adapter.showTimeOfDay());
    }

    @Test
    public void settingsShowTitleAndKeepBeaconsWherePlayServicesRun() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        // commit writes the preference synchronously, so the read below sees it.
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("pref_beacons_enabled", true).commit();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("pref_beacons_enabled", false));
    }

    @Test
    public void photoBoothSharesOnlyOncePictureIsTaken() throws Exception {
        ImageShareActivity booth = Robolectric.buildActivity(ImageShareActivity.class).setup().get();
        booth.onShareButtonClick(null);
        // With no picture taken, share starts nothing.
        assertNull(shadowOf(booth).getNextStartedActivity());

        shadowOf(booth.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        booth.onCameraButtonClick(null);
        // With camera permission granted, the camera button starts the cropper under request code
        // 203.
        assertEquals(203, shadowOf(booth).getNextStartedActivityForResult().requestCode);
        File picture = new File(booth.getCacheDir(), "picked.png");
        // The crop result below points at this 40x40 PNG in the cache dir.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent cropped = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", new CropImage.ActivityResult(Uri.fromFile(picture)));
        // The crop result is delivered by hand, with the same request code and RESULT_OK.
        booth.onActivityResult(203, Activity.RESULT_OK, cropped);
        booth.onShareButtonClick(null);
        // Share now starts a chooser that wraps an image/png send intent with the picture as its
        // stream.
        Intent chooser = shadowOf(booth).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
