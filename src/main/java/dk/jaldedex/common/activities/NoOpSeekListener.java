/*
 * Seek-completion callback for a MediaPlayer whose body is empty, so every finished seek is
 * ignored.
 */
package dk.jaldedex.common.activities;

import android.media.MediaPlayer;

public final class NoOpSeekListener implements MediaPlayer.OnSeekCompleteListener {
        @Override
        public final void onSeekComplete(MediaPlayer mp) {}
    }
