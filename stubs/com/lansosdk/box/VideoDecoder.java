// Stand-in for the LanSo video SDK's com.lansosdk.box.VideoDecoder: decodes a video file onto a
// layer's Surface. The pictures are not decoded (the layer has no GL to show them); the stand-in
// walks the video track's frames with MediaExtractor so the layer sees the real frame times and
// the end of the video. Times are in microseconds.
package com.lansosdk.box;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

public class VideoDecoder {

    private final Surface surface;
    private final String path;
    private MediaExtractor extractor;
    private boolean looping = false;
    private boolean started = false;
    private boolean ended = false;

    public VideoDecoder(Surface surface, String path) {
        this.surface = surface;
        this.path = path;
    }

    /**
     * Opens the file; false when it has no video track.
     */
    public boolean prepare() {
        extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(LanSoEditorBox.LOG_TAG, "cannot open video " + path + ": " + e);
        }
        extractor.release();
        extractor = null;
        return false;
    }

    public void setLooping(boolean loop) {
        this.looping = loop;
    }

    public void start() {
        started = extractor != null;
        ended = !started;
    }

    public void startFrom(long timeUs) {
        if (extractor != null) {
            extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        start();
    }

    /**
     * The time of the next frame of the video, or -1 at its end.
     */
    public long getPTS() {
        if (!started || ended) {
            return -1;
        }
        long pts = extractor.getSampleTime();
        if (pts < 0 && looping) {
            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            pts = extractor.getSampleTime();
        }
        if (pts < 0) {
            ended = true;
            return -1;
        }
        extractor.advance();
        return pts;
    }

    public boolean isFrameReady() {
        return started && !ended;
    }

    public boolean isEnd() {
        return ended;
    }

    public boolean isBlocked() {
        return false;
    }

    public void release() {
        started = false;
        ended = true;
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}
