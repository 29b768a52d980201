package app.transit;

/**
 * Called on the fetch thread, once per request.
 */
interface ProgressListener2 {
	public void onProgress(PersonalTimetableRequest request);
}
