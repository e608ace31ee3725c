// Stand-in for the LanSo video SDK's com.lansosdk.box.BoxMediaInfo: the facts of a media file
// (size, rotation, duration, frame rate, bit rates, codecs, audio format). The SDK reads them with
// its native demuxer; here Android's MediaExtractor (per track) and MediaMetadataRetriever (for
// what the tracks do not say) read them. Durations are in seconds.
package com.lansosdk.box;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;

public class BoxMediaInfo {

    public final String filePath;

    public int vWidth;
    public int vHeight;
    public int vCodecWidth;
    public int vCodecHeight;
    public float vRotateAngle;
    public float vDuration;
    public float vFrameRate;
    public int vBitRate;
    public String vCodecName;

    public String aCodecName;
    public int aChannels;
    public int aSampleRate;
    public int aBitRate;
    public float aDuration;

    private boolean hasVideo = false;
    private boolean hasAudio = false;

    public BoxMediaInfo(String path, boolean logInfo) {
        this.filePath = path;
    }

    /**
     * Reads the facts; false when the file is missing or no media facts could be read.
     */
    public boolean prepare() {
        if (filePath == null || !new File(filePath).isFile()) {
            Log.e(LanSoEditorBox.LOG_TAG, "media file not found: " + filePath);
            return false;
        }
        readTracks();
        readMetadata();
        if (hasVideo) {
            // The stored size; callers swap it themselves for a rotation of 90 or 270.
            vWidth = vCodecWidth;
            vHeight = vCodecHeight;
            if (vFrameRate <= 0) {
                vFrameRate = 25;
            }
        }
        return hasVideo || hasAudio;
    }

    public boolean isHaveAudio() {
        return hasAudio;
    }

    private void readTracks() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
            int count = extractor.getTrackCount();
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/") && !hasVideo) {
                    hasVideo = true;
                    vCodecName = codecName(mime);
                    vCodecWidth = getInt(format, MediaFormat.KEY_WIDTH, 0);
                    vCodecHeight = getInt(format, MediaFormat.KEY_HEIGHT, 0);
                    vFrameRate = getInt(format, MediaFormat.KEY_FRAME_RATE, 0);
                    vBitRate = getInt(format, MediaFormat.KEY_BIT_RATE, 0);
                    vRotateAngle = getInt(format, "rotation-degrees", 0);
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        vDuration = format.getLong(MediaFormat.KEY_DURATION) / 1000000f;
                    }
                } else if (mime.startsWith("audio/") && !hasAudio) {
                    hasAudio = true;
                    aCodecName = codecName(mime);
                    aChannels = getInt(format, MediaFormat.KEY_CHANNEL_COUNT, 0);
                    aSampleRate = getInt(format, MediaFormat.KEY_SAMPLE_RATE, 0);
                    aBitRate = getInt(format, MediaFormat.KEY_BIT_RATE, 0);
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        aDuration = format.getLong(MediaFormat.KEY_DURATION) / 1000000f;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(LanSoEditorBox.LOG_TAG, "cannot read tracks of " + filePath + ": " + e);
        } finally {
            extractor.release();
        }
    }

    private void readMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            float duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f;
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                hasVideo = true;
            }
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                hasAudio = true;
            }
            if (hasVideo) {
                if (vCodecWidth <= 0) {
                    vCodecWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                }
                if (vCodecHeight <= 0) {
                    vCodecHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                }
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (rotation != null) {
                    vRotateAngle = parseInt(rotation);
                }
                if (vDuration <= 0) {
                    vDuration = duration;
                }
                if (vBitRate <= 0) {
                    vBitRate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                }
                if (vFrameRate <= 0) {
                    vFrameRate = parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE));
                }
            }
            if (hasAudio && aDuration <= 0) {
                aDuration = duration;
            }
        } catch (Exception e) {
            Log.w(LanSoEditorBox.LOG_TAG, "cannot read metadata of " + filePath + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The short codec name the SDK reports, e.g. video/avc gives h264 and audio/mp4a-latm aac.
     */
    static String codecName(String mime) {
        if (mime.equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
            return "h264";
        } else if (mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
            return "hevc";
        } else if (mime.equals(MediaFormat.MIMETYPE_VIDEO_MPEG4)) {
            return "mpeg4";
        } else if (mime.equals(MediaFormat.MIMETYPE_VIDEO_H263)) {
            return "h263";
        } else if (mime.equals(MediaFormat.MIMETYPE_AUDIO_AAC)) {
            return "aac";
        } else if (mime.equals(MediaFormat.MIMETYPE_AUDIO_MPEG)) {
            return "mp3";
        } else if (mime.equals(MediaFormat.MIMETYPE_AUDIO_AMR_NB)) {
            return "amr_nb";
        } else if (mime.equals(MediaFormat.MIMETYPE_AUDIO_AMR_WB)) {
            return "amr_wb";
        }
        return mime.substring(mime.indexOf('/') + 1);
    }

    private static int getInt(MediaFormat format, String key, int def) {
        try {
            return format.containsKey(key) ? format.getInteger(key) : def;
        } catch (Exception e) {
            return def;
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : (int) Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static float parseFloat(String s) {
        try {
            return s == null ? 0 : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
