/*
 * Runs one PersonalTimetableRequest on its own thread and hands the request to the listener
 * whether it succeeded or threw RequestException.
 */
package app.transit;

final class TimetableFetchThread extends Thread {

	private final PersonalTimetableRequest mRequest;
	private final TimetableRequestListener mThreadListener;

	public TimetableFetchThread(Itinerary timetables, TimetableRequestListener listener) {
		super("TimetableRequestThread_" + timetables);
		if(timetables == null) throw new NullPointerException();

		this.mRequest = new PersonalTimetableRequest(timetables);
		this.mThreadListener = listener;
	}

	@Override
	public final void run() {
		try {
			mRequest.execute();
		} catch (RequestException e) {
			DateFormats.warmUpC();
		} finally {

			// In finally, so the listener sees every request, including failed ones, and can check
			// its state.
			mThreadListener.onProgress(mRequest);
		}
	}
}
