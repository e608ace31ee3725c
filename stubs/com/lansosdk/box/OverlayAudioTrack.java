// Stand-in for the LanSo video SDK's com.lansosdk.box.OverlayAudioTrack: an audio file mixed over
// the main audio from startTime for mixDuration (ms) at a volume. prepare() reads the file's facts;
// decoding to PCM needs the SDK's native decoder, so decodeToPcm() produces no data.
package com.lansosdk.box;

import android.media.MediaFormat;

public class OverlayAudioTrack {

    public String audioPath;
    public String pcmPath;
    public long duration;
    public long startTime;
    public long mixDuration;
    public float volume;
    public int sampleRate;
    public int channelCount;

    private final float pitch;
    private final MediaFormat targetFormat;

    public OverlayAudioTrack(String path, float volume, float pitch, MediaFormat targetFormat) {
        this.audioPath = path;
        this.volume = volume;
        this.pitch = pitch;
        this.targetFormat = targetFormat;
    }

    public boolean prepare() {
        BoxMediaInfo info = new BoxMediaInfo(audioPath, false);
        if (!info.prepare() || !info.isHaveAudio()) {
            return false;
        }
        duration = (long) (info.aDuration * 1000);
        sampleRate = info.aSampleRate;
        channelCount = info.aChannels;
        return true;
    }

    public void decodeToPcm() {
        if (pcmPath == null) {
            pcmPath = FileHelper.createTempPath("pcm");
        }
    }

    public void release() {
    }
}
