/*
 * Stores each pending post as a Java-serialized file named after its timestamp, in a
 * posting_topics folder under the app's files directory. save writes or overwrites that file, get
 * reads it back and delete removes it. All three are synchronized on the class, so they never
 * interleave with one another.
 */
package com.talsavan.telvara.utility;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.model.PostingTopicModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Posts waiting for upload, kept on disk by their timestamp so that a failed one can be sent again
 * (PostTopicIntentService saves and deletes, the home feed's resend reads).
 */
public class PostingTopicCache {

    private static File dir() {
        File dir = new File(Application.appContext.getFilesDir(), "posting_topics");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File fileOf(long timestamp) {
        // Two posts with the same timestamp share one file, so saving the second replaces the
        // first.
        return new File(dir(), String.valueOf(timestamp));
    }

    public static synchronized void save(PostingTopicModel model) {
        if (model == null) {
            return;
        }
        ObjectOutputStream out = null;
        // A failed write is only printed; get then returns null for that timestamp if the file is
        // missing or unreadable.
        try {
            out = new ObjectOutputStream(new FileOutputStream(fileOf(model.getTimestamp())));
            out.writeObject(model);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns null when no post with this timestamp is kept.
     */
    public static synchronized PostingTopicModel get(long timestamp) {
        File file = fileOf(timestamp);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return (PostingTopicModel) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            // The file stream is closed separately in case the ObjectInputStream constructor threw
            // before in was set.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static synchronized void delete(long timestamp) {
        fileOf(timestamp).delete();
    }
}
