/*
 * Eager singleton whose execute hands each command to whatever executor
 * AsyncTaskExecutor.getExecutor returns at call time.
 */
package app.transit;

/**
 * Runs commands on the app's shared background thread pool.
 */
public final class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public final void execute(Runnable command) {
        AsyncTaskExecutor.getExecutor().execute(command);
    }
}
