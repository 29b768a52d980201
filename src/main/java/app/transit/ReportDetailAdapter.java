/*
 * Builds the rows for one report's detail list: an optional header from the formatted report text,
 * one row per stop, and an optional footer. The values live in static fields that
 * ReportDetailViewHolder.bind reads directly, so every holder renders the data of the most
 * recently constructed adapter.
 */
package app.transit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public final class ReportDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Stop count plus one for each present header or footer; the holder uses it to find the footer
     * at the last position.
     */
    static int itemCount;
    private static BaseSection currentReport;
    static List<TransitLine> stops;
    static CharSequence header;
    static String footer;

    public ReportDetailAdapter(Context context, BaseSection report) {
        this.context = context;
        currentReport = report;
        stops = currentReport.getStops();

        CharSequence rawHeader = ReportTextFormatter.formatReport(currentReport,
                false, new SpannableStringBuilder());
        // Empty formatted text gives no header row, which also shifts stop indexes in the holder.
        // Passing false as read gives the summary the black span.
        header = rawHeader.length() <= 0 ? null : rawHeader;

        final String rawFooter = currentReport.getFooter();
        // A footer row exists only when StringUtils.isGraphic accepts the report's footer text.
        footer = StringUtils.isGraphic(rawFooter) ? rawFooter : null;

        // Example: header, footer and three stops give 5 rows.
        itemCount = stops.size() + (header != null ? 1 : 0) + (footer != null ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_report_detail, parent, false);
        return new ReportDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that do not implement DetailRowBinder are left unbound.
        if (holder instanceof DetailRowBinder) {
            DetailRowBinder binder = (DetailRowBinder) holder;
            binder.bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
