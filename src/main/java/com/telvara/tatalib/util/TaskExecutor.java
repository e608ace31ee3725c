/*
 * Holds one lazily created, process-wide fixed thread pool. getInstance builds it on the first
 * call, and execute passes tasks to it, dropping null ones.
 */
package com.telvara.tatalib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background work (network, file and decoding jobs) on a shared pool of daemon threads.
 */
public class TaskExecutor {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built executor to other
     * threads.
     */
    private static volatile TaskExecutor instance;

    private final ExecutorService executor;

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        // The pool size is the processor count, but at least 2: one core gives 2 threads, eight
        // cores give 8. Daemon threads do not keep the JVM alive.
        executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
