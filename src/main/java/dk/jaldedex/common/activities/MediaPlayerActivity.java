/*
 * Plays a media file, given by path in an extra, onto a SurfaceView. The player is created and
 * prepared when the surface is created. It is released on pause and on destroy, which also reset
 * the size and prepared flags. Playback starts only after both onPrepared and a valid
 * onVideoSizeChanged have arrived, from whichever comes last, once the surface is fixed to the
 * video size.
 */
package dk.jaldedex.common.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class MediaPlayerActivity extends BaseDrawerActivity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
		SurfaceHolder.Callback {

	public MediaPlayer mediaPlayer;
	public String mediaPath;
	public SurfaceHolder surfaceHolder;

	public int videoWidth;
	public int videoHeight;
	/**
	 * sizeKnown and prepared together gate start(); both are reset whenever the player is created
	 * or released.
	 */
	public boolean sizeKnown;
	public boolean prepared;

	public MediaPlayerActivity() {
		sizeKnown = false;
		prepared = false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupContentView(LayoutRes.media_player);

		SurfaceView view = (SurfaceView) findViewById(ViewIds.surface);
		surfaceHolder = view.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// getExtras() must be non-null; a missing path key gives an empty string.
		mediaPath = this.getIntent().getExtras().getString("dk.jaldedex.media_path", "");
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		sizeKnown = false;
	}

	@Override
	public final void onPause() {
		super.onPause();

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		sizeKnown = false;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		prepared = true;
		// Starts only when the size is already known; otherwise onVideoSizeChanged starts
		// playback.
		if (sizeKnown) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			mediaPlayer.start();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder surfaceholder) {
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		sizeKnown = false;

		try {
			// Any exception from creating, preparing or configuring the player is only logged.
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(mediaPath);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepare();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		} catch (Exception e) {
			Log.e("MediaPlayer", "error: " + e.getMessage(), e);
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero width or height is logged and ignored, so it neither marks the size known nor
		// starts playback.
		if (width == 0 || height == 0) {
			Log.e("MediaPlayer", "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}

		sizeKnown = true;
		videoWidth = width;
		videoHeight = height;

		// Starts only if preparation has already finished; otherwise onPrepared starts playback.
		if (prepared) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			mediaPlayer.start();
		}
	}

}
