/*
 * Feeds a list of report entries into a RecyclerView, one row_report row each, and relays row
 * clicks to a selection listener. The adapter passes itself to each row as click target, so a
 * click runs row, then onReportClicked, then listener.onReportSelected.
 */
package app.transit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public final class ReportEntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ReportClickListener {

    private final ReportSelectionListener listener;
    /**
     * This same list is handed out by getReports and refilled in place by
     * ReportsFragment.bindPage, so it must stay mutable.
     */
    private final List<ReportEntry> reports;

    public ReportEntryAdapter(List<ReportEntry> reports,
                              ReportSelectionListener listener) {
        this.listener = listener;
        this.reports = reports;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_report, parent, false);
        return new ReportViewHolder(view);
    }

    /**
     * Only holders that implement ReportRowBinder get bound; any other holder keeps whatever it
     * showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportEntry report = reports.get(position);
        if (holder instanceof ReportRowBinder) {
            ReportRowBinder binder = (ReportRowBinder) holder;
            binder.bindReport(this, report);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return reports != null ? reports.size() : 0;
    }

    /**
     * Called back by the rows bound in onBindViewHolder; the report goes on unchanged.
     */
    @Override
    public void onReportClicked(ReportEntry report) {
        listener.onReportSelected(report);
    }

    /**
     * Returns the list itself, not a copy, so changes made through it need a notify call before
     * the RecyclerView shows them.
     */
    public List<ReportEntry> getReports() {
        return reports;
    }

}
