// Stand-in for AndroidVideoCache's com.danikula.videocache.HttpProxyCacheServer (not on Maven
// Central): no local caching proxy runs here, so getProxyUrl hands back the original address and
// the player reads the video from there.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private HttpProxyCacheServer() {
    }

    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
