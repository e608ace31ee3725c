/*
 * Creates, configures and starts a MediaCodec AAC-LC encoder for 44100 Hz mono input. It keeps the
 * codec's buffer arrays, a BufferInfo and an in-memory output stream, and release later stops and
 * frees the codec.
 */
package com.talsavan.telvara.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AacEncoder {
    private android.media.MediaCodec codec;

    private ByteBuffer[] inputBuffers = null;
    private ByteBuffer[] outputBuffers = null;
    private android.media.MediaCodec.BufferInfo bufferInfo;
    private final ByteArrayOutputStream outputStream;
    private long timestamp=0;

    public AacEncoder() {
        try {
            codec = android.media.MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
        mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 3072000);
        // Caps each input buffer at 2048 bytes, the same chunk size AudioRecorder reads from the
        // microphone.
        mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2048);
        codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // The buffer arrays are fetched only after start, since MediaCodec hands them out once it
        // is started; configure must come before start.
        inputBuffers = codec.getInputBuffers();
        outputBuffers = codec.getOutputBuffers();
        bufferInfo = new android.media.MediaCodec.BufferInfo();
        outputStream = new ByteArrayOutputStream();
    }

    public void release() {
        try {
            // Stop comes before release, as MediaCodec requires; any failure, including a repeated
            // call on an already released codec, is caught and printed, and the remaining steps
            // are skipped.
            codec.stop();
            codec.release();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
