/*
 * Fetches several timetables in parallel inside an AsyncTask. The background step starts one
 * TimetableFetchThread per itinerary and joins them all. Each thread reports through onProgress,
 * which publishProgress forwards to the UI thread, and onFinished follows after the joins.
 */
package app.transit;

import android.os.AsyncTask;

class TimetableFetchTask extends AsyncTask<Itinerary, PersonalTimetableRequest, Void> implements TimetableRequestListener {
	
	private final TimetableFetchListener mListener;

	private static final String TAG = TimetableFetchTask.class.getSimpleName();
	
	public TimetableFetchTask(TimetableFetchListener listener) {
		if(listener == null) throw new NullPointerException();
		mListener = listener;
	}

	@Override
	protected Void doInBackground(Itinerary... timetables) {

		return fetchTimetables(timetables);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Once cancelled, the task forwards neither progress nor completion to the listener.
		if(isCancelled()) return;
		
		mListener.onFinished();
		
	}
	
	@Override
	protected void onProgressUpdate(PersonalTimetableRequest[] progress) {
		super.onProgressUpdate(progress);
		if(isCancelled()) return;

		if(progress != null && progress.length > 0) {
			
			mListener.onProgress(progress[0]);
		}
	}
	
	private Void fetchTimetables(Itinerary... timetables) {
		
		if(timetables == null) return null;
		
		final TimetableFetchThread[] threads = new TimetableFetchThread[timetables.length];

		int index = 0;
		for(Itinerary timetable: timetables) {

			// A thread that fails to start stays null and is skipped when joining, so the other
			// itineraries still run.
			try {
				
				threads[index] = new TimetableFetchThread(timetable, this);
				threads[index].start();
				
			} catch (Exception e) {
				
				DateFormats.warmUpC();
				threads[index] = null;
			}
			index++;
		}
		
		for(index = 0; index < threads.length; index++) {
			
			if(threads[index] != null) {
				
				try {
					
					// An interrupt, for example from cancel(true), is swallowed and the next
					// thread is joined.
					threads[index].join();
				} catch (InterruptedException e) {
					
					// ignore
				}
			}
		}
		return null;
	}
	
	@Override
	public final void onProgress(PersonalTimetableRequest request) {
		
		// Runs on the fetch threads; publishProgress delivers the request to onProgressUpdate on
		// the UI thread.
		publishProgress(request);
	}
}
