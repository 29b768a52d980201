/*
 * Callback for the fragment that handles a chosen report entry.
 */
package app.transit;

public interface ReportSelectionListener {

    void onReportSelected(ReportEntry report);

}
