/*
 * Builds crash and non-fatal issue reports as JSON objects. buildThrowableReport turns a Throwable
 * into a message and a size-bounded text stack trace, then passes them to buildReport. buildReport
 * adds the time, the custom properties, the current screen name and device and network readings.
 * Custom properties come from the caller, else from the tracker's last payload, else an empty
 * object.
 */
package zennonix.crash;

import app.analytics.core.ZennonixModule;
import app.analytics.core.DeviceInfoKt;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class IssueReportBuilder {
    public static final IssueReportBuilder INSTANCE = new IssueReportBuilder();

    private IssueReportBuilder() {
        super();
    }

    public final JSONObject buildReport(String issueName, String stackTrace, boolean fatal, JSONObject customProperties) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("issuename", issueName);
        // The trace goes under one of two keys, so a report has either a crash entry or a nonfatal
        // entry, never both.
        report.put(fatal ? "crash" : "nonfatal", stackTrace);
        report.put("happendat", DeviceInfoKt.getCurrentTime());
        // An object passed in, even an empty one, takes the place of the stored last payload.
        if (customProperties == null) {
            customProperties = AnalyticsTracker.INSTANCE.getLastPayload();
            if (customProperties == null) {
                customProperties = new JSONObject();
            }
        }
        report.put("customproperties", customProperties);
        report.put("screenname", AnalyticsTracker.INSTANCE.getScreenName());
        ZennonixModule.Companion deviceInfo = ZennonixModule.Companion;
        report.put("sessionstarttime", deviceInfo.getSessionStartTime());
        report.put("ram", deviceInfo.getTotalMemory());
        report.put("rom", deviceInfo.getTotalStorage());
        report.put("edge", deviceInfo.getNetworkGeneration());
        report.put("batteryin", deviceInfo.getBatteryLevel());
        report.put("orientation", deviceInfo.getOrientation().getValue());
        report.put("serviceprovider", deviceInfo.getNetworkOperator());
        report.put("networkbandwidth", "");
        report.put("networkstatus", deviceInfo.getActiveNetworkType());
        return report;
    }

    public final JSONObject buildThrowableReport(Throwable throwable, boolean fatal, JSONObject customProperties) throws JSONException {
        String message = throwable.getMessage();
        // A throwable with no message gets an empty issue name instead of null.
        return buildReport(message == null ? "" : message, formatStackTrace(throwable), fatal, customProperties);
    }

    public final String formatStackTrace(Throwable $this$formatStackTrace) {
        // The stream drops any chunk that would take it past 200000 bytes; each chunk is a whole
        // header or frame line, and after one is dropped a later, smaller one may still be
        // written.
        BoundedByteStream output = new BoundedByteStream();
        Throwable current = $this$formatStackTrace;
        // Writes at most ten throwables of the cause chain.
        for (int depth = 1; current != null && depth <= 10; depth++, current = current.getCause()) {
            StringBuilder causeString = new StringBuilder();
            // The first throwable has no prefix; each later cause starts on a new line with Caused
            // by.
            if (depth > 1) {
                causeString.append("\nCaused by: ");
            }
            String canonicalName = current.getClass().getCanonicalName();
            if (canonicalName == null) {
                canonicalName = "";
            }
            // A null message prints as the text null, giving for example
            // java.lang.IllegalStateException: null.
            causeString.append(canonicalName + ": " + current.getMessage());
            output.write(causeString.toString().getBytes(Charsets.UTF_8));
            StackTraceElement[] stackTrace = current.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                // When source details are not available, getFileName gives null and getLineNumber
                // gives a negative number, and both are printed as they are.
                String stackFrame = "\n\tat " + element.getClassName() + "." + element.getMethodName()
                        + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
                output.write(stackFrame.getBytes(Charsets.UTF_8));
            }
        }
        return new String(output.toByteArray(), Charsets.UTF_8);
    }

    // Applies the default customProperties = null when bit 4 of the mask is set.
    public static JSONObject buildThrowableReport$default(IssueReportBuilder issueReportBuilder, Throwable throwable, boolean fatal, JSONObject customProperties, int i, Object obj) throws JSONException {
        return issueReportBuilder.buildThrowableReport(throwable, fatal, (i & 4) != 0 ? null : customProperties);
    }
}
