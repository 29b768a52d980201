package app.transit;

import java.util.concurrent.Executor;

/**
 * An {@link Executor} that runs all received commands in our application's
 * {@link TaskScheduler}.
 */
final class TaskExecutor implements Executor
{
	/**
	 * Hands every command to the shared TaskScheduler instance.
	 */
	@Override
	public final void execute(Runnable command)
	{
		TaskScheduler.getInstance().execute(command);
	}
}
