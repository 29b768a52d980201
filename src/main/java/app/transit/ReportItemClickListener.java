/*
 * Row click handler that forwards the bound entry to the ReportClickListener. ReportViewHolder
 * creates a new one on each bind, so a tap reports the entry most recently bound to that row.
 */
package app.transit;

import android.view.View;

final class ReportItemClickListener implements View.OnClickListener {

    private ReportViewHolder holder;
    private ReportClickListener listener;
    private ReportEntry report;

    ReportItemClickListener(ReportViewHolder holder,
                            ReportClickListener listener, ReportEntry report) {
        this.holder = holder;
        this.listener = listener;
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        listener.onReportClicked(report);
    }

}
