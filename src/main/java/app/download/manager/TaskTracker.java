/*
 * Process-wide set of running download tasks. track adds a task and submits it to TaskExecutor,
 * where execute runs; the task is untracked in a finally block, even when it throws, and
 * exceptions are only printed.
 */
package app.download.manager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.util.TaskExecutor;

/**
 * Runs the tracked download tasks off the main thread
 */
public class TaskTracker {

    private static final TaskTracker instance = new TaskTracker();
    private final Set<AbstractDownloadTask> tasks = Collections.synchronizedSet(new HashSet<AbstractDownloadTask>());

    public static TaskTracker getInstance() {
        return instance;
    }

    public void track(final AbstractDownloadTask task) {
        tasks.add(task);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    untrack(task);
                }
            }
        });
    }

    /**
     * Ignores null, so callers can pass the result of a map lookup that found nothing.
     */
    public void untrack(AbstractDownloadTask task) {
        if (task != null) {
            tasks.remove(task);
        }
    }

    /**
     * Only forgets the tasks; nothing already running is stopped.
     */
    public void clear() {
        tasks.clear();
    }
}
