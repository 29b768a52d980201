/*
 * Posts a station monitor search to its service and replaces it with the monitor parsed from the
 * reply, recording whether parsing succeeded. The held monitor is null from just before sending
 * until a reply parses, so getStationMonitor returns null after a failed, interrupted or
 * unparsable call.
 */
package app.transit;

import de.allavan.uptrade.android.core.EosApplication;

import java.io.InputStreamReader;

public class StationMonitorRequest extends RetryingHttpRequest {

	private static String TAG = StationMonitorRequest.class.getSimpleName();
	private boolean mSuccessful = false;
	private SearchResponse stationMonitor;

	/**
	 * instantiate a request for the station monitor
	 *
	 * @param localMonitor
	 */
	public StationMonitorRequest(SearchResponse localMonitor) {
		super(EosApplication.getInstance().getApplicationContext(), "api.transit.example",
				"/services.php/services/stationMonitor.json");
		try {
			Object custompath = AppConfig.getStore().load(AppConfig.STATION_MONITOR);
			if (custompath instanceof String) {
				setPath((String) custompath);
			}
		} catch (LookupException e) {
			// ignored, use default path
		}
		stationMonitor = localMonitor;
	}

	@Override
	public final void execute() throws RequestException {

		if (stationMonitor != null) {
			// Results are cleared so only the search parameters are posted.
			stationMonitor.clearResults();
		}

		ServiceResponse serviceResponse = new ServiceResponse();
		// Unlike setTimetable, this accepts null.
		serviceResponse.setStationMonitor(stationMonitor);
		setPostData(JsonRegistry.getGson().toJson(serviceResponse));
		// Cleared before the transfer so a thrown RequestException leaves no stale monitor.
		stationMonitor = null;
		super.execute();

		// Checked after the blocking call, so an interrupted thread skips parsing and the monitor
		// stays null.
		if (Thread.currentThread().isInterrupted()) {
			throw new RequestException("interrupted");
		}

		try {
			InputStreamReader r = new InputStreamReader(getResponseStream());
			ServiceResponse response = JsonRegistry.getGson().fromJson(r, ServiceResponse.class);
			stationMonitor = response.getStationMonitor();
			mResponseException = response.getException();
			mSuccessful = true;
		} catch (Exception e) {
			AppLog.warn(TAG, e);
			mSuccessful = false;
			stationMonitor = null;
			mResponseException = null;
		}
	}

	public final boolean isSuccessful() {
		return mSuccessful;
	}

	public final SearchResponse getStationMonitor() {
		return stationMonitor;
	}

	@Override
	public final void clearResponseException() {
		// Empties the results but keeps the monitor object itself.
		super.clearResponseException();
		if (stationMonitor != null) {
			stationMonitor.clearResults();
		}
	}
}
