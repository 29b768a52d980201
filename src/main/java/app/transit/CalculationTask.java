package app.transit;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Marks trips' background calculations done off the main thread, then notifies the listener.
 */
public class CalculationTask extends AsyncTask<Trip, Void, Void> {

	static {
		CalculationTask.class.getSimpleName();
	}

	public CalculationTask(final OnCalculationsFinishedListener listener) {
		mOnCalculationsFinishedListener = listener;
	}

	@Override
	protected Void doInBackground(final Trip... trips) {
		return calculate(trips);
	}

	@Override
	protected void onPostExecute(Void result) {

		// Read once into a local; nothing is called after detachListener() or after cancellation.
		final OnCalculationsFinishedListener listener = mOnCalculationsFinishedListener;
		if((listener != null) && !isCancelled()) {
			listener.onCalculationsFinished();
		}
		super.onPostExecute(result);
	}

	private static Void calculate(final Trip... trips) {

		try {
			// No trips: nothing to do.
			if(trips.length == 0) {
				return null;
			}

			for(Trip trip : trips) {
				if(Thread.interrupted()) {
					throw new InterruptedException();
				}
				trip.markBackgroundCalculationsDone();
			}

		}   catch(InterruptedException e) {
			return null;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	public final void detachListener() {
		mOnCalculationsFinishedListener = null;
	}

	private OnCalculationsFinishedListener mOnCalculationsFinishedListener;

	private Context mContext;
}
