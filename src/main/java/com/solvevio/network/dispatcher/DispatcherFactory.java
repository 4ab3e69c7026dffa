/*
 * Builds an OkHttp Dispatcher whose worker threads get a name made from "OkHttp-" and the caller's
 * suffix.
 */
package com.solvevio.network.dispatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.internal.Util;

public class DispatcherFactory {

    public static Dispatcher create(String name) {
        // Zero core threads, an unbounded maximum, a 60-second idle timeout and a SynchronousQueue
        // mean each task goes straight to an idle or new thread, so concurrency is limited only by
        // the Dispatcher's own request limits; the threads are non-daemon.
        ExecutorService executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), Util.threadFactory("OkHttp-" + name, false));
        return new Dispatcher(executorService);
    }
}
