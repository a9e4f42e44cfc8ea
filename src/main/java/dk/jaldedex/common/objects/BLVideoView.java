/*
 * A VideoView that logs analytics events when playback starts and pauses, using the
 * VideoPlayerActivity reached through its listener. The listener must be a VideoPlaybackListener,
 * as both overrides cast it to get the activity; with no listener nothing is logged. start sets
 * activity.startTime only when it is null and logs "media_playing" at 0. pause logs "media_paused"
 * with the seconds played and clears startTime, so repeated starts don't reset the clock and one
 * pause is logged per play.
 */
package dk.jaldedex.common.objects;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import dk.jaldedex.common.activities.VideoPlayerActivity;
import dk.jaldedex.common.activities.VideoPlaybackListener;

import app.results.util.AnalyticsLogger;
import app.results.util.DateUtils;

import java.util.Date;

public class BLVideoView extends VideoView {

    public BLVideoView.PlayPauseListener playPauseListener;

    public BLVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public BLVideoView(Context context) {
        super(context);
    }

    public BLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public final void pause() {
        super.pause();
        if (this.playPauseListener != null) {
            VideoPlayerActivity activity = ((VideoPlaybackListener) playPauseListener).activity;
            Date playStart = activity.startTime;
            // Log the seconds played since playback started
            if (playStart != null) {
                // Negated and scaled to seconds: a millisUntil of -2500 logs 2.5.
                AnalyticsLogger.logMedia("media_player", "media_paused",
                        -DateUtils.millisUntil(playStart) / 1000.0F, activity.videoId, activity.title);
                activity.startTime = null;
            }
        }
    }

    @Override
    public final void start() {
        super.start();
        if (this.playPauseListener != null) {
            VideoPlayerActivity activity = ((VideoPlaybackListener) playPauseListener).activity;
            if (activity.startTime == null) {
                activity.startTime = new Date();
                AnalyticsLogger.logMedia("media_player", "media_playing", 0.0, activity.videoId, activity.title);
            }
        }
    }

    public interface PlayPauseListener {

    }
}
