/*
 * Runs submitted tasks on one process-wide pool of four threads; the holder class creates it on
 * the first getInstance call, and tasks beyond four wait in the queue.
 */
package com.telvara.tatalib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private ExecutorService executor;

    private ThreadPoolManager(){
        executor = Executors.newFixedThreadPool(4);
    }

    private static class InstanceHolder {
        public static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Runnable r){
        executor.execute(r);
    }

}
