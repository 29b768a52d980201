/*
 * Posts a report folder wrapped in a ServiceResponse to its service, using a path from AppConfig
 * when one is stored, and replaces the folder with the one from the reply. A failed read or parse
 * sets the folder to null rather than an empty value, so callers of getReportFolder must handle
 * null.
 */
package app.transit;

import de.allavan.uptrade.android.core.EosApplication;

public class ReportFolderRequest extends RetryingHttpRequest {

	static {
		ReportFolderRequest.class.getSimpleName();
	}

	private ReportFolder reportFolder;

	public ReportFolderRequest() {
		this(new ReportFolder());
	}

	public ReportFolderRequest(ReportFolder folder) {
		super(EosApplication.getInstance().getApplicationContext(), "api.transit.example",
				"/services.php/services/reportFolder.json");
		try {
			Object custompath = AppConfig.getStore().load(AppConfig.REPORT_FOLDER);
			if (custompath instanceof String) {
				setPath((String) custompath);
			}
		} catch (LookupException e) {
			// ignored
		}
		reportFolder = folder;
	}

	@Override
	public final void execute() throws RequestException {

		ServiceResponse serviceResponse = new ServiceResponse();
		serviceResponse.setReportFolder(reportFolder);
		super.setPostData(JsonRegistry.getGson().toJson(serviceResponse));
		super.execute();

		try {
			String response = readResponse();
			ServiceResponse node = JsonRegistry.getGson().fromJson(response,
					ServiceResponse.class);
			// Null when the reply carries no report folder.
			reportFolder = node.getReportFolder();
		} catch (Exception e) {
			reportFolder = null;
		}
	}

	public final ReportFolder getReportFolder() {
		return reportFolder;
	}

	@Override
	public final void clearResponseException() {
		// Here clearing the response means emptying the held folder; the base class's response
		// exception is not touched.
		ReportFolder folder = reportFolder;
		if (folder != null) {
			folder.clear();
		}
	}

}
