/*
 * Runs each submitted command by passing it to the shared ThreadPool instance.
 */
package app.transit;

import java.util.concurrent.Executor;

final class BackgroundExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
        ThreadPool.getInstance().execute(command);
    }
}
