// Stand-in for the LanSo video SDK's com.lansosdk.box.MediaEncoder: the encoder a camera drawing
// pad records into. The picture swapped onto its input surface (see ThemeResources; a camera frame,
// NV21) is scaled to the encode size, fed to an H.264 MediaCodec as NV12 and muxed into the mp4.
// Audio is not captured (see MicRecorder).
package com.lansosdk.box;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaEncoder {

    private static final Map<Surface, MediaEncoder> bySurface = new ConcurrentHashMap<Surface, MediaEncoder>();

    private int width;
    private int height;
    private MediaCodec codec;
    private MediaMuxer muxer;
    private int track = -1;
    private Surface inputSurface;
    private byte[] yuv;
    private boolean started = false;

    public MediaEncoder() {
    }

    static MediaEncoder forSurface(Surface surface) {
        return surface == null ? null : bySurface.get(surface);
    }

    public void prepare(int width, int height, int bitRate, int frameRate, String outputPath) throws IOException {
        this.width = width;
        this.height = height;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        yuv = new byte[width * height * 3 / 2];
        inputSurface = new Surface(new SurfaceTexture(FrameBuffer.createOesTexture()));
        bySurface.put(inputSurface, this);
    }

    public void setAudioFormat(int sampleRate, int channels, int bitRate) {
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    public synchronized void start() {
        codec.start();
        started = true;
    }

    /**
     * Encodes one picture shown at ptsNs (nearest-neighbour scaling, NV21 to NV12).
     */
    synchronized void encodeFrame(FrameBuffer.Picture p, long ptsNs) {
        if (!started) {
            return;
        }
        int in = codec.dequeueInputBuffer(10000);
        if (in < 0) {
            return;
        }
        int lumaSize = width * height;
        int srcLuma = p.width * p.height;
        for (int y = 0; y < height; y++) {
            int sy = y * p.height / height;
            for (int x = 0; x < width; x++) {
                yuv[y * width + x] = p.nv21[sy * p.width + x * p.width / width];
            }
        }
        for (int y = 0; y < height / 2; y++) {
            int sy = y * p.height / height;
            for (int x = 0; x < width / 2; x++) {
                int s = srcLuma + sy * p.width + (x * p.width / width) * 2;
                int d = lumaSize + y * width + x * 2;
                yuv[d] = p.nv21[s + 1];
                yuv[d + 1] = p.nv21[s];
            }
        }
        ByteBuffer buffer = codec.getInputBuffer(in);
        buffer.clear();
        buffer.put(yuv);
        codec.queueInputBuffer(in, 0, yuv.length, ptsNs / 1000, 0);
        drain(false);
    }

    public synchronized void drainEncoder(boolean endOfStream) {
        if (started) {
            drain(endOfStream);
        }
    }

    private void drain(boolean endOfStream) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int idle = 0;
        while (idle < (endOfStream ? 50 : 1)) {
            int out = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                startMuxer();
            } else if (out >= 0) {
                startMuxer();
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                }
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            } else {
                idle++;
            }
        }
    }

    private void startMuxer() {
        if (track < 0) {
            track = muxer.addTrack(codec.getOutputFormat());
            muxer.start();
        }
    }

    public synchronized void release() {
        if (started) {
            started = false;
            int in = codec.dequeueInputBuffer(10000);
            if (in >= 0) {
                codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                drain(true);
            }
            codec.stop();
        }
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            if (track >= 0) {
                muxer.stop();
            }
            muxer.release();
            muxer = null;
        }
        if (inputSurface != null) {
            bySurface.remove(inputSurface);
            inputSurface.release();
            inputSurface = null;
        }
    }
}
