// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.AVEncoder: encodes 16-bit PCM audio
// pushed to it into an AAC file. The SDK does this natively; here Android's MediaCodec AAC encoder
// does it, writing ADTS frames for a .aac path and an MP4 audio track (MediaMuxer) otherwise.
package com.lansosdk.videoeditor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

public class AVEncoder {

    private static final String TAG = "AVEncoder";

    private MediaCodec codec;
    private MediaCodec.BufferInfo info;
    private OutputStream adtsOut;
    private MediaMuxer muxer;
    private int muxerTrack = -1;
    private boolean muxerStarted = false;
    private int sampleRate;
    private int channels = 1;
    private long samplesQueued = 0;
    private byte[] frame = new byte[0];

    public AVEncoder() {
    }

    /**
     * Mono PCM at sampleRate into path. bitRate is the rate of the PCM coming in; the AAC rate is
     * 64 kbit/s per channel (or bitRate when lower). 0 on success, -1 when no encoder could be set
     * up.
     */
    public synchronized int init(String path, int sampleRate, int bitRate) {
        return init(path, sampleRate, 1, bitRate);
    }

    public synchronized int init(String path, int sampleRate, int channels, int bitRate) {
        release();
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.samplesQueued = 0;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, Math.min(bitRate > 0 ? bitRate : Integer.MAX_VALUE, 64000 * channels));
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            info = new MediaCodec.BufferInfo();
            if (path.toLowerCase(Locale.US).endsWith(".aac")) {
                adtsOut = new FileOutputStream(path);
            } else {
                muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "AAC encoder could not be set up for " + path + ": " + e);
            release();
            return -1;
        }
    }

    /**
     * Encodes the PCM bytes; the time is taken from the number of samples so far, timeMs is not
     * needed.
     */
    public synchronized int pushAudioData(byte[] pcm, long timeMs) {
        return pushAudioData(pcm, 0, pcm == null ? 0 : pcm.length);
    }

    public synchronized int pushAudioData(byte[] pcm, int offset, int length) {
        if (codec == null || pcm == null) {
            return -1;
        }
        try {
            int end = offset + length;
            while (offset < end) {
                int index = codec.dequeueInputBuffer(10000);
                if (index < 0) {
                    drain(false);
                    continue;
                }
                ByteBuffer in = codec.getInputBuffer(index);
                in.clear();
                int n = Math.min(end - offset, in.remaining());
                in.put(pcm, offset, n);
                long ptsUs = samplesQueued * 1000000L / sampleRate;
                samplesQueued += n / (2 * channels);
                codec.queueInputBuffer(index, 0, n, ptsUs, 0);
                offset += n;
                drain(false);
            }
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "encoding failed: " + e);
            return -1;
        }
    }

    private void drain(boolean endOfStream) throws IOException {
        int idle = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++idle > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxer != null && !muxerStarted) {
                    muxerTrack = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer out = codec.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    out.position(info.offset);
                    out.limit(info.offset + info.size);
                    if (adtsOut != null) {
                        if (frame.length < info.size) {
                            frame = new byte[info.size];
                        }
                        out.get(frame, 0, info.size);
                        adtsOut.write(VideoEditor.adtsHeader(info.size, MediaCodecInfo.CodecProfileLevel.AACObjectLC, sampleRate, channels));
                        adtsOut.write(frame, 0, info.size);
                    } else if (muxerStarted) {
                        muxer.writeSampleData(muxerTrack, out, info);
                    }
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Encodes what is left and closes the file.
     */
    public synchronized void release() {
        if (codec != null) {
            try {
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    codec.queueInputBuffer(index, 0, 0, samplesQueued * 1000000L / sampleRate,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    drain(true);
                }
            } catch (Exception e) {
                Log.e(TAG, "finishing the encoder failed: " + e);
            }
            try {
                codec.stop();
            } catch (Exception e) {
            }
            codec.release();
            codec = null;
        }
        if (adtsOut != null) {
            try {
                adtsOut.close();
            } catch (IOException e) {
            }
            adtsOut = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception e) {
                Log.e(TAG, "closing the file failed: " + e);
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
    }
}
