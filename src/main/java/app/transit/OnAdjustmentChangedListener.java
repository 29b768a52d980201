/*
 * Callback that an AdjustmentItem calls on each observer after setValue.
 */
package app.transit;

public interface OnAdjustmentChangedListener {
  public void onAdjustmentChanged(AdjustmentItem item);
}
