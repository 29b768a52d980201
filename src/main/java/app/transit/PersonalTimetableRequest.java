/*
 * Posts an itinerary wrapped in a ServiceResponse to a timetable service and replaces it with the
 * itinerary parsed from the reply. The endpoint depends on whether the itinerary is a
 * PersonalTimetable, and a path stored in AppConfig overrides the default. After execute,
 * getTimetable yields the parsed itinerary, or Itinerary.EMPTY when sending, parsing or the reply
 * gave none.
 */
package app.transit;

import de.allavan.uptrade.android.core.EosApplication;

import java.io.InputStreamReader;

public class PersonalTimetableRequest extends RetryingHttpRequest {

	private static String TAG = PersonalTimetableRequest.class.getSimpleName();
	private Itinerary mTimetable = Itinerary.EMPTY;

	/**
	 * instantiate a request for a personal timetable
	 * 
	 * @param timetable
	 */
	public PersonalTimetableRequest(Itinerary timetable) {
		super(EosApplication.getInstance().getApplicationContext(), "api.transit.example",
				timetable instanceof PersonalTimetable ? "/services.php/services/personalTimetable.json" : "/services.php/services/kmPersonalTimetable.json");
		try {
			Object custompath = AppConfig.getStore().load(timetable instanceof PersonalTimetable ? AppConfig.PERSONAL_TIMETABLE : AppConfig.KM_PERSONAL_TIMETABLE);
			if (custompath instanceof String) {
				setPath((String) custompath);
			}
		} catch (LookupException e) {
			// ignored, use default path
		}
		mTimetable = timetable;
	}

	@Override
	public final void execute() throws RequestException {
		// This mutates the caller's itinerary before it is serialised.
		mTimetable.clearVerifiedPoints();
		ServiceResponse serviceResponse = new ServiceResponse();
		// setTimetable throws unless the itinerary is a PersonalTimetable or KmScheduleResponse.
		serviceResponse.setTimetable(mTimetable);
		setPostData(JsonRegistry.getGson().toJson(serviceResponse));
		// Reset before sending, so a RequestException from the transfer leaves getTimetable
		// returning EMPTY rather than the posted itinerary.
		mTimetable = Itinerary.EMPTY;
		super.execute();

		try {
			InputStreamReader r = new InputStreamReader(getResponseStream());
			ServiceResponse node = JsonRegistry.getGson().fromJson(r, ServiceResponse.class);
			mTimetable = node.getTimetable();
			mResponseException = node.getException();
		} catch (Exception e) {
			AppLog.warn(TAG, e);
			mTimetable = Itinerary.EMPTY;
			mResponseException = null;
		}
	}

	public final Itinerary getTimetable() {
		Itinerary timetable = mTimetable;
		return timetable == null ? Itinerary.EMPTY : timetable;
	}

	@Override
	public final void clearResponseException() {
		mResponseException = null;
	}
}
