/*
 * Callback that CalculationTask fires after its trips are processed, unless the task was
 * cancelled.
 */
package app.transit;

public interface OnCalculationsFinishedListener {

	void onCalculationsFinished();
}
