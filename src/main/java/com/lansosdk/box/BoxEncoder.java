/*
 * Wraps a native encoder behind an opaque long handle: initEncoder opens it, writeAudioFrame feeds
 * audio samples with timestamps, and releaseEncoder frees it. A handle of zero means not open;
 * every call checks it, so writes before init or after release do nothing.
 */
package com.lansosdk.box;

import java.io.FileInputStream;

public class BoxEncoder {

	private native long encoderInit(String path,int videoWidth,int videoHeight,int videoBitRate,int frameRate,int channelCount,int audioSampleRate,int audioBitRate);
	private native long encoderRelease(long handle);
    private native int encoderWriteAudioFrame(long handle,byte[] audioSamples,long newpts);
    private native int encoderWriteVideoFrame(long handle,byte[] nv21,long newPts);

	public final boolean initEncoder(String outPath,int width,int height) {
		int videoWidth = 0;
		int videoHeight = 0;
		int framerate = 0;
		int channelCount = 1;
		int audioSampleRate = 44100;

		int videoBitRate = 0;
		int audioBitRate = 64000;

		boolean result = false;

		// Passes zero video size, bit rate and frame rate, with one audio channel at 44100 Hz and
		// an audio bit rate of 64000; a non-zero handle counts as success.
		this.nativeHandle = encoderInit(outPath, videoWidth, videoHeight,videoBitRate, framerate, channelCount, audioSampleRate, audioBitRate);
		if (this.nativeHandle != 0)
			result = true;

		return result;

	}

	private long nativeHandle = 0;
	private FileInputStream inputStream = null;

	public final void releaseEncoder() {
		if (this.nativeHandle != 0) {
			encoderRelease(this.nativeHandle);
		}
		this.nativeHandle = 0;
	}

	public final void writeAudioFrame(byte[] audio, long pts) {
		if (this.nativeHandle != 0)
			encoderWriteAudioFrame(this.nativeHandle, audio, pts);
	}

}
