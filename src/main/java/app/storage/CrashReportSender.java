/*
 * Sends a feedback report as a JSON post through the signed request path. The constructor sets a
 * default host and path. A String stored under the crash-report preference replaces that path, and
 * a FeedbackException while reading it leaves the default in place. execute wraps the report,
 * serializes it with Gson, drops its own reference and then runs the parent request.
 */
package app.storage;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.foundation.FeedbackReport;

public class CrashReportSender extends SignedHttpRequest {

    private FeedbackReport crashReport;
    private static final String TAG = CrashReportSender.class.getSimpleName();

    public CrashReportSender(FeedbackReport crashReport) {
        super(EosApplication.getInstance().getApplicationContext(), "reports.example", "/crashreport.php/crashreport/newCrashReport.json");
        try {
            Object preferenceValue = PreferenceStore.getInstance().getSetting(PreferenceStore.CRASH_REPORT_PATH);
            if (preferenceValue instanceof String) {
                setPath((String) preferenceValue);
            }
        } catch (FeedbackException e) {
        }
        this.crashReport = crashReport;
    }

    public final void execute() {
        ServiceResponse serviceResponse = new ServiceResponse();
        serviceResponse.setCrashReport(this.crashReport);
        super.setPostData(JsonConverter.getGson().toJson(serviceResponse));
        this.crashReport = null;
        super.execute();
    }
}
