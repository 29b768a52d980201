package app.transit;

/**
 * Lets callers move work between the main thread and worker threads without depending on a
 * concrete threading mechanism.
 */
public abstract class ThreadDispatcher2 {

    /**
     * Execute a runnable on the main thread.
     */
    public abstract void runOnMainThread(Runnable runnable);

    /**
     * Execute a runnable on a worker thread
     *
     * @param runnable
     *            runnable to run
     */
    public abstract void runOnWorkerThread(Runnable runnable);

    /**
     * Returns true if executed in main thread
     */
    public abstract boolean isMainThread();
}
