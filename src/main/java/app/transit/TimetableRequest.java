/*
 * Splits an itinerary into single-domain requests and fetches them in parallel through
 * TimetableFetchTask. A PersonalTimetable is used as is, while a KmScheduleResponse is copied once
 * per provider domain so each copy asks for exactly one domain; start launches the task and cancel
 * stops it.
 */
package app.transit;

public class TimetableRequest {

	private static final String TAG = TimetableRequest.class.getSimpleName();
	
	private Itinerary[] mTimetables;
	private TimetableFetchTask mTask;
	
	public TimetableRequest(Itinerary timetable) {
		
		mTimetables = splitTimetables(timetable);
	}
	
	/**
	 * Example: a schedule with domains A, B and C becomes three copies whose options list only A,
	 * only B and only C. An empty domain list yields an empty array, and any other type throws
	 * IllegalArgumentException.
	 */
	private static Itinerary[] splitTimetables(Itinerary timetables) {
		
		if(timetables instanceof PersonalTimetable) {
			
			return new Itinerary[] { timetables };
			
		} else if(timetables instanceof KmScheduleResponse) {
			
			KmScheduleResponse multipleTimetables = (KmScheduleResponse) timetables;
			
			ProviderDomainList options = multipleTimetables.getOptions();
			
			ProviderDomain[] domainList = options.getDomains();
			
			Itinerary[] timetableList = new Itinerary[domainList.length];
			
			int index = 0;
			for(ProviderDomain domain: domainList) {
				
				KmScheduleResponse singleTimetable = new KmScheduleResponse();

				singleTimetable.copyFrom(multipleTimetables);

				ProviderDomainList domainsList = new ProviderDomainList(options);
				domainsList.setDomains(new ProviderDomain[] { domain });

				singleTimetable.setOptions(domainsList);
				
				timetableList[index] = singleTimetable;
				
				index++;
			}
			return timetableList;
			
		} else throw new IllegalArgumentException("timetable must be either a kmTimetable or a fiPersonalTimetable");
	}

	public final void start(TimetableFetchListener listener) {

		// Each call replaces the stored task, so cancel only reaches the latest one.
		mTask = new TimetableFetchTask(listener);
		AsyncTaskExecutor.execute(mTask, mTimetables);
	}
	
	public final void cancel() {
		
		if(mTask != null) mTask.cancel(true);
	}
}
