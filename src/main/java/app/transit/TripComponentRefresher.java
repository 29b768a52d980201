/*
 * Refresh loop step: updates the owner's progress rows, then schedules the next run.
 */
package app.transit;

final class TripComponentRefresher implements Runnable
{
	private TripComponentFragment owner;

	TripComponentRefresher(TripComponentFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		this.owner.refreshAdapters();
		this.owner.scheduleRefresh();
	}
}
