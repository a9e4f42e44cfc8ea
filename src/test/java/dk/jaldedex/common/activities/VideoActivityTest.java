/*
 * Drives the video screens through Robolectric: the tabbed list, the in-app player, the detail
 * screen and the media player screen. The tab list and the detail screen either start playback or
 * show a "No signal" alert, depending on the current time against the item's window. Player tests
 * reach into the video view's listeners to fake prepare, render and error events.
 * MediaPlayerActivity plays only once the player is prepared and has a nonzero size, so the test
 * drives its surface callbacks and size changes by hand.
 */
package dk.jaldedex.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import app.resources.ViewIds;
import app.results.MenuItem2;

import dk.jaldedex.common.objects.BLVideoView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import host.AppTest;

/** Video: the tabs of video_data, the player they open, and the two screens nothing starts. */
public class VideoActivityTest extends AppTest {

    private static final String CLIP = "http://localhost:8765/files/finish_1001.mp4";

    @Test
    public void tabInsideItsWindowPlaysAndTabOutsideShowsNoSignal() {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // The pager has three tabs; tab 1 lies inside its time window and tab 2 outside.
        assertEquals(3, videos.pagerAdapter.getCount());

        videos.viewPager.setCurrentItem(1);
        // idle lets the page change settle before the play click reads the current tab.
        shadowOf(Looper.getMainLooper()).idle();
        videos.onVideoPlayClick(null);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(CLIP, play.getStringExtra("dk.jaldedex.video_path"));

        videos.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        videos.onVideoPlayClick(null);
        // Outside the window nothing starts; the alert is posted, so it is read only after idle.
        assertNull(shadowOf(videos).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No signal", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void playerPlaysTheClipAndClosesBufferingWhenPlaying() {
        VideoPlayerActivity player = player();
        BLVideoView view = player.videoView;
        ShadowVideoView video = shadowOf(view);
        assertEquals(CLIP, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // startTime is set when playback starts and cleared on pause, as checked at the end.
        assertNotNull(player.startTime);
        Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());

        MediaPlayer mp = new MediaPlayer();
        // Preparing, then the rendering-start info event, closes the buffering dialog.
        video.getOnPreparedListener().onPrepared(mp);
        shadowOf(mp).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertFalse(buffering.isShowing());

        view.pause();
        assertNull(player.startTime);
    }

    @Test
    public void playerErrorClosesBufferingAndLeavesDefaultHandling() {
        VideoPlayerActivity player = player();
        Dialog buffering = ShadowDialog.getLatestDialog();
        boolean handled = shadowOf(player.videoView).getOnErrorListener()
                .onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO);
        // The listener closes the buffering dialog but returns false, so the platform's own error
        // handling still runs.
        assertFalse(handled);
        assertFalse(buffering.isShowing());
    }

    @Test
    public void videoDetailOpensTheClipOutsideOnlyInsideItsWindow() {
        MenuItem2 item = new MenuItem2("video", "Finish line camera", CLIP, "");
        // Started an hour ago with no end date, the item is inside its window, so play opens the
        // clip in an outside viewer with ACTION_VIEW.
        item.date = new Date(System.currentTimeMillis() - 3600000L);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("dk.jaldedex.video_data", item)).setup().get();
        assertEquals("Finish line camera", ((TextView) detail.findViewById(ViewIds.videoTitle)).getText().toString());
        detail.onVideoPlayClick(null);
        Intent out = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(CLIP, out.getDataString());

        // An end date one minute ago puts now outside the window, so the same click shows the
        // alert instead.
        detail.videoItem.endDate = new Date(System.currentTimeMillis() - 60000L);
        detail.onVideoPlayClick(null);
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No signal", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void mediaPlayerStartsOnceBothPreparedAndSized() {
        // Registers 60000 ms of media for the clip so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CLIP), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerActivity media = Robolectric.buildActivity(MediaPlayerActivity.class,
                new Intent().putExtra("dk.jaldedex.media_path", CLIP)).setup().get();
        SurfaceView surface = media.findViewById(ViewIds.surface);
        // Robolectric never creates the surface, so each registered callback is told by hand,
        // which starts the player setup.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(media.surfaceHolder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(media.prepared);

        // A 0 by 0 size does not start playback even though the player is prepared; a real size
        // does.
        media.onVideoSizeChanged(media.mediaPlayer, 0, 0);
        assertFalse(media.mediaPlayer.isPlaying());
        media.onVideoSizeChanged(media.mediaPlayer, 640, 360);
        assertTrue(media.mediaPlayer.isPlaying());
    }

    /** The player as the Finish camera tab's play button starts it. */
    private static VideoPlayerActivity player() {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        videos.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        videos.onVideoPlayClick(null);
        return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(videos).getNextStartedActivity()).setup().get();
    }
}
