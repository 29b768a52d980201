/*
 * Runs a station monitor request on a Timer thread, optionally refreshing its desired time first,
 * then calls the overridable onComplete hook unless the task was cancelled meanwhile.
 */
package app.transit;

import java.util.TimerTask;

public class RequestTimerTask extends TimerTask {
	private final boolean mUpdateDateTime;
	private StationMonitorRequest mRequest;
	private static String TAG = RequestTimerTask.class.getSimpleName();
	private boolean mCancelled = false;
	
	public RequestTimerTask(StationMonitorRequest request, boolean updateDateTime){
		this.mRequest = request;
		this.mUpdateDateTime = updateDateTime;
	}
		
	@Override
	public void run() {
		// Reset at the start of each run, so only a cancel during this run suppresses its
		// callback.
		mCancelled = false;
		
		try {
			if(mUpdateDateTime) {
				mRequest.getStationMonitor().setDesiredDatetime(new Datetime());
			}
			mRequest.clearResponseException();
			
			mRequest.execute();
		} catch (Exception e){
			// Failures are only logged; onComplete still runs so a subclass can inspect the
			// request.
			AppLog.warn(TAG, e);
		} 
		
		if(!mCancelled) this.onComplete(mRequest);
	}
	
	public void onComplete(HttpRequest request) {
		
	}
	
	@Override
	public boolean cancel() {
		boolean cancel = super.cancel();
		mCancelled = true;
		return cancel;
	}
}
