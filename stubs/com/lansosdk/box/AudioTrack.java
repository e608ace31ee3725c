// Stand-in for the LanSo video SDK's com.lansosdk.box.AudioTrack: the main audio of an
// AudioInsertManager. prepare() reads the file's facts (duration in ms, sample rate, channels);
// decoding to PCM needs the SDK's native decoder, so decodeToPcm() and cutPcm() produce no data.
package com.lansosdk.box;

import android.media.MediaFormat;

public class AudioTrack {

    public String audioPath;
    public String pcmPath;
    public long duration;
    public int sampleRate;
    public int channelCount;
    public MediaFormat targetFormat;

    private final float volume;
    private final boolean loop;

    public AudioTrack(String path, float volume, boolean loop) {
        this.audioPath = path;
        this.volume = volume;
        this.loop = loop;
    }

    /**
     * A raw PCM file as the main audio: 16-bit samples of the given rate and channel count.
     */
    public AudioTrack(String pcmPath, int sampleRate, int channelCount, int sampleSize, float volume, boolean loop) {
        this.pcmPath = pcmPath;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.volume = volume;
        this.loop = loop;
        long bytes = new java.io.File(pcmPath).length();
        if (sampleRate > 0 && channelCount > 0 && sampleSize > 0) {
            this.duration = bytes * 1000 / ((long) sampleRate * channelCount * sampleSize);
        }
        this.targetFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, channelCount);
    }

    public boolean prepare() {
        BoxMediaInfo info = new BoxMediaInfo(audioPath, false);
        if (!info.prepare() || !info.isHaveAudio()) {
            return false;
        }
        duration = (long) (info.aDuration * 1000);
        sampleRate = info.aSampleRate;
        channelCount = info.aChannels;
        targetFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, channelCount);
        return true;
    }

    public void decodeToPcm() {
        if (pcmPath == null) {
            pcmPath = FileHelper.createTempPath("pcm");
        }
    }

    /**
     * The PCM between startMs and endMs as a new file; null when there is no PCM.
     */
    public String cutPcm(long startMs, long endMs) {
        return null;
    }

    public void release() {
    }
}
