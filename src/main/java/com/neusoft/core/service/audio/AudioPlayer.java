package com.neusoft.core.service.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays one sound at a time (voice prompts, notification sounds); a new sound stops the one
 * playing.
 */
public class AudioPlayer {

	private static AudioPlayer instance;
	private MediaPlayer mPlayer;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public void play(AssetFileDescriptor afd) {
		play(afd, null);
	}

	/** Plays an asset; the listener hears when it has played to the end. */
	public synchronized void play(AssetFileDescriptor afd, MediaPlayer.OnCompletionListener listener) {
		stop();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			start(listener);
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	/** Plays a sound file. */
	public synchronized void play(String path) {
		stop();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(path);
			start(null);
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	private void start(final MediaPlayer.OnCompletionListener listener) throws Exception {
		final MediaPlayer player = mPlayer;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				synchronized (AudioPlayer.this) {
					if (mPlayer == player) {
						stop();
					}
				}
				if (listener != null) {
					listener.onCompletion(mp);
				}
			}
		});
		player.prepare();
		player.start();
	}

	public synchronized void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
