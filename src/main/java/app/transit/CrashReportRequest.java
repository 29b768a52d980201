/*
 * Sends one crash report as a JSON POST through the signing, multi-server request base class. The
 * constructor picks the endpoint path, and execute wraps the stored form in a response envelope,
 * serializes it and then hands off to the inherited send.
 */
package app.transit;

import de.allavan.uptrade.android.core.EosApplication;

public class CrashReportRequest extends RetryingHttpRequest {
	private static final String TAG = CrashReportRequest.class.getSimpleName();
	
	private FeedbackForm crashReport;
	
	public CrashReportRequest(FeedbackForm crashReport) {
		super(EosApplication.getInstance().getApplicationContext(), "reports.example", "/crashreport.php/crashreport/newCrashReport.json");

		// A configured path replaces the default only when the lookup yields a String; any other
		// type or a lookup failure keeps the default path.
		try {
			final Object result = AppConfig.getInstance().getValue(AppConfig.crashReportKey);

			if(result instanceof String) {

				setPath((String) result);
			}
		} catch (LookupException e) {
			
			// ignore
		}
		this.crashReport = crashReport;
	}

	@Override
	public final void execute() throws RequestException {
		
		final ServiceResponse response = new ServiceResponse();
		response.setCrashReport(crashReport);
		
		super.setPostData(JsonRegistry.getGson().toJson(response));
		
		// The form reference is dropped once serialized, so a repeated execute builds its envelope
		// from a null report.
		crashReport = null;
		
		super.execute();		
	}
	
}
