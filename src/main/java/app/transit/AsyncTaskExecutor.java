/*
 * Starts AsyncTasks on one lazily created cached thread pool on API 11 and later, and with
 * AsyncTask's own execute on older versions.
 */
package app.transit;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AsyncTasks on one shared cached thread pool where the API level allows it.
 */
public final class AsyncTaskExecutor {

    /**
     * Null until the first getExecutor call; the cached pool starts threads as tasks arrive and
     * reuses idle ones.
     */
    private static ExecutorService executor;

    /**
     * Return executor that is used to run tasks
     *
     * @return executor
     */
    public static ExecutorService getExecutor() {
        // The pool is created on first use and then reused for every task.
        ExecutorService e = executor;

        if (e == null) {
            e = executor = Executors.newCachedThreadPool();
        }

        return e;
    }

    /**
     * Execute job
     *
     * @param task
     *            task to execute
     * @return task (for builder-style use)
     */
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> execute(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        // Before Honeycomb, executeOnExecutor does not exist, so the task falls back to plain
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(getExecutor(), params);
        } else {
            task.execute(params);
        }

        // Returning the same task lets the caller keep it, for example to cancel it later.
        return task;
    }

}
