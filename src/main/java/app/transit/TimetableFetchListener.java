/*
 * Callback for each finished timetable request and for the end of the fetch.
 */
package app.transit;

public interface TimetableFetchListener {
	public void onProgress(PersonalTimetableRequest timetable);
	
	public void onFinished();
}
