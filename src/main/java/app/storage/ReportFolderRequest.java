/*
 * Posts a report folder, wrapped in a ServiceResponse as JSON, to the report folder service and
 * replaces the held folder with the server's. A String stored under KEY_REPORT_FOLDER overrides
 * the default path.
 */
package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReportFolder;

public class ReportFolderRequest extends SignedHttpRequest {
	
	private fiReportFolder reportFolder;
	
	public ReportFolderRequest(final fiReportFolder reportFolder) {
		super(EosApplication.getInstance().getApplicationContext(), "services.transit.example", "/services.php/services/reportFolder.json");
		try {
			final Object reportFolderService = PreferenceStore.getInstance().get(PreferenceStore.KEY_REPORT_FOLDER);
			if (reportFolderService instanceof String) {
				setPath((String)reportFolderService);
			}
		} catch (final FeedbackException e) {
		}
		this.reportFolder = reportFolder;
	}
	
	public ReportFolderRequest() {
		this(new fiReportFolder());
	}

	@Override
	public final void execute() {
		final ServiceResponse response = new ServiceResponse();
		response.setReportFolder(reportFolder);
		
		super.setPostData(JsonConverter.getGson().toJson(response));

		// The folder is not nulled first, so if this throws, the folder that was sent stays held.
		super.execute();
		
		try {
			// Reads the body as text through readResponse, which also closes the stream; any read
			// or parse failure leaves the folder null.
			final String responseStr = readResponse();
			final ServiceResponse serviceResponse = JsonConverter.getGson().fromJson(responseStr, ServiceResponse.class);
			reportFolder = serviceResponse.getReportFolder();
		} catch (final Exception e) {
			reportFolder = null;
		}
	}
	
	public final fiReportFolder getReportFolder() {
		return reportFolder;
	}
	
	@Override
	public final void clearResponseException() {
		
		if (reportFolder != null)
			reportFolder.clear();
	}
}
