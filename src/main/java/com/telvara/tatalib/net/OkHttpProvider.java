/*
 * Lazily builds one shared OkHttp client. Its network interceptor wraps every response body in
 * ProgressResponseBody, keyed by the request URL, so listeners registered under that URL in
 * ProgressListenerRegistry see read progress.
 */
package com.telvara.tatalib.net;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpProvider {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    Request request = chain.request();
                    return attachProgress(chain.proceed(request), request.url().toString());
                }
            }).build();
        }
        return client;
    }

    /**
     * A network interceptor runs once per network request, so each redirect hop is wrapped under
     * its own URL.
     */
    private static Response attachProgress(Response response, String key) {
        return response.newBuilder().body(new ProgressResponseBody(response.body(), key)).build();
    }
}
