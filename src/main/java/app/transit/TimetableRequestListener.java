/*
 * Progress callback that receives the PersonalTimetableRequest it reports on.
 */
package app.transit;

/**
 * Called on the fetch thread, once per request.
 */
interface TimetableRequestListener {
	public void onProgress(PersonalTimetableRequest request);
}
