/*
 * Callback that receives the report entry whose list row was tapped.
 */
package app.transit;

interface ReportClickListener {

    void onReportClicked(ReportEntry report);

}
