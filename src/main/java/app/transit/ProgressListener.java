/*
 * Receiver of progress values, show, finish and dismiss calls from a ProgressTracker.
 */
package app.transit;

public interface ProgressListener
{
	void setIndeterminate(boolean indeterminate);
	void setProgress(int progress);
	void setMax(int max);
	void show();
	void finish();
	void dismiss();
}
