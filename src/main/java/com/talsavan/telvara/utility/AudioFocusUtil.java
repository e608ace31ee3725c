/*
 * Requests and releases music-stream audio focus through one AudioManager that is fetched once, at
 * class load, from the Application context. The result of each request is only logged, so callers
 * learn of later focus changes only through the listener they pass.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.media.AudioManager;

import com.telvara.tatalib.util.LogUtil;
import com.talsavan.telvara.Application;

public class AudioFocusUtil {

	private static AudioManager audioManager;
	static {
		// Runs on first use of the class, so Application.getInstance() must already be set by
		// then.
		audioManager = (AudioManager) Application.getInstance()
				.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void requestFocus() {
		int result = audioManager.requestAudioFocus(null,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			LogUtil.logInfoTagged("AudioManagerUtil",
					"request audio manager granted");
		} else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
			LogUtil.logInfoTagged("AudioManagerUtil",
					"request audio manager failed");
		}
	}

	public static void requestFocus(
			AudioManager.OnAudioFocusChangeListener listener) {
		// A null listener makes this call do nothing; no focus is requested.
		if (listener != null) {
			int result = audioManager.requestAudioFocus(listener,
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				LogUtil.logInfoTagged("AudioManagerUtil",
						"request audio manager granted");
			} else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
				LogUtil.logInfoTagged("AudioManagerUtil",
						"request audio manager failed");
			}
		}
	}

	public static void abandonFocus() {
		// Pairs with requestFocus() called without a listener.
		audioManager.abandonAudioFocus(null);
	}

	public static void abandonFocus(
			AudioManager.OnAudioFocusChangeListener listener) {
		if (audioManager != null) {
			audioManager.abandonAudioFocus(listener);
		}
	}
}
