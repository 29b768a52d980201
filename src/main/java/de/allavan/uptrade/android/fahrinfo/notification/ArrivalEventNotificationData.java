/*
 * Notification data for an event's arrival. It fires arrivalLeadMinutes before the event time, so
 * 10 minutes moves it 600,000 ms earlier, and it reports type ARRIVAL.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;

import eos.NotificationSettings;

public class ArrivalEventNotificationData extends EventNotificationData {

	public ArrivalEventNotificationData(final fiEvent event) {
		super(event);
	}

	@Override
	public final long getWhen() {
		return super.getWhen()
		              - (NotificationSettings.getInstance().arrivalLeadMinutes * 60 * 1000);
	}

	@Override
	public final int getType() {
		return NotificationData.ARRIVAL;
	}
}
