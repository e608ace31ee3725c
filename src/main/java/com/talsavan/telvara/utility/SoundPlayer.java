/*
 * Plays one short raw sound at a time through a single-stream SoundPool on the notification
 * stream. Each playSound call unloads the previous sample, loads the new one, and plays it once
 * loading completes, unless a sound started less than one second earlier.
 */
package com.talsavan.telvara.utility;

import android.media.AudioManager;
import android.media.SoundPool;

import com.talsavan.telvara.Application;

public class SoundPlayer {
	
	private static SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
	
	private static int soundId;
    private static long lastPlayTime;

    public static void playSound(int rawId) {
        if (soundId != 0) {
            soundPool.unload(soundId);
        }
        soundId = soundPool.load(Application.getInstance(), rawId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (System.currentTimeMillis() - lastPlayTime > 1000) {
                    lastPlayTime = System.currentTimeMillis();
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            }
        });
    }

}
