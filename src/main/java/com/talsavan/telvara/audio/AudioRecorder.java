/*
 * Records mono 16-bit PCM from the microphone at 44100 Hz on a background thread and passes each
 * 2048-byte chunk, stamped with wall-clock milliseconds, to an AVEncoder writing to outputPath.
 * Roughly every 50 ms of reading, the thread computes a decibel level and posts it with the
 * elapsed time to handler, which calls the listener on the handler's thread. setOutputPath must
 * come before start3. stopRecording ends the loop, waits for the thread and frees the AudioRecord
 * but keeps the encoder, so a later start resumes the same output; release also frees the encoders
 * and resets duration.
 */
package com.talsavan.telvara.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.lansosdk.videoeditor.AVEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioRecorder {

    public interface RecordListener {
        void onStopped();

        void onProgress(long dur, long maxDur, int volume);
    }

    /**
     * 录制时长
     */
    private long duration;
    /**
     * 每次录制的开始时间
     */
    private long startTime;
    private String outputPath;
    /**
     * 录制的状态
     */
    private volatile int state = 101;
    /**
     * 录制标识
     */
    private volatile AtomicBoolean isRecording = new AtomicBoolean(false);
    private RecordListener listener;
    /**
     * 录制
     */
    public AudioRecord recorder;
    private AacEncoder aacEncoder;
    private AVEncoder mediaEncoder;
    private volatile Thread recordThread;

    private int sampleRate = 44100;//采样率
    /**
     * 44100 samples/s × 1 channel × 16 bits = 705600, the raw PCM bit rate passed to
     * AVEncoder.init.
     */
    private int bitRate = sampleRate * 1 * 16;//每秒的速度
    private int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);//最小缓存

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public boolean start3() {
        boolean isSuccess = false;
        try {
            // aacEncoder serves as the once-only marker: both encoders are built on the first call
            // after construction or release, and later calls keep writing to the same output.
            if (aacEncoder == null) {
                aacEncoder = new AacEncoder();
                mediaEncoder = new AVEncoder();
                mediaEncoder.init(outputPath, sampleRate, bitRate);
            }
            // A call made while already recording starts nothing and returns false.
            if (!isRecording.get()) {
                isRecording.set(true);
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);//单声道
                recorder.startRecording();
                // startRecording can return without entering the recording state; the flag is then
                // rolled back and the recorder freed, so a later call can retry.
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recordThread = new RecordThread();
                    recordThread.start();
                    isSuccess = true;
                } else {
                    isRecording.set(false);
                    recorder.release();
                    recorder = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 获取正在录制的状态
     */
    public int getState() {
        return state;
    }

    /**
     * 获取总的录制时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 返回获取的音量数据
     */
    public void reportVolume(byte[] buffer, int r) {
        long vTotal = 0;
        short[] shorts = new short[r / 2];
        // Samples are read as little-endian 16-bit values; r / 2 drops an odd trailing byte, and
        // only the first r bytes are used.
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        for (int j = 0; j < shorts.length; j++) {
            vTotal += shorts[j] * shorts[j];
        }
        // For example, 2048 bytes of samples all equal to 1000 give 1024e6 / 2048 = 5e5, and
        // 10*log10 gives 56. An all-zero buffer is reported as 0.
        double dB = vTotal == 0 ? 0 : 10 * Math.log10((double) vTotal / r);//分贝数
        Message msg = handler.obtainMessage();
        msg.what = 0;//volume
        // Total elapsed milliseconds: earlier sessions plus the current one.
        msg.obj = duration + (System.currentTimeMillis() - startTime);//当前时长
        msg.arg1 = (int) dB;//当前分贝数
        // This runs on the record thread, so the result is posted to handler rather than given to
        // the listener directly.
        handler.sendMessage(msg);
    }

    class RecordThread extends Thread {
        /**
         * plus carries the milliseconds since the last volume report across reads.
         */
        long plus;
        long lastTime;

        public void run() {
            try {
                state = 100;
                startTime = System.currentTimeMillis();
                lastTime = startTime;
                while (isRecording.get()) {
                    byte[] buffer = new byte[2048];
                    int r = recorder.read(buffer, 0, 2048);
                    if (r > 0) {
                        long time = System.currentTimeMillis();
                        plus += time - lastTime;
                        lastTime = time;
                        // This gives at most one report per read and carries the surplus. With
                        // reads about 23 ms apart (1024 samples at 44100 Hz), plus runs 23, 46,
                        // 69, then reports and leaves 19, then 42, 65, and reports again leaving
                        // 15.
                        if (plus >= 50) {
                            reportVolume(buffer, r);
                            plus -= 50;
                        }
                        mediaEncoder.pushAudioData(buffer, time);
                    }
                }
                // duration grows only when a session ends through the loop; zeroing startTime
                // makes the handler report 0 for the session time.
                duration += System.currentTimeMillis() - startTime;
                state = 101;
                startTime=0;
            } catch (Exception e) {
                e.printStackTrace();
                state = 101;
                startTime=0;
                // Only the failure path sends message 1, so onStopped does not fire after a normal
                // stop.
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the AudioRecorder, and listener callbacks run there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://volume
                    if (listener != null) {
                        long max = (long) msg.obj;
                        long duration = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
                        // The first argument is the total elapsed time taken at the read; the
                        // second is the time since this session began, measured when the message
                        // is handled, or 0 once the session has ended.
                        listener.onProgress(max, duration, msg.arg1);
                    }
                    break;
                case 1:
                    if (listener != null) {
                        // state is reset here only when a listener is set.
                        state = 101;
                        listener.onStopped();
                    }
                    break;
            }
        }
    };

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    private void joinRecordThread() {
        Thread t = recordThread;
        // Skipping the current thread avoids a self-join that would never return; if interrupted,
        // the wait is abandoned and the interrupt flag restored.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void stopRecording() {
        isRecording.set(false);
        // Waiting for the record thread before freeing the recorder means no read runs on a
        // released AudioRecord.
        joinRecordThread();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public void release() {
        isRecording.set(false);
        joinRecordThread();
        // Clearing outputPath and the encoders means the next start3 needs a fresh setOutputPath.
        duration = 0;
        startTime = 0;
        outputPath = null;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (aacEncoder != null) {
            aacEncoder.release();
            aacEncoder = null;
        }
        if (mediaEncoder != null) {
            mediaEncoder.release();
            mediaEncoder = null;
        }
    }
}
