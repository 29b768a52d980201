/*
 * Binds one departure to a row: it greys the texts when the trip is cancelled or more than a
 * minute past, draws the line icon, builds a multi-line terminus text and a time text, and shows
 * an alarm bell when the departure is far enough ahead. Times are compared with ServerClock. The
 * departure and notification fields are read and reset by TimeClickListener and
 * AlarmClickListener, which bind creates.
 */
package app.transit;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationItem;

public final class DepartureViewHolder extends RecyclerView.ViewHolder implements DepartureBindable {

        View itemView;

        private TextSpanRenderer spanHelper = null;

        NotificationItem notification = null;
        private ImageView iconView;
        private TextView terminusView;
        private TextView timeView;
        ImageView alarmView;

        TripSegment departure;

        DepartureViewHolder(View view) {
            super(view);
            this.itemView = view;

            this.iconView = (ImageView) this.itemView.findViewById(R.id.img_icon);
            this.terminusView = (TextView) this.itemView.findViewById(R.id.tv_terminus);
            this.timeView = (TextView) this.itemView.findViewById(R.id.tv_time);
            this.alarmView = (ImageView) this.itemView.findViewById(R.id.img_alarm);

            SvgDrawableLoader.useSoftwareLayer(this.iconView);

            // The layout may lack the alarm view, so every use of it is null-checked.
            if (this.alarmView != null) {
                this.alarmView.setTag(this);
            }
        }

        @Override
        public final void bind(TripSegment departure) {
            // Binding the same departure object again does nothing; TimeClickListener clears
            // departure to force a full rebind.
            if (this.departure == departure) {
                return;
            }
            this.departure = departure;

            final ScheduledStop event = departure.getVehicleEvent();

            final long now = ServerClock.getInstance().currentServerTime();
            final long time = event.getDatetime().getTimeMillis();
            final long diff = time - now;
            // True when the event time lies more than one minute before server now, e.g. diff
            // -90000 for 90 s ago; such rows and cancelled ones are greyed.
            final boolean delayed = diff < -60000L;

            // set text color
            final int textColor = (!delayed && !departure.isCancelled()) ? R.color.text_black : R.color.text_grey;
            final Resources resources = this.itemView.getContext().getResources();
            final int color = resources.getColor(textColor);
            this.terminusView.setTextColor(color);
            this.timeView.setTextColor(color);
            this.timeView.setOnClickListener(new TimeClickListener(this));

            // icon
            DepartureAdapter.iconCache.setSource(departure.getRoute().getLine()) ;
            // The icon renderer is shared by all rows, so its source is set right before each
            // build.
            final MarkerIcon icon = (MarkerIcon) DepartureAdapter.iconCache.build();
            this.iconView.setImageDrawable(icon.getDrawable());

            boolean hasAltText = false;
            // If the icon has no line or has alt text, the line name is added as a label in the
            // line's colours ahead of the terminus.
            if (!icon.hasLine() || icon.hasAltText()) {
                hasAltText = true;
            }

            // render terminus
            final SpannableStringBuilder text1 = TextSpans.toEmptyBuilder(DepartureAdapter.EMPTY_TEXT);
            final AbstractPoint terminus = ((PublicTransitRoute) departure.getRoute()).getLine().getTerminus();
            if (hasAltText) {
                // The span renderer is created once per holder and reset before each use, so
                // settings from an earlier row do not carry over.
                if (this.spanHelper == null) {
                    this.spanHelper = new TextSpanRenderer(itemView.getContext());
                }
                final TextSpanRenderer spanHelper = this.spanHelper;

                final TransitLine line = departure.getRoute()
                        .getLine();
                spanHelper.resetDefaults();
                spanHelper.setText(line.getName());
                spanHelper.setTextColor(line.getTextColor());
                spanHelper.setBackgroundColor(line.getColor());
                text1.append(line.getName());
                // The span is set before the newline is appended, so it ends with the line name.
                text1.setSpan(spanHelper.build(), 0, text1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text1.append("\n");
            }

            // name
            text1.append(terminus.getName());
            // Everything after this index, the region and area lines, is greyed below; with
            // neither shown the end equals this index and no grey span is set.
            final int textNameEnd = text1.length();

            // alt name
            final boolean showAltName = terminus.hasRegion() && !DepartureAdapter.settings.isHidden(terminus.getRegion());

            // The region line is shown only if the terminus has one and the filter settings do not
            // hide that region.
            if (showAltName) {
                text1.append("\n");
                text1.append(terminus.getRegion());
            }

            // area
            final String area = event.getArea().getName();
            final boolean showArea = StringUtils.isGraphic(area);
            // The area line is added only when StringUtils.isGraphic accepts the name.
            if (showArea) {
                text1.append("\n");
                text1.append(area);
            }

            // grey out name
            final int endIndex = text1.length();
            if (endIndex > textNameEnd) {
                text1.setSpan(TextSpans.greyColorSpan, textNameEnd, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // end terminus
            this.terminusView.setText(text1);

            // start time
            final SpannableStringBuilder text2 = TextSpans.toEmptyBuilder(DepartureAdapter.EMPTY_TEXT);
            // A cancelled trip shows its plain time, then the cancellation label in the delay
            // colour on a second line.
            if (departure.isCancelled()) {
                text2.append(DepartureText.departureTimeText(this.itemView.getContext(), event));
                text2.append("\n");
                int start = text2.length();
                text2.append(this.itemView.getContext().getText(R.string.departure_cancelled));
                text2.setSpan(new ForegroundColorSpan(this.itemView.getContext().getResources().getColor(R.color.personaltimetable_detail_delay)), start, text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                DepartureText.appendDeparture(this.itemView.getContext(), text2, event);
            }
            this.timeView.setText(text2);

            if (this.alarmView != null) {
                // Minutes until the event less a 30 s margin, truncated by integer division: 10
                // min 20 s ahead gives 590000 ms, so 9 minutes.
                long eventDiff = event.getDatetime().getTimeMillis() - ServerClock.getInstance().currentServerTime() - 30000L;
                long eventDifftoMinutes = eventDiff / 1000 / 60;
                final int minDiffForNotifications = AppSettings.getInstance().getArrivalInterval();

                // The bell is offered only when that value reaches the arrival interval from
                // AppSettings; a notification already found for the departure selects the active
                // icon.
                if (eventDifftoMinutes >= minDiffForNotifications) {
                    this.notification = DepartureAdapter.notifications.findNotification(departure);
                    final int bellDrawableResourceId;

                    if (this.notification != null) {
                        bellDrawableResourceId = R.drawable.ic_notification_active;
                    } else {
                        bellDrawableResourceId = R.drawable.ic_notification_inactive;
                    }

                    this.alarmView.setImageResource(bellDrawableResourceId);
                    this.alarmView.setVisibility(View.VISIBLE);
                    this.alarmView.setOnClickListener(new AlarmClickListener(DepartureViewHolder.this));
                } else {
                    this.notification = null;
                    // INVISIBLE keeps the bell's space in the layout; clearing the listener and
                    // notification leaves nothing for a tap to toggle.
                    this.alarmView.setVisibility(View.INVISIBLE);
                    this.alarmView.setOnClickListener(null);
                }
            }
        }
    }
