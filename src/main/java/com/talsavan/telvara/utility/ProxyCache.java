package com.talsavan.telvara.utility;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * The local caching proxy for video URLs (getInstance().getProxyUrl(url)); VideoCacheUtil owns it.
 */
public class ProxyCache {

    public static HttpProxyCacheServer getInstance() {
        return VideoCacheUtil.getCache();
    }
}
