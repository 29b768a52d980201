/*
 * Puts an uncaught-exception handler in front of the default handler that was set when this object
 * was built. A crash is first stored through the ErrorReporter and then passed on, so the usual
 * termination still happens. setReporter must run before anything is stored, and it also starts
 * sending the report kept from the previous run.
 */
package app.transit;

import de.allavan.uptrade.android.core.EosApplication;

/**
 * Keeps an uncaught exception with the reporter, then hands it to the handler installed before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Read when the instance is built, so it holds whichever handler was the default at that
     * moment.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private ErrorReporter reporter;

    /**
     * Installed on every start, so the report kept from the run before is sent now.
     */
    public final void setReporter(ErrorReporter reporter) {
        this.reporter = reporter;
        reporter.sendOnStart();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Null until setReporter runs; a crash before then is only passed on.
        if (reporter != null) {
            reporter.report(EosApplication.getInstance(), ex);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
