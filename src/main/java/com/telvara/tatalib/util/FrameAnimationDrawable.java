/*
 * Decodes an animation from a stream into a fixed-size square AnimationDrawable and adds a
 * clock-driven way of choosing the frame to draw. The constructor runs FrameDecoder on an RxJava
 * io thread and collects one BitmapDrawable and one delay per frame into two parallel lists. On
 * the main thread it adds them as frames and reports to OnLoadListener. Callers then call reset()
 * once to start the clock, and each later getCurrentFrame() moves currentFrame forward by the time
 * elapsed.
 */
package com.telvara.tatalib.util;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FrameAnimationDrawable extends AnimationDrawable {
    /**
     * Time at which the current frame began, as adjusted by advanceFrames; it stays 0 until
     * reset(), which keeps getCurrentFrame() from advancing.
     */
    private long lastFrameTime;
    private long currentTime;
    private int currentFrame = 0;

    public FrameAnimationDrawable(InputStream is, final int frameSize, final OnLoadListener listener) {
        setBounds(0, 0, frameSize, frameSize);
        final List<BitmapDrawable> frames = new ArrayList<>();
        final List<Integer> delays = new ArrayList<>();
        // Decoding runs off the main thread, and onNext reads the lists only after the single
        // emission, so index i in both lists belongs to the same frame.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                FrameDecoder decoder = new FrameDecoder();
                decoder.read(is);
                for (int i = 0; i < decoder.getFrameCount(); i++) {
                    Bitmap bitmap = decoder.getFrame(i);
                    BitmapDrawable frame = new BitmapDrawable(bitmap);
                    frame.setBounds(0, 0, frameSize, frameSize);
                    frames.add(frame);
                    delays.add(decoder.getDelay(i));
                }

                e.onNext(decoder.getFrameCount());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Integer>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(Integer frameCnt) {
                        for (int i = 0; i < frames.size(); i++) {
                            addFrame(frames.get(i), delays.get(i));
                        }
                        if (listener != null) {
                            // Success means the decoder reported at least one frame; if decoding
                            // throws, onError only prints the trace and the listener is not
                            // called.
                            listener.onLoaded(frameCnt.intValue() > 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void reset() {
        lastFrameTime = System.currentTimeMillis();
        currentTime = System.currentTimeMillis();
        currentFrame = 0;
    }

    public void advanceFrames() {
        currentTime = System.currentTimeMillis();
        long diff = currentTime - lastFrameTime;

        // With lastFrameTime 1000, now 1250 and 100 ms frames, diff goes 250, 150, 50, moving two
        // frames; lastFrameTime becomes 1200.
        while (diff >= getCurrentDuration()) {
            currentFrame += 1;
            if (currentFrame >= getNumberOfFrames()) {
                currentFrame = 0;
            }
            diff -= getCurrentDuration();
        }
        // The leftover time from the loop is kept, so the next frame's timing continues from it.
        lastFrameTime = currentTime - diff;
    }

    public int getCurrentDuration() {
        return getDuration(currentFrame);
    }

    public Drawable getCurrentFrame() {
        if (lastFrameTime > 0) {
            advanceFrames();
        }
        return getFrame(currentFrame);
    }

    public interface OnLoadListener {
        void onLoaded(boolean isSuccess);
    }
}
