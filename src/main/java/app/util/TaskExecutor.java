/*
 * Lazily creates one shared fixed-size pool of daemon threads named TaskExecutor-1, TaskExecutor-2
 * and so on, and hands it each non-null Runnable; null ones are ignored.
 */
package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread on a small pool of background threads.
 */
public class TaskExecutor {

    private static volatile TaskExecutor instance;
    private final ExecutorService executor;

    private TaskExecutor() {
        // Pool size is the processor count clamped to 2..4: one core gives 2 threads, and eight
        // cores give 4.
        int threads = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TaskExecutor-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM running once only they remain.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static TaskExecutor getInstance() {
        // Double-checked locking on the volatile field means only one pool is made, even when
        // threads race here.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        executor.execute(runnable);
    }
}
