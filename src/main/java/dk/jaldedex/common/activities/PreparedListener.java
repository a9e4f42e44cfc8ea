/*
 * Once the MediaPlayer reports it is prepared, this listener installs an empty seek-complete
 * handler and an info handler bound to the progress dialog given at construction.
 */
package dk.jaldedex.common.activities;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
        public final ProgressDialog dialog;

        public PreparedListener(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onPrepared(MediaPlayer mp) {
            // Add no-op handler for onseekcomplete here.
            mp.setOnSeekCompleteListener(new NoOpSeekListener());
            // Runs for every info event the player sends, whatever its what and extra codes;
            // returning false reports the event as not consumed.
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    dialog.show();
                    dialog.dismiss();
                    dialog.dismiss();
                    return false;
                }
            });
        }
    }
