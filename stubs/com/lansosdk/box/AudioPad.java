// Stand-in for the LanSo video SDK's com.lansosdk.box.AudioPad: mixes a video pad's main audio
// with added sub audio. It keeps the tracks it is given; the mixing needs the SDK's native audio
// code, so no mixed file is written.
package com.lansosdk.box;

import android.content.Context;

import java.util.ArrayList;

public class AudioPad {

    private float mainSilenceSeconds = 0;
    private String mainAudioPath;
    private float mainVolume = 1.0f;
    private final ArrayList<OverlayAudioTrack> subAudios = new ArrayList<OverlayAudioTrack>();
    private SampleSave sampleSave;
    private boolean started = false;

    public AudioPad(Context context) {
    }

    /**
     * Silence of the given length (seconds) as the main audio.
     */
    public void addMainAudio(float durationSeconds) {
        mainSilenceSeconds = durationSeconds;
    }

    public void addMainAudio(String path, float volume) {
        mainAudioPath = path;
        mainVolume = volume;
    }

    /**
     * Adds path from startMs to endMs at the given volume; null when the file has no audio.
     */
    public OverlayAudioTrack addSubAudio(String path, long startMs, long endMs, float volume) {
        OverlayAudioTrack track = new OverlayAudioTrack(path, volume, 1.0f, null);
        if (!track.prepare()) {
            return null;
        }
        track.startTime = startMs;
        track.mixDuration = endMs > startMs ? endMs - startMs : track.duration;
        subAudios.add(track);
        return track;
    }

    public boolean hasSubAudio() {
        return subAudios.size() > 0;
    }

    public void setSampleSave(SampleSave save) {
        this.sampleSave = save;
    }

    public void prepare() {
    }

    public void start() {
        started = true;
    }

    public void joinSampleEnd() {
        started = false;
    }

    public void release() {
        for (OverlayAudioTrack t : subAudios) {
            t.release();
        }
        subAudios.clear();
        started = false;
    }
}
