/*
 * Binds one report list row: formatted title text, a strip of marker icons for its lines, and a
 * click handler. Lines are first deduplicated by name, then icons by MarkerIcon equality with
 * plain icons skipped, so each distinct non-plain icon appears once. The entry's expanded flag is
 * passed to the formatter as its read state, which greys the summary.
 */
package app.transit;

import android.text.SpannableStringBuilder;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.MultiDrawableLineView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReportViewHolder extends RecyclerView.ViewHolder implements ReportRowBinder {

    /**
     * Icons already added during the current bind; cleared at the start of each bind that has
     * lines.
     */
    private final ArrayMap<MarkerIcon, Boolean> selectedIcons = new ArrayMap<>();
    private final SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    private final TextView titleView;
    private final MultiDrawableLineView iconsView;
    private final IconRenderer iconProvider;

    ReportViewHolder(View item) {
        super(item);
        titleView = (TextView) item.findViewById(R.id.tv_text);
        iconsView = (MultiDrawableLineView) item.findViewById(R.id.icons);
        iconProvider = new IconRenderer(titleView.getContext());
    }

    @Override
    public void bindReport(ReportClickListener listener, ReportEntry entry) {
        BaseSection report = entry.getReport();
        // The holder's one builder is passed through TextSpans.clearBuilder and refilled, so no
        // new builder is created per bind.
        SpannableStringBuilder builder = TextSpans.clearBuilder(textBuilder);
        ReportTextFormatter.formatReport(report, entry.isExpanded(), builder);
        titleView.setText(builder);

        // Drawables from the previous bind are dropped before new ones are added.
        iconsView.clearDrawables();
        List<TransitLine> stops = report.getStops();

        List<TransitLine> uniqueStops;

        if (stops.size() > 0) {
            uniqueStops = new ArrayList<>();
            // Keeps the first line of each name; for example names 3, 3, 7 keep the first 3 and
            // the 7.
            List<String> seen = new ArrayList<>();

            for (TransitLine stop : stops) {
                if (!seen.contains(stop.getName())) {
                    uniqueStops.add(stop);
                    seen.add(stop.getName());
                }
            }
        } else {
            uniqueStops = Collections.emptyList();
        }

        int count = uniqueStops.size();
        if (count > 0) {
            List<TransitLine> markers = uniqueStops;
            IconRenderer renderer = iconProvider;
            ArrayMap<MarkerIcon, Boolean> iconFilter = selectedIcons;
            iconFilter.clear();

            for (int i = 0; i < count; i++) {
                TransitLine line = markers.get(i);
                renderer.setSource(line);
                MarkerIcon icon = (MarkerIcon) renderer.build();
                // Plain icons are not shown at all.
                if (!icon.isPlain()) {
                    // put returns null only for an icon not yet in the map, so equal icons from
                    // differently named lines are drawn once.
                    if (iconFilter.put(icon, Boolean.TRUE) == null) {
                        iconsView.addDrawable(icon.getDrawable());
                    }
                }
            }

            iconsView.setVisibility(View.VISIBLE);
        } else {
            // With no lines the strip takes no space.
            iconsView.setVisibility(View.GONE);
        }

        // A fresh listener on each bind ties the tap to this entry, since holders are recycled
        // across positions.
        itemView.setOnClickListener(
                new ReportItemClickListener(this, listener, entry));
    }

}
