/*
 * Wraps an OkHttp response body so that each read through source() reports the running byte count
 * to the listener registered for the URL key. source() builds the counting buffered source once
 * and then reuses it, so all reads share one total. Content type and length pass through from the
 * wrapped body, and contentLength can be -1 when the server gives no length.
 */
package com.telvara.tatalib.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private String url;
    private ResponseBody body;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body,String key){
        this.body=body;
        url=key;
    }

    @Override
    public MediaType contentType() {
        return body!=null?body.contentType():null;
    }

    @Override
    public long contentLength() {
        return body!=null?body.contentLength():0;
    }

    @Override
    public BufferedSource source() {
        if(bufferedSource ==null){
            bufferedSource = Okio.buffer(new ProgressSource(body.source()));
        }
        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource{

        private long totalBytes=0;

        public ProgressSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytes = super.read(sink, byteCount);
            // At end of stream the read returns -1, which adds nothing and sets done. For example,
            // a 1000-byte body read as 600, then 400, then -1 reports (600,1000,false),
            // (1000,1000,false) and (1000,1000,true).
            totalBytes+=bytes!=-1?bytes:0;
            String key=url.toLowerCase();
            // The listener is looked up on every read, so one registered part-way through a
            // download starts receiving totals from that point on.
            ProgressListener listener=TextUtils.isEmpty(url)?null:ProgressListenerRegistry.getInstance().getListener(key);
            if(listener!=null){
                listener.onProgress(totalBytes,contentLength(),bytes==-1);
            }
            return bytes;
        }
    }

}
