/*
 * Posted by DelayedRefreshLayer.scheduleLoad; when its delay expires it runs the owner's load.
 */
package app.transit;

final class DeferredLoadRunnable implements Runnable 
{
  private DelayedRefreshLayer owner;
  
  DeferredLoadRunnable(DelayedRefreshLayer owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    this.owner.load();
  }
}
