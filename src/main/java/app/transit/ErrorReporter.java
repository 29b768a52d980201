/*
 * Stores a crash's stack trace as one string in the app's private shared preferences and uploads
 * it on a later run. CrashHandler.setReporter calls sendOnStart, which posts to the main looper.
 * When that post runs, it hands sendKeptReport to TaskScheduler. sendKeptReport reads the stored
 * trace and wraps it in a FeedbackForm and a CrashReportRequest. report writes the single
 * KEY_REPORT slot that sendKeptReport reads and clears.
 */
package app.transit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import de.allavan.uptrade.android.core.EosApplication;

/**
 * Keeps the last reported error and sends it with a CrashReportRequest on the next start.
 */
public final class ErrorReporter {

    private static final String TAG = ErrorReporter.class.getSimpleName();
    private static final String KEY_REPORT = "crash_report";

    private static ErrorReporter instance;

    private ErrorReporter() {
    }

    /**
     * Lazily created; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /**
     * Sends a report kept from an earlier run. It is posted, so it starts only after
     * Application.onCreate, which opens the server session.
     */
    final void sendOnStart() {
        new Handler(Looper.getMainLooper()).post(() -> TaskScheduler.getInstance().execute(ErrorReporter::sendKeptReport));
    }

    /**
     * Keeps the stack trace, replacing any report not sent yet. Written synchronously, because
     * the process may end right after.
     */
    public final void report(Context context, Throwable e) {
        getPrefs(context).edit().putString(KEY_REPORT, Log.getStackTraceString(e)).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // report and sendKeptReport must open the same file, named by DresdenConfig, or the kept
        // trace is never found.
        return context.getSharedPreferences(DresdenConfig.getPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * The report is dropped once the server accepted it with 200; otherwise it is kept for the
     * next start.
     */
    private static void sendKeptReport() {
        final SharedPreferences prefs = getPrefs(EosApplication.getInstance());
        // Null means no crash is waiting, which ends the call without a request.
        final String report = prefs.getString(KEY_REPORT, null);
        if (report == null) {
            return;
        }
        // The whole trace goes into one FeedbackForm field; no other form data is set here.
        final FeedbackForm form = new FeedbackForm();
        form.setReport(report);
        final CrashReportRequest request = new CrashReportRequest(form);
        try {
            request.execute();
            if (request.getResponseCode() == 200) {
                prefs.edit().remove(KEY_REPORT).commit();
            }
        } catch (RequestException e) {
            // A failed request is only logged; the trace stays stored and is tried again on the
            // next start.
            AppLog.warn(TAG, e);
        }
    }
}
