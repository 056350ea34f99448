/*
 * Wraps a ThreadPoolExecutor that is built lazily and rebuilt whenever it is null, shut down or
 * terminated, before every execute, submit or removeTask. The pool uses the given core and maximum
 * sizes, a 3000 ms keep-alive, an unbounded LinkedBlockingDeque and DiscardPolicy.
 */
package com.renmeza.qcylibrary.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    ThreadPoolExecutor executor;

    private int corePoolSize;

    private int maximumPoolSize;

    public TaskExecutor(int corePoolSize, int maximumPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
    }


    private void ensurePool() {
        // The outer check skips locking once a live pool exists, and the inner check under the
        // lock stops two threads from each building one; the lock is TaskExecutor.class, so every
        // instance shares it.
        if (this.executor == null || this.executor.isShutdown() || this.executor.isTerminated()) {
            synchronized (TaskExecutor.class) {
                if (this.executor == null || this.executor.isShutdown() || this.executor.isTerminated()) {
                    long KEEP_ALIVE_TIME = 3000L;
                    TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MILLISECONDS;
                    // Because this queue is unbounded, the pool never grows past corePoolSize:
                    // extra threads start only when the queue refuses a task.
                    BlockingQueue<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    RejectedExecutionHandler rejectHandler = new ThreadPoolExecutor.DiscardPolicy();
                    this.executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, taskQueue, threadFactory, rejectHandler);
                }
            }
        }
    }

    public void execute(Runnable runnable) {
        ensurePool();
        this.executor.execute(runnable);
    }


    public Future submit(Runnable runnable) {
        ensurePool();
        return this.executor.submit(runnable);
    }

    public void removeTask(Runnable runnable) {
        ensurePool();
        // remove drops the runnable only while it is still waiting in the queue; a task that is
        // already running is unaffected.
        executor.remove(runnable);
    }
}
