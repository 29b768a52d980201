/*
 * Toggles the alarm for the row of the holder it was created with, swapping the bell icon and
 * adding or cancelling a notification through the scheduler shared on DepartureAdapter.
 * holder.notification is the state it shares with DepartureViewHolder.bind.
 */
package app.transit;

import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

final class AlarmClickListener implements View.OnClickListener {

        private DepartureViewHolder holder;

        AlarmClickListener(DepartureViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            final TripSegment departure = this.holder.departure;

            // A stored notification means the alarm is on, so this tap turns it off.
            if (this.holder.notification != null) {
                this.holder.alarmView.setImageDrawable(this.holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_notification_inactive));
                DepartureAdapter.notifications.cancelNotification(this.holder.notification);
                this.holder.notification = null;
            } else {
                this.holder.alarmView.setImageDrawable(this.holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_notification_active));
                this.holder.notification = DepartureAdapter.notifications.addNotification(departure);
            }
        }
    }
