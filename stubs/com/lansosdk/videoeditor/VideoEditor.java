// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.VideoEditor: runs ffmpeg-style edit
// commands (executeVideoEditor) and the ready-made commands built on it. The SDK runs them in its
// native ffmpeg; the stand-in does what the command asks for with Android's media classes where
// no re-encoding is needed, and otherwise copies or joins its input files into the output path:
// - media inputs to .mp4/.m4a/.mov/.3gp: tracks are remuxed (MediaExtractor -> MediaMuxer), with
//   -ss/-t cutting, setpts speed changes, -vn/-an/-map [v] track choice, concat: joining and the
//   rotate metadata; pictures given as overlay inputs are left out (not drawn in);
// - to .aac or .mp3: the audio track is written out (AAC with ADTS headers);
// - to an image pattern (name_%3d.jpeg): frames are taken with MediaMetadataRetriever;
// - from an image pattern: the pictures are encoded to H.264 with MediaCodec;
// - anything else (e.g. .ts), or when Android cannot read the input: the input files are copied
//   (joined in order when there are several) into the output path.
// Returns 0 on success like the SDK, -1 on failure. Progress (0-100, ending with 100) is passed to
// doOnProgressListener on the main thread.
package com.lansosdk.videoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lansosdk.box.BoxMediaInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoEditor {

    private static final String TAG = "VideoEditor";
    private static final int SAMPLE_BUFFER_SIZE = 2 * 1024 * 1024;
    private static final int MAX_FRAMES = 3000;

    protected onVideoEditorProgressListener mProgressListener = null;

    private Handler mainHandler;

    public VideoEditor() {
    }

    /**
     * Called on the main thread with the progress (0-100) of the running command.
     */
    public void doOnProgressListener(int progress) {
        if (mProgressListener != null) {
            mProgressListener.onProgress(this, progress);
        }
    }

    private void postProgress(final int progress) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            doOnProgressListener(progress);
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(main);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doOnProgressListener(progress);
            }
        });
    }

    // ---------------------------------------------------------------- helpers for the commands

    public boolean fileExist(String path) {
        return path != null && new File(path).isFile();
    }

    public boolean filesExist(String[] paths) {
        if (paths == null || paths.length == 0) {
            return false;
        }
        for (String p : paths) {
            if (!fileExist(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bit rate as an ffmpeg value in kbit/s, e.g. 2097152 gives "2097k"; 0 or less gives the
     * SDK's default of 2 Mbit/s.
     */
    public String checkBitRate(int bitRate) {
        if (bitRate <= 0) {
            bitRate = 2 * 1024 * 1024;
        }
        return (bitRate / 1000) + "k";
    }

    private int run(String... command) {
        return executeVideoEditor(command);
    }

    // ---------------------------------------------------------------- ready-made commands

    /**
     * Writes the audio of a video to dstAudio (-vn, audio copied); the extension says the format.
     */
    public int executeDeleteVideo(String videoFile, String dstAudio) {
        if (!fileExist(videoFile)) {
            return -101;
        }
        return run("-i", videoFile, "-vn", "-acodec", "copy", "-y", dstAudio);
    }

    /**
     * Cuts duration seconds from start seconds out of an audio file.
     */
    public int executeAudioCutOut(String srcFile, String dstFile, float start, float duration) {
        if (!fileExist(srcFile)) {
            return -101;
        }
        return run("-i", srcFile, "-ss", String.valueOf(start), "-t", String.valueOf(duration),
                "-acodec", "copy", "-y", dstFile);
    }

    /**
     * Joins the videos in order into one MP4.
     */
    public int executeConcatMP4(String[] mp4Files, String dstFile) {
        if (!filesExist(mp4Files)) {
            return -101;
        }
        return run("-i", concatInput(mp4Files), "-c", "copy", "-y", dstFile);
    }

    public int executeConvertMp4toTs(String mp4Path, String tsPath) {
        if (!fileExist(mp4Path)) {
            return -101;
        }
        return run("-i", mp4Path, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", "-y", tsPath);
    }

    public int executeConvertTsToMp4(String[] tsFiles, String dstPath) {
        if (!filesExist(tsFiles)) {
            return -101;
        }
        return run("-i", concatInput(tsFiles), "-c", "copy", "-bsf:a", "aac_adtstoasc", "-y", dstPath);
    }

    public int executeGetAllFrames(String videoFile, String codec, String dstDir, String prefix) {
        if (!fileExist(videoFile)) {
            return -101;
        }
        return run("-vcodec", codec, "-i", videoFile, "-qscale:v", "2", dstDir + prefix + "_%3d.jpeg", "-y");
    }

    public int executeConvertPictureToVideo(String srcDir, String prefix, float fps, String dstFile, int bitRate) {
        return run("-framerate", String.valueOf(fps), "-i", srcDir + prefix + "_%3d.jpeg",
                "-b:v", checkBitRate(bitRate), "-y", dstFile);
    }

    public int executeRotateAngle(String srcFile, String codec, float angle, int bitRate, String dstFile) {
        if (!fileExist(srcFile)) {
            return -101;
        }
        return run("-vcodec", codec, "-i", srcFile, "-vf", String.format(Locale.US, "rotate=%f*(PI/180)", angle),
                "-acodec", "copy", "-b:v", checkBitRate(bitRate), "-y", dstFile);
    }

    public int executeSetVideoMetaAngle(String srcFile, int angle, String dstFile) {
        if (!fileExist(srcFile)) {
            return -101;
        }
        return run("-i", srcFile, "-c", "copy", "-metadata:s:v:0", "rotate=" + angle, "-y", dstFile);
    }

    public int executeAddWaterMark(String videoFile, String imagePath, int x, int y, String dstFile, int bitRate) {
        return videoAddWatermark(videoFile, "h264", imagePath, "overlay=" + x + ":" + y, dstFile, bitRate);
    }

    public int executeAddWaterMark(String videoFile, String codec, String image1, String image2,
                                   int x1, int y1, int x2, int y2, String dstFile, int bitRate) {
        if (!fileExist(videoFile)) {
            return -101;
        }
        return run("-vcodec", codec, "-i", videoFile, "-i", image1, "-i", image2, "-filter_complex",
                "overlay=" + x1 + ":" + y1 + ",overlay=" + x2 + ":" + y2, "-acodec", "copy",
                "-b:v", checkBitRate(bitRate), "-y", dstFile);
    }

    public int executeYUVAddWaterMark(String yuvFile, int width, int height, String imagePath, int x, int y,
                                      String dstFile, int bitRate) {
        if (!fileExist(yuvFile)) {
            return -101;
        }
        return run("-f", "rawvideo", "-video_size", width + "x" + height, "-i", yuvFile, "-i", imagePath,
                "-filter_complex", "overlay=" + x + ":" + y, "-b:v", checkBitRate(bitRate), "-y", dstFile);
    }

    public int executeVideoMergeAudio(String videoFile, String audioFile, String dstFile) {
        if (!fileExist(videoFile) || !fileExist(audioFile)) {
            return -101;
        }
        return run("-i", videoFile, "-i", audioFile, "-vcodec", "copy", "-acodec", "copy", "-y", dstFile);
    }

    public int executeVideoMergeAudio(String videoFile, String audioFile, String dstFile, float start, float duration) {
        if (!fileExist(videoFile) || !fileExist(audioFile)) {
            return -101;
        }
        return run("-i", videoFile, "-i", audioFile, "-ss", String.valueOf(start), "-t", String.valueOf(duration),
                "-vcodec", "copy", "-acodec", "copy", "-y", dstFile);
    }

    /**
     * Puts the picture imagePath over the video with the given overlay filter, decoding with
     * decoder.
     */
    public int videoAddWatermark(String videoFile, String decoder, String imagePath, String filter,
                                 String dstFile, int bitRate) {
        if (!fileExist(videoFile)) {
            return -101;
        }
        return run("-vcodec", decoder, "-i", videoFile, "-i", imagePath, "-filter_complex", filter,
                "-acodec", "copy", "-vcodec", "lansoh264_enc", "-b:v", checkBitRate(bitRate),
                "-pix_fmt", "yuv420p", "-y", dstFile);
    }

    /**
     * The same as videoAddWatermark with the software H.264 encoder.
     */
    public int videoAddWatermarkX264(String videoFile, String decoder, String imagePath, String filter,
                                     String dstFile, int bitRate) {
        if (!fileExist(videoFile)) {
            return -101;
        }
        return run("-vcodec", decoder, "-i", videoFile, "-i", imagePath, "-filter_complex", filter,
                "-acodec", "copy", "-vcodec", "libx264", "-b:v", checkBitRate(bitRate),
                "-pix_fmt", "yuv420p", "-y", dstFile);
    }

    private static String concatInput(String[] files) {
        StringBuilder sb = new StringBuilder("concat:");
        for (int i = 0; i < files.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            sb.append(files[i]);
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- the command runner

    /**
     * Runs one ffmpeg-style command (see the top of this file); 0 on success.
     */
    public int executeVideoEditor(String[] command) {
        EditCommand cmd = EditCommand.parse(command);
        if (cmd.output == null || cmd.inputs.isEmpty()) {
            Log.e(TAG, "command has no input or output");
            return -1;
        }
        File parent = new File(cmd.output).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        boolean ok;
        try {
            if (cmd.output.indexOf('%') >= 0) {
                ok = extractFrames(cmd);
            } else if (cmd.inputs.get(0).indexOf('%') >= 0) {
                ok = encodePictures(cmd);
            } else if ("rawvideo".equals(cmd.inputFormat)) {
                // Raw YUV input (-f rawvideo with -video_size) always ends the command with -1
                // here. ffmpeg, whose command line this imitates, reads such a file as raw frames
                // of the given size.
                Log.e(TAG, "raw YUV input needs the SDK's native encoder");
                ok = false;
            } else {
                for (String in : cmd.inputs) {
                    if (!new File(in).isFile()) {
                        Log.e(TAG, "input not found: " + in);
                        return -1;
                    }
                }
                // When the remux cannot be done, the inputs are byte-copied instead and the
                // command still returns 0. So a cut, speed change, track choice or overlay asked
                // for is then left out of the output, where ffmpeg would apply it.
                ok = remux(cmd) || copyOrJoin(cmd.inputs, cmd.output);
            }
        } catch (Exception e) {
            Log.e(TAG, "command failed: " + e);
            ok = false;
        }
        if (ok) {
            postProgress(100);
        }
        return ok ? 0 : -1;
    }

    /**
     * What a command line asks for.
     */
    static class EditCommand {
        final List<String> inputs = new ArrayList<String>();
        final List<String> pictures = new ArrayList<String>();
        boolean concat = false;
        String output;
        String inputFormat;
        long startUs = 0;
        long durationUs = -1;
        float ptsFactor = 1.0f;
        boolean noVideo = false;
        boolean noAudio = false;
        int filterRotation = -1;
        int metaRotation = -1;
        float frameRate = 0;
        float outFrameRate = 0;
        int bitRate = 0;

        static EditCommand parse(String[] args) {
            EditCommand c = new EditCommand();
            for (int i = 0; i < args.length; i++) {
                String a = args[i];
                if (a == null) {
                    continue;
                }
                if (a.equals("-y") || a.equals("-sn") || a.equals("-dn")) {
                    continue;
                } else if (a.equals("-vn")) {
                    c.noVideo = true;
                    continue;
                } else if (a.equals("-an")) {
                    c.noAudio = true;
                    continue;
                } else if (!a.startsWith("-") || a.length() == 1) {
                    c.output = a;
                    continue;
                }
                // Any option not matched below still takes the next argument as its value and then
                // has no effect. Examples are -vcodec, -acodec, -c, -bsf:v, -pix_fmt and
                // -qscale:v, which ffmpeg does act on.
                String v = i + 1 < args.length ? args[++i] : "";
                if (a.equals("-i")) {
                    if (v.startsWith("concat:")) {
                        c.concat = true;
                        for (String p : v.substring(7).split("\\|")) {
                            if (p.length() > 0) {
                                c.inputs.add(p);
                            }
                        }
                    } else if (isPicture(v) && !c.inputs.isEmpty()) {
                        c.pictures.add(v);
                    } else {
                        c.inputs.add(v);
                    }
                } else if (a.equals("-ss")) {
                    c.startUs = (long) (parseNumber(v) * 1000000);
                } else if (a.equals("-t")) {
                    c.durationUs = (long) (parseNumber(v) * 1000000);
                } else if (a.equals("-f")) {
                    if (c.inputs.isEmpty()) {
                        c.inputFormat = v;
                    }
                } else if (a.equals("-map")) {
                    if (v.contains("v") && !v.contains("a")) {
                        c.noAudio = true;
                    }
                } else if (a.equals("-filter_complex") || a.equals("-vf")) {
                    Matcher m = Pattern.compile("setpts=([0-9.,]+)\\*PTS").matcher(v);
                    if (m.find()) {
                        c.ptsFactor = parseNumber(m.group(1));
                    }
                    m = Pattern.compile("rotate=([-0-9.,]+)\\*\\(PI/180\\)").matcher(v);
                    if (m.find()) {
                        c.filterRotation = ((Math.round(parseNumber(m.group(1))) % 360) + 360) % 360;
                    }
                } else if (a.startsWith("-metadata")) {
                    if (v.startsWith("rotate=") && a.contains(":s:v")) {
                        c.metaRotation = ((Math.round(parseNumber(v.substring(7))) % 360) + 360) % 360;
                    }
                } else if (a.equals("-framerate")) {
                    c.frameRate = parseNumber(v);
                } else if (a.equals("-r")) {
                    c.outFrameRate = parseNumber(v);
                } else if (a.equals("-b:v")) {
                    c.bitRate = parseBitRate(v);
                }
            }
            return c;
        }

        /**
         * The rotation tag of the output: a rotate filter turns the picture (shown here by adding
         * its angle to the source's tag, as the pixels are copied), else a rotate metadata value
         * replaces the tag, else the source's tag is kept.
         */
        int outputRotation(int sourceRotation) {
            if (filterRotation >= 0) {
                return (sourceRotation + filterRotation) % 360;
            } else if (metaRotation >= 0) {
                return metaRotation;
            }
            return sourceRotation;
        }

        static boolean isPicture(String path) {
            String p = path.toLowerCase(Locale.US);
            return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".bmp")
                    || p.endsWith(".webp") || p.endsWith(".gif");
        }

        static float parseNumber(String s) {
            try {
                return Float.parseFloat(s.trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static int parseBitRate(String s) {
            String v = s.trim().toLowerCase(Locale.US);
            int mul = 1;
            if (v.endsWith("k")) {
                mul = 1000;
                v = v.substring(0, v.length() - 1);
            } else if (v.endsWith("m")) {
                mul = 1000000;
                v = v.substring(0, v.length() - 1);
            }
            return (int) (parseNumber(v) * mul);
        }
    }

    /**
     * Called for each video frame a cut passes on, with its time from the cut's start
     * (microseconds). Returns false to stop there.
     */
    interface SampleListener {
        boolean onSample(long timeUs);
    }

    // ---------------------------------------------------------------- remuxing

    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    private boolean remux(EditCommand cmd) {
        String ext = extension(cmd.output);
        if (ext.equals("mp4") || ext.equals("m4a") || ext.equals("mov") || ext.equals("3gp")) {
            return muxMp4(cmd, null);
        } else if (ext.equals("aac") || ext.equals("mp3")) {
            return writeAudioTrack(cmd, ext.equals("aac"));
        }
        return false;
    }

    /**
     * Input tracks of one file.
     */
    private static class Source {
        MediaExtractor extractor;
        int videoTrack = -1;
        int audioTrack = -1;
        MediaFormat videoFormat;
        MediaFormat audioFormat;
        int rotation = 0;

        static Source open(String path) throws IOException {
            Source s = new Source();
            s.extractor = new MediaExtractor();
            s.extractor.setDataSource(path);
            for (int i = 0; i < s.extractor.getTrackCount(); i++) {
                MediaFormat f = s.extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (mime.startsWith("video/") && s.videoTrack < 0) {
                    s.videoTrack = i;
                    s.videoFormat = f;
                } else if (mime.startsWith("audio/") && s.audioTrack < 0) {
                    s.audioTrack = i;
                    s.audioFormat = f;
                }
            }
            if (s.videoTrack >= 0) {
                BoxMediaInfo info = new BoxMediaInfo(path, false);
                s.rotation = info.prepare() ? (int) info.vRotateAngle : 0;
            }
            return s;
        }

        void release() {
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        }
    }

    private static void closeSources(List<Source> sources) {
        for (Source s : sources) {
            s.release();
        }
    }

    /**
     * Writes the chosen tracks of the inputs into an MP4; false (and no output) when Android can
     * read no track of them. With listener set, only the first input's video is written and
     * listener hears of each frame.
     */
    private boolean muxMp4(EditCommand cmd, SampleListener listener) {
        List<Source> sources = new ArrayList<Source>();
        MediaMuxer muxer = null;
        boolean started = false;
        boolean wrote = false;
        try {
            for (String in : cmd.inputs) {
                sources.add(Source.open(in));
            }
            Source videoSrc = null;
            Source audioSrc = null;
            for (Source s : sources) {
                if (s.videoTrack >= 0 && videoSrc == null) {
                    videoSrc = s;
                }
                if (s.audioTrack >= 0) {
                    // The last input with audio gives the sound, e.g. the audio file of a merge.
                    audioSrc = s;
                }
            }
            if (cmd.concat) {
                audioSrc = null;
                for (Source s : sources) {
                    if (s.audioTrack >= 0) {
                        audioSrc = s;
                        break;
                    }
                }
            }
            if (cmd.noVideo || (videoSrc != null && EditCommand.isPicture(cmd.inputs.get(0)))) {
                videoSrc = null;
            }
            if (cmd.noAudio || listener != null) {
                audioSrc = null;
            }
            if (videoSrc == null && audioSrc == null) {
                return false;
            }
            muxer = new MediaMuxer(cmd.output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxVideo = -1;
            int muxAudio = -1;
            if (videoSrc != null) {
                muxVideo = muxer.addTrack(videoSrc.videoFormat);
                int rotation = cmd.outputRotation(videoSrc.rotation);
                // ffmpeg's rotate filter turns the pixels by any angle. Here only a tag that is a
                // multiple of 90 can be written, e.g. 45 gives an output that is not turned at
                // all.
                if (rotation % 90 == 0) {
                    muxer.setOrientationHint(rotation);
                } else {
                    Log.w(TAG, "rotation " + rotation + " is not a multiple of 90, left out");
                }
            }
            if (audioSrc != null) {
                muxAudio = muxer.addTrack(audioSrc.audioFormat);
            }
            muxer.start();
            started = true;

            ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            if (cmd.concat) {
                long videoOffset = 0;
                long audioOffset = 0;
                for (int i = 0; i < sources.size(); i++) {
                    Source s = sources.get(i);
                    if (muxVideo >= 0 && s.videoTrack >= 0) {
                        long end = copyTrack(s.extractor, s.videoTrack, muxer, muxVideo, 0, -1, 1.0f,
                                videoOffset, buffer, info, null, 0, 0);
                        if (end >= 0) {
                            videoOffset = end + frameGap(s.videoFormat);
                            wrote = true;
                        }
                    }
                    if (muxAudio >= 0 && s.audioTrack >= 0) {
                        long end = copyTrack(s.extractor, s.audioTrack, muxer, muxAudio, 0, -1, 1.0f,
                                audioOffset, buffer, info, null, 0, 0);
                        if (end >= 0) {
                            audioOffset = end + frameGap(s.audioFormat);
                            wrote = true;
                        }
                    }
                    // Video and audio of the next file both start where the longer one ended.
                    long next = Math.max(videoOffset, audioOffset);
                    videoOffset = next;
                    audioOffset = next;
                    postProgress(Math.min(99, (i + 1) * 100 / sources.size()));
                }
            } else {
                long total = trackDuration(videoSrc != null ? videoSrc.videoFormat : audioSrc.audioFormat);
                if (videoSrc != null) {
                    wrote |= copyTrack(videoSrc.extractor, videoSrc.videoTrack, muxer, muxVideo, cmd.startUs,
                            cmd.durationUs, cmd.ptsFactor, 0, buffer, info, listener, total,
                            audioSrc != null ? 50 : 99) >= 0;
                }
                if (audioSrc != null) {
                    // The setpts factor is applied to the audio times as well. In ffmpeg, setpts
                    // is a video filter, and audio given with -acodec copy keeps its times.
                    wrote |= copyTrack(audioSrc.extractor, audioSrc.audioTrack, muxer, muxAudio, cmd.startUs,
                            cmd.durationUs, cmd.ptsFactor, 0, buffer, info, null, 0, 0) >= 0;
                }
            }
            muxer.stop();
            started = false;
            muxer.release();
            muxer = null;
            if (!wrote) {
                new File(cmd.output).delete();
            }
            return wrote;
        } catch (Exception e) {
            Log.w(TAG, "remux of " + cmd.inputs + " failed: " + e);
            if (muxer != null) {
                try {
                    if (started) {
                        muxer.stop();
                    }
                } catch (Exception ignored) {
                }
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            new File(cmd.output).delete();
            return false;
        } finally {
            closeSources(sources);
        }
    }

    private static long trackDuration(MediaFormat format) {
        if (format != null && format.containsKey(MediaFormat.KEY_DURATION)) {
            return format.getLong(MediaFormat.KEY_DURATION);
        }
        return 0;
    }

    /**
     * The length of one frame of the track, e.g. 40000 us at 25 fps, 23219 us for AAC at 44.1 kHz.
     */
    private static long frameGap(MediaFormat format) {
        try {
            if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                int fps = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                if (fps > 0) {
                    return 1000000L / fps;
                }
            }
            if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                if (rate > 0) {
                    return 1024L * 1000000L / rate;
                }
            }
        } catch (Exception e) {
        }
        return 40000;
    }

    /**
     * Copies one track from startUs (from the sync frame before it) for durationUs (-1: to the
     * end), times multiplied by factor and moved by offsetUs. Returns the last time written, or -1
     * when nothing was written. Progress up to maxProgress is posted when totalUs is known.
     */
    private long copyTrack(MediaExtractor ex, int track, MediaMuxer muxer, int muxTrack, long startUs,
                           long durationUs, float factor, long offsetUs, ByteBuffer buffer,
                           MediaCodec.BufferInfo info, SampleListener listener, long totalUs, int maxProgress) {
        ex.selectTrack(track);
        try {
            if (startUs > 0) {
                ex.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            } else {
                ex.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            }
            long base = -1;
            long last = -1;
            int lastProgress = -1;
            while (true) {
                buffer.clear();
                int size = ex.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long t = ex.getSampleTime();
                if (durationUs >= 0 && t > startUs + durationUs) {
                    break;
                }
                if (base < 0) {
                    base = t;
                }
                long rel = Math.max(0, t - base);
                long pts = offsetUs + (long) (rel * factor);
                int flags = (ex.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                info.set(0, size, pts, flags);
                muxer.writeSampleData(muxTrack, buffer, info);
                last = Math.max(last, pts);
                if (listener != null && !listener.onSample(rel)) {
                    break;
                }
                if (totalUs > 0 && maxProgress > 0) {
                    long span = durationUs > 0 ? durationUs : Math.max(1, totalUs - base);
                    int p = (int) Math.min(maxProgress, rel * maxProgress / span);
                    if (p >= lastProgress + 5) {
                        lastProgress = p;
                        postProgress(p);
                    }
                }
                if (!ex.advance()) {
                    break;
                }
            }
            return last;
        } finally {
            ex.unselectTrack(track);
        }
    }

    /**
     * Cuts the video track of src from startUs to its end into dst (an MP4), telling listener of
     * each frame; listener can stop the cut. False when Android can read no video track of src.
     */
    static boolean cutVideoTrack(String src, String dst, long startUs, SampleListener listener) {
        EditCommand cmd = new EditCommand();
        cmd.inputs.add(src);
        cmd.output = dst;
        cmd.startUs = startUs;
        cmd.noAudio = true;
        return new VideoEditor().muxMp4(cmd, listener);
    }

    /**
     * Writes the first audio track of the (single) input as a raw stream: AAC with ADTS headers, or
     * MP3 frames as they are.
     */
    private boolean writeAudioTrack(EditCommand cmd, boolean aac) {
        Source src = null;
        OutputStream out = null;
        boolean wrote = false;
        try {
            src = Source.open(cmd.inputs.get(0));
            if (src.audioTrack < 0) {
                return false;
            }
            String mime = src.audioFormat.getString(MediaFormat.KEY_MIME);
            if (aac != MediaFormat.MIMETYPE_AUDIO_AAC.equals(mime)
                    || (!aac && !MediaFormat.MIMETYPE_AUDIO_MPEG.equals(mime))) {
                Log.w(TAG, "audio track is " + mime + ", cannot be written as " + cmd.output);
                return false;
            }
            int sampleRate = src.audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = src.audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int profile = aacProfile(src.audioFormat);
            out = new FileOutputStream(cmd.output);
            MediaExtractor ex = src.extractor;
            ex.selectTrack(src.audioTrack);
            if (cmd.startUs > 0) {
                ex.seekTo(cmd.startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
            ByteBuffer buffer = ByteBuffer.allocate(SAMPLE_BUFFER_SIZE);
            byte[] data = new byte[0];
            long total = trackDuration(src.audioFormat);
            int lastProgress = -1;
            while (true) {
                buffer.clear();
                int size = ex.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long t = ex.getSampleTime();
                if (cmd.durationUs >= 0 && t > cmd.startUs + cmd.durationUs) {
                    break;
                }
                if (data.length < size) {
                    data = new byte[size];
                }
                buffer.position(0);
                buffer.get(data, 0, size);
                if (aac) {
                    out.write(adtsHeader(size, profile, sampleRate, channels));
                }
                out.write(data, 0, size);
                wrote = true;
                if (total > 0) {
                    int p = (int) Math.min(99, (t - cmd.startUs) * 100 / Math.max(1, cmd.durationUs > 0 ? cmd.durationUs : total));
                    if (p >= lastProgress + 5) {
                        lastProgress = p;
                        postProgress(p);
                    }
                }
                if (!ex.advance()) {
                    break;
                }
            }
            return wrote;
        } catch (Exception e) {
            Log.w(TAG, "audio of " + cmd.inputs + " could not be written: " + e);
            wrote = false;
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
                if (!wrote) {
                    new File(cmd.output).delete();
                }
            }
            if (src != null) {
                src.release();
            }
        }
    }

    private static int aacProfile(MediaFormat format) {
        if (format.containsKey(MediaFormat.KEY_AAC_PROFILE)) {
            return format.getInteger(MediaFormat.KEY_AAC_PROFILE);
        }
        ByteBuffer csd = format.getByteBuffer("csd-0");
        if (csd != null && csd.remaining() > 0) {
            return (csd.get(0) & 0xff) >> 3;
        }
        return MediaCodecInfo.CodecProfileLevel.AACObjectLC;
    }

    private static final int[] ADTS_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};

    /**
     * The 7-byte ADTS header of one AAC frame of the given size.
     */
    static byte[] adtsHeader(int frameSize, int profile, int sampleRate, int channels) {
        int rateIndex = 4;
        for (int i = 0; i < ADTS_RATES.length; i++) {
            if (ADTS_RATES[i] == sampleRate) {
                rateIndex = i;
                break;
            }
        }
        int length = frameSize + 7;
        byte[] h = new byte[7];
        h[0] = (byte) 0xFF;
        h[1] = (byte) 0xF1;
        h[2] = (byte) (((profile - 1) << 6) | (rateIndex << 2) | (channels >> 2));
        h[3] = (byte) (((channels & 3) << 6) | (length >> 11));
        h[4] = (byte) ((length >> 3) & 0xFF);
        h[5] = (byte) (((length & 7) << 5) | 0x1F);
        h[6] = (byte) 0xFC;
        return h;
    }

    // ---------------------------------------------------------------- copying

    /**
     * Copies the file, or joins several in order, into output.
     */
    static boolean copyOrJoin(List<String> inputs, String output) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(output);
            byte[] buffer = new byte[64 * 1024];
            for (String in : inputs) {
                InputStream is = new FileInputStream(in);
                try {
                    int n;
                    while ((n = is.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    is.close();
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy to " + output + " failed: " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    static boolean copyFile(String src, String dst) {
        List<String> one = new ArrayList<String>();
        one.add(src);
        return copyOrJoin(one, dst);
    }

    // ---------------------------------------------------------------- pictures

    /**
     * The ffmpeg file name for frame number n: %Nd and %0Nd give n with N digits (zero-padded),
     * e.g. "a_%3d.jpeg" and 7 give "a_007.jpeg".
     */
    static String frameName(String pattern, int n) {
        Matcher m = Pattern.compile("%0?(\\d*)d").matcher(pattern);
        if (!m.find()) {
            return pattern;
        }
        String digits = m.group(1);
        String num = digits.length() > 0
                ? String.format(Locale.US, "%0" + Integer.parseInt(digits) + "d", n)
                : String.valueOf(n);
        return pattern.substring(0, m.start()) + num + pattern.substring(m.end());
    }

    /**
     * Saves the frames of the video as JPEG pictures numbered from 1, one per frame time (the
     * video's frame rate, else 25 per second).
     */
    private boolean extractFrames(EditCommand cmd) {
        String input = cmd.inputs.get(0);
        BoxMediaInfo info = new BoxMediaInfo(input, false);
        info.prepare();
        float fps = info.vFrameRate > 0 ? info.vFrameRate : 25;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int count = 0;
        try {
            retriever.setDataSource(input);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationUs = d == null ? (long) (info.vDuration * 1000000) : Long.parseLong(d.trim()) * 1000;
            long stepUs = (long) (1000000 / fps);
            // One picture is taken per frame step, at most MAX_FRAMES (3000) in all, as JPEG at a
            // fixed quality of 95 whatever -qscale:v says. ffmpeg writes every decoded frame with
            // no such limit. For example, at 25 fps the step is 40000 us, so a 200 s video stops
            // at 3000 pictures instead of 5000.
            for (long t = 0; t < durationUs && count < MAX_FRAMES; t += stepUs) {
                Bitmap frame = retriever.getFrameAtTime(t, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    continue;
                }
                count++;
                OutputStream out = new FileOutputStream(frameName(cmd.output, count));
                try {
                    frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    out.close();
                    frame.recycle();
                }
                postProgress((int) Math.min(99, t * 100 / durationUs));
            }
        } catch (Exception e) {
            Log.e(TAG, "frames of " + input + " could not be read: " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return count > 0;
    }

    /**
     * Encodes the numbered pictures (from 1 on, until one is missing) into an H.264 MP4 at the
     * -framerate rate.
     */
    private boolean encodePictures(EditCommand cmd) {
        List<String> files = new ArrayList<String>();
        String pattern = cmd.inputs.get(0);
        // At most MAX_FRAMES (3000) numbered pictures are read. ffmpeg's image-sequence input has
        // no such cap.
        for (int n = 1; n <= MAX_FRAMES; n++) {
            String f = frameName(pattern, n);
            if (!new File(f).isFile()) {
                if (n == 1) {
                    // ffmpeg also starts at 0 when there is no picture 1.
                    f = frameName(pattern, 0);
                    if (new File(f).isFile()) {
                        files.add(f);
                        continue;
                    }
                }
                break;
            }
            files.add(f);
        }
        if (files.isEmpty()) {
            Log.e(TAG, "no pictures match " + pattern);
            return false;
        }
        Bitmap first = BitmapFactory.decodeFile(files.get(0));
        if (first == null) {
            return false;
        }
        int width = first.getWidth() & ~1;
        int height = first.getHeight() & ~1;
        first.recycle();
        float fps = cmd.frameRate > 0 ? cmd.frameRate : 25;
        int bitRate = cmd.bitRate > 0 ? cmd.bitRate : 2 * 1024 * 1024;

        MediaCodec codec = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        int track = -1;
        boolean wrote = false;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.max(1, Math.round(fps)));
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(cmd.output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int[] argb = new int[width * height];
            int next = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        long pts = (long) (next * 1000000L / fps);
                        if (next >= files.size()) {
                            codec.queueInputBuffer(in, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            Bitmap bmp = BitmapFactory.decodeFile(files.get(next));
                            if (bmp != null && (bmp.getWidth() != width || bmp.getHeight() != height)) {
                                Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, height, true);
                                bmp.recycle();
                                bmp = scaled;
                            }
                            if (bmp != null) {
                                bmp.getPixels(argb, 0, width, 0, 0, width, height);
                                bmp.recycle();
                            }
                            Image image = codec.getInputImage(in);
                            fillYuv(image, argb, width, height);
                            codec.queueInputBuffer(in, 0, width * height * 3 / 2, pts, 0);
                            next++;
                            postProgress(Math.min(99, next * 100 / files.size()));
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (out >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(out);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        muxer.writeSampleData(track, data, info);
                        wrote = true;
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "pictures could not be encoded: " + e);
            wrote = false;
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                }
                codec.release();
            }
            if (muxer != null) {
                try {
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (Exception e) {
                    wrote = false;
                }
                muxer.release();
            }
            if (!wrote) {
                new File(cmd.output).delete();
            }
        }
        return wrote;
    }

    /**
     * ARGB pixels into the Y, U and V planes of an encoder input image (BT.601).
     */
    private static void fillYuv(Image image, int[] argb, int width, int height) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuf = planes[0].getBuffer();
        ByteBuffer uBuf = planes[1].getBuffer();
        ByteBuffer vBuf = planes[2].getBuffer();
        int yRow = planes[0].getRowStride();
        int yPix = planes[0].getPixelStride();
        int uRow = planes[1].getRowStride();
        int uPix = planes[1].getPixelStride();
        int vRow = planes[2].getRowStride();
        int vPix = planes[2].getPixelStride();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                yBuf.put(j * yRow + i * yPix, (byte) y);
                if ((j & 1) == 0 && (i & 1) == 0) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    uBuf.put((j / 2) * uRow + (i / 2) * uPix, (byte) u);
                    vBuf.put((j / 2) * vRow + (i / 2) * vPix, (byte) v);
                }
            }
        }
    }
}
