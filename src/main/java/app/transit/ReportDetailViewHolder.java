/*
 * Fills one detail row: either the header or footer text with no icon, or a stop line with its
 * destination and a rendered marker icon. Which kind a position is comes from the static header,
 * footer, itemCount and stops fields of ReportDetailAdapter, so an adapter must be constructed
 * before any bind.
 */
package app.transit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public final class ReportDetailViewHolder extends RecyclerView.ViewHolder implements DetailRowBinder {

    private final TextView textView;
    private final ImageView iconView;
    /**
     * One renderer per holder, reused for every stop bound here.
     */
    private final IconRenderer iconProvider;

    ReportDetailViewHolder(View item) {
        super(item);
        textView = (TextView) item.findViewById(R.id.tv_text);
        iconView = (ImageView) item.findViewById(R.id.img_icon);
        iconProvider = new IconRenderer(textView.getContext());
    }

    @Override
    public void bind(int position) {
        if (position == 0 && ReportDetailAdapter.header != null) {
            textView.setText(ReportDetailAdapter.header);
            iconView.setImageDrawable(null);
        } else if (position == ReportDetailAdapter.itemCount - 1 && ReportDetailAdapter.footer != null) {
            textView.setText(ReportDetailAdapter.footer);
            iconView.setImageDrawable(null);
        } else {
            // The header row only exists when there is a header
            int index = ReportDetailAdapter.header != null ? position - 1 : position;
            // Example: with a header, position 1 maps to stop 0; without one, position 0 maps to
            // stop 0.
            TransitLine stop = ReportDetailAdapter.stops.get(index);

            String destination = stop.getTerminus().getName();
            // A destination name accepted by StringUtils.isGraphic shows line and destination;
            // otherwise a fixed unknown-destination text is shown.
            if (StringUtils.isGraphic(destination)) {
                textView.setText(textView.getContext().getString(
                        R.string.report_detail_line_destination, stop.getName(), destination));
            } else {
                textView.setText(R.string.report_detail_unknown_destination);
            }

            iconProvider.setSource(stop);
            // The cast requires the renderer to build a MarkerIcon for a line source.
            MarkerIcon icon = (MarkerIcon) iconProvider.build();
            iconView.setImageDrawable(icon.getDrawable());
        }
    }

}
