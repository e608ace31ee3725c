/*
 * Receives download progress: bytes read so far, the expected total, and whether the stream has
 * ended.
 */
package com.telvara.tatalib.net;

public interface ProgressListener {

    void onProgress(long now, long total, boolean done);

}
