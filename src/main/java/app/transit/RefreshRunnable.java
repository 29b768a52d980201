/*
 * Posted by DelayedRefreshLayer.scheduleLoad as the periodic refresh; when run it calls the
 * owner's refresh.
 */
package app.transit;

final class RefreshRunnable implements Runnable 
{
  private DelayedRefreshLayer owner;
  
  RefreshRunnable(DelayedRefreshLayer owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    this.owner.refresh();
  }
}
