// Stand-in for the LanSo video SDK's com.lansosdk.box.GifLayer: a layer showing an animated GIF
// (a file or a raw resource). It reads the GIF with android.graphics.Movie and steps through its
// frame times; the GL drawing of the SDK is not rebuilt.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Movie;

import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GifLayer extends Layer {

    private static final int FRAME_MS = 40;

    private Movie movie;
    private int gifTimeMs = 0;

    public GifLayer(String path, int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        try {
            movie = Movie.decodeFile(path);
        } catch (Exception e) {
            movie = null;
        }
        setSizeFromMovie();
    }

    public GifLayer(Context context, int rawId, int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            movie = Movie.decodeStream(in);
        } catch (Exception e) {
            movie = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        setSizeFromMovie();
    }

    private void setSizeFromMovie() {
        if (movie != null && movie.width() > 0 && movie.height() > 0) {
            layerWidth = movie.width();
            layerHeight = movie.height();
        }
    }

    /**
     * Moves on by one frame time (40 ms), wrapping at the end of the animation.
     */
    protected final void advanceGifFrame() {
        if (movie == null) {
            return;
        }
        int duration = movie.duration();
        gifTimeMs = duration > 0 ? (gifTimeMs + FRAME_MS) % duration : 0;
        movie.setTime(gifTimeMs);
    }
}
