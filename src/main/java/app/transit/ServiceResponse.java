/*
 * Envelope serialised with the shared Gson instance in both directions: request classes fill one
 * payload field and post it, then read the matching field and exception from the parsed reply.
 */
package app.transit;

public class ServiceResponse {
	private PersonalTimetable personalTimetable;
	private KmScheduleResponse kmPersonalTimetable;
	private SearchResponse stationMonitor;
	private PointVerification pointVerification;
	/**
	 * Set only by deserialisation, since no setter exists.
	 */
	private ErrorDetail exception;
	private ReportFolder reportFolder;
	private SearchRequest surroundingPoints;
	/**
	 * Starts non-null, unlike the other fields, so a default config travels with every envelope
	 * unless setRequestConfig replaces it.
	 */
	private RouteOptions requestConfig = new RouteOptions();
	private FeedbackForm crashReport;

	/**
	 * Keeps at most one of the two timetable fields set, so the JSON names a single variant; null
	 * or any other type fails both instanceof checks and throws.
	 */
	public final void setTimetable(Itinerary timetable) {
		if (timetable instanceof PersonalTimetable) {
			this.personalTimetable = (PersonalTimetable) timetable;
			this.kmPersonalTimetable = null;
		} else if (timetable instanceof KmScheduleResponse) {
			this.kmPersonalTimetable = (KmScheduleResponse) timetable;
			this.personalTimetable = null;
		} else {
			throw new RuntimeException(timetable + " is not a valid timetable");
		}
	}

	/**
	 * If a parsed reply filled both fields, the personal timetable wins.
	 */
	public final Itinerary getTimetable() {
		if (personalTimetable != null) return personalTimetable;
		if (kmPersonalTimetable != null) return kmPersonalTimetable;
		return null;
	}

	public final void setStationMonitor(SearchResponse stationMonitor) {
		this.stationMonitor = stationMonitor;
	}

	public final void setCrashReport(FeedbackForm crashReport) {
		this.crashReport = crashReport;
	}

	public final SearchResponse getStationMonitor() {
		return stationMonitor;
	}

	/**
	 * @return reportFolder user report folder info
	 */
	public final ReportFolder getReportFolder() {
		return reportFolder;
	}

	/**
	 * @param reportFolder user report folder info
	 */
	public final void setReportFolder(ReportFolder reportFolder) {
		this.reportFolder = reportFolder;
	}

	/**
	 * @return the exception
	 */
	public final ErrorDetail getException() {
		return exception;
	}

	/**
	 * @param request the search configuration
	 */
	public final void setRequestConfig(RouteOptions request) {
		this.requestConfig = request;
	}

	/**
	 * @return surroundingPoints the location search points
	 */
	public final SearchRequest getSurroundingPoints() {
		return surroundingPoints;
	}

	/**
	 * @param surroundingPoints the location search points to set
	 */
	public final void setSurroundingPoints(SearchRequest surroundingPoints) {
		this.surroundingPoints = surroundingPoints;
	}
}
