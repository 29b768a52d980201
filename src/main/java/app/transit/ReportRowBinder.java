/*
 * Contract for a report list row to bind an entry and route its clicks to a listener.
 */
package app.transit;

interface ReportRowBinder {

    void bindReport(ReportClickListener listener, ReportEntry report);

}
