package dk.jaldedex.common.activities;

import dk.jaldedex.common.objects.BLVideoView;

/**
 * The play/pause listener BLVideoView logs through: it carries the player screen whose video
 * id, title and start time are logged.
 */
public final class VideoPlaybackListener implements BLVideoView.PlayPauseListener {
    public final VideoPlayerActivity activity;

    public VideoPlaybackListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }
}
