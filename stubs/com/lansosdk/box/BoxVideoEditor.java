// Stand-in for the LanSo video SDK's com.lansosdk.box.BoxVideoEditor: the editor commands the
// drawing pads use. Commands run like VideoEditor's; PCM is encoded with AVEncoder (MediaCodec)
// and mixed here when both PCM files have the same format.
package com.lansosdk.box;

import android.util.Log;

import com.lansosdk.videoeditor.AVEncoder;
import com.lansosdk.videoeditor.VideoEditor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BoxVideoEditor extends VideoEditor {

    public BoxVideoEditor() {
    }

    /**
     * Encodes a 16-bit PCM file to AAC (ADTS for .aac, else an MP4 audio file).
     */
    public int executePcmEncodeAac(String pcmPath, int sampleRate, int channels, String dstPath) {
        if (!fileExist(pcmPath)) {
            return -101;
        }
        AVEncoder encoder = new AVEncoder();
        if (encoder.init(dstPath, sampleRate, channels, 64000 * channels) != 0) {
            return -1;
        }
        InputStream in = null;
        int ret = 0;
        try {
            in = new FileInputStream(pcmPath);
            byte[] buffer = new byte[4096 * channels];
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (encoder.pushAudioData(buffer, 0, n) != 0) {
                    ret = -1;
                    break;
                }
            }
        } catch (IOException e) {
            ret = -1;
        } finally {
            encoder.release();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    /**
     * Mixes the second PCM (at volume) into the first and writes the result, as long as the first;
     * both must be 16-bit with the same sample rate and channel count.
     */
    public int executePcmMix(String mainPcm, int mainRate, int mainChannels, float volume,
                             int subRate, int subChannels, String subPcm, String subAudio, String dstPcm) {
        if (!fileExist(mainPcm) || !fileExist(subPcm)) {
            return -101;
        }
        if (mainRate != subRate || mainChannels != subChannels) {
            Log.e(LanSoEditorBox.LOG_TAG, "pcm mix needs the same format, resampling is not available");
            return -1;
        }
        InputStream a = null;
        InputStream b = null;
        OutputStream out = null;
        try {
            a = new BufferedInputStream(new FileInputStream(mainPcm));
            b = new BufferedInputStream(new FileInputStream(subPcm));
            out = new BufferedOutputStream(new FileOutputStream(dstPcm));
            int a0;
            while ((a0 = a.read()) >= 0) {
                int a1 = a.read();
                if (a1 < 0) {
                    break;
                }
                int b0 = b.read();
                int b1 = b0 < 0 ? -1 : b.read();
                int s = (short) ((a1 << 8) | a0);
                if (b1 >= 0) {
                    s += (int) ((short) ((b1 << 8) | b0) * volume);
                }
                s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
                out.write(s & 0xff);
                out.write((s >> 8) & 0xff);
            }
            return 0;
        } catch (IOException e) {
            new File(dstPcm).delete();
            return -1;
        } finally {
            try {
                if (a != null) a.close();
                if (b != null) b.close();
                if (out != null) out.close();
            } catch (IOException e) {
            }
        }
    }
}
