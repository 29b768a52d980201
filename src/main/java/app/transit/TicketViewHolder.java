/*
 * Row holder that renders one ticket as two texts: a rich-text label and a separate fare text. The
 * label shows the ticket name in large type, followed by grey detail lines. When the ticket is
 * purchasable and has a mobile fare, the fare text shows the mobile fare and the label adds the
 * normal fare as a detail line.
 */
package app.transit;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.math.BigDecimal;

public final class TicketViewHolder extends RecyclerView.ViewHolder implements TicketBinder {
    Ticket ticket;

    private View view;
    private TextView nameView;
    private TextView fareView;
    private TextView buyButton;

    TicketViewHolder(final View itemView) {
        super(itemView);
        view = itemView;

        nameView = (TextView) view.findViewById(R.id.tv_ticketname);
        fareView = (TextView) view.findViewById(R.id.tv_fare);
        buyButton = (TextView) view.findViewById(R.id.btn_buyticket);
    }

    @Override
    public final void bind(TimetableMarker ds, final Ticket item) {
        // Rebinding the same ticket instance is skipped because the views already show it; a
        // different but equal ticket object is redrawn.
        if (this.ticket == item) return;
        ticket = item;

        SpannableStringBuilder ssb = TextSpans.toEmptyBuilder(TicketAdapter.emptyBuilder);

        ssb.append(ticket.getName());
        // splitPos marks where the name ends and the grey detail begins. For example, the name
        // Single gives 6; appending a newline and Zone A makes the length 13, so the grey span
        // covers 6 to 13.
        int splitPos = ssb.length();
        ssb.setSpan(TextSpans.largeSizeSpan, 0, splitPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String tariffDescr = ticket.getTariffLevelDescription().trim();

        if (StringUtils.isGraphic(tariffDescr)) {
            ssb.append("\n").append(tariffDescr);
        }

        BigDecimal fare;

        if (ticket.isPurchasable() && item.hasMobileFare()) {
            fare = ticket.getMobileFare();
            // display normal fare
            ssb.append("\n").append(view.getContext().getString(R.string.PersonalTimetable_fare_normalfare, Ticket.formatCurrency(ticket.getFare())));
        } else {
            fare = ticket.getFare();
        }

        int suffixLen = ssb.length();

        // With no detail lines appended the two lengths are equal, and no grey span is set.
        if (suffixLen > splitPos) {
            ssb.setSpan(TextSpans.greyColorSpan, splitPos, suffixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        nameView.setText(ssb);
        String fareTxt = Ticket.formatCurrency(fare);
        fareView.setText(fareTxt);
        fareView.setVisibility(View.VISIBLE);
        // The buy button is hidden for every ticket; purchasable tickets take taps on the whole
        // row instead.
        buyButton.setVisibility(View.GONE);

        // Only purchasable tickets get a click listener, which receives this holder and the
        // adapter passed in as ds.
        if (item.isPurchasable()) {
            view.setOnClickListener(new TicketClickListener(this, ds));
        }
    }
}
