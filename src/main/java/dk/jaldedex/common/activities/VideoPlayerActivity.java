/*
 * Plays the video whose path arrives in the intent extras, using a BLVideoView with a standard
 * MediaController. A buffering dialog is shown until PreparedListener's info handler dismisses it
 * or an error does. Errors log the decoded MediaPlayer codes and report a media_error analytics
 * event, and onPause reports media_paused. Both events carry the seconds since startTime, which
 * onPause clears.
 */
package dk.jaldedex.common.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;

import androidx.core.content.ContextCompat;

import dk.jaldedex.common.objects.BLVideoView;

import java.util.Date;

import app.resources.ColorResources;
import app.resources.LayoutRes;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;

import text.StringUtils;

public class VideoPlayerActivity extends Activity {
    public BLVideoView videoView;
    public String title;
    public String path;
    public String videoId;

    public Date startTime;

    public int seekTo = 0;

    private ProgressDialog bufferingDialog;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Draw the status bar in black
        int black = ColorResources.black;
        Window window = getWindow();
        // setStatusBarColor only takes effect once FLAG_TRANSLUCENT_STATUS is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, black));
        setContentView(LayoutRes.video_player);

        Bundle extras = getIntent().getExtras();
        // path defaults to empty, and title and videoId both fall back to the sanitized path.
        path = extras.getString("dk.jaldedex.video_path", "");
        title = extras.getString("dk.jaldedex.video_title", StringUtils.sanitize(path));
        videoId = extras.getString("dk.jaldedex.video_id", StringUtils.sanitize(path));

        seekTo = extras.getInt("dk.jaldedex.video_seek_to", 0);

        // Indeterminate and cancelable; the dialog is also stored in a field so onDestroy can
        // dismiss it if it is still showing.
        final ProgressDialog dialog = ProgressDialog.show(VideoPlayerActivity.this,
                getString(StringIds.video_buffering_title),
                getString(StringIds.video_buffering_message), true, true);
        bufferingDialog = dialog;

        videoView = (BLVideoView) findViewById(ViewIds.videoView);

        Uri video = Uri.parse(path);
        videoView.setVideoURI(video);

        videoView.setMediaController(new MediaController(this));

        // The seek is requested before playback starts and only for positive offsets; 0 plays from
        // the beginning.
        if (seekTo > 0) {
            videoView.seekTo(seekTo);
        }

        videoView.setOnPreparedListener(new PreparedListener(dialog));
        // arg1 is the what code and arg2 the extra code of the MediaPlayer error callback.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
                String.format("MediaPlayer.onError: %d / %d", arg1, arg2);

                dialog.dismiss();

                String s1;
                switch (arg1) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        s1 = "unknown media playback error";
                        break;
                    // Server death writes its own log line, then falls through to the generic
                    // message.
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        Log.e("VideoPlayerActivity", "server connection died");
                        // falls through
                    default:
                        s1 = "generic audio playback error";
                        break;
                }

                Log.e("VideoPlayerActivity", s1);

                String s2;
                switch (arg2) {
                    case MediaPlayer.MEDIA_ERROR_IO:
                        s2 = "IO media error";
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        s2 = "media error, malformed";
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        s2 = "media timeout error";
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        s2 = "unsupported media content";
                        break;
                    default:
                        s2 = "unknown playback error";
                        break;
                }

                Log.e("VideoPlayerActivity", s2);

                // millisUntil of a past date is negative, so negating it gives elapsed time: a
                // start 12000 ms ago reports 12.0 seconds, and 0 is reported when startTime is
                // null.
                AnalyticsLogger.logMedia(
                        "media_player",
                        "media_error",
                        startTime != null
                                ? -DateUtils.millisUntil(startTime) / 1000f
                                : 0d,
                        videoId,
                        title
                );

                // Returning false reports the error as not handled by this listener.
                return false;
            }
        });

        videoView.setPlayPauseListener(new VideoPlaybackListener(this));

        videoView.start();
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Logs only while a start time is set; clearing it means a second pause without a new
        // start logs nothing.
        if (startTime != null) {
            AnalyticsLogger.logMedia(
                    "media_player",
                    "media_paused",
                    -DateUtils.millisUntil(startTime) / 1000f,
                    videoId,
                    title
            );

            startTime = null;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Dismisses the buffering dialog only if it is still on screen when the activity is
        // destroyed.
        if (bufferingDialog != null && bufferingDialog.isShowing()) {
            bufferingDialog.dismiss();
        }
        super.onDestroy();
    }
}
