/*
 * A process-wide registry, created lazily under the class lock, that maps a URL key to a softly
 * referenced ProgressListener. ProgressResponseBody looks the listener up while bytes arrive.
 */
package com.telvara.tatalib.net;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ProgressListenerRegistry {

    private static ProgressListenerRegistry instance;
    private Map<String,SoftReference<ProgressListener>>listeners;

    private ProgressListenerRegistry(){
        listeners=Collections.synchronizedMap(new HashMap<>());
    }

    public static synchronized ProgressListenerRegistry getInstance(){
        if(instance==null){
            instance=new ProgressListenerRegistry();
        }
        return instance;
    }

    public ProgressListener getListener(String key){
        SoftReference<ProgressListener> listener=listeners.get(key);
        // A reference the collector has cleared yields null, just like a missing key, so callers
        // must hold their own strong reference to the listener.
        return listener!=null?listener.get():null;
    }

    public void putListener(String key,ProgressListener listener){
        // Stores the listener under the lower-cased key. getListener does not lower-case, so
        // lookups must pass a lower-cased key, as ProgressResponseBody does.
        listeners.put(key.toLowerCase(),new SoftReference<>(listener));
    }

    public void removeListener(String key){
        listeners.remove(key);
    }

}
