/*
 * Works like the arrival case but uses departureLeadMinutes as lead time and reports type
 * DEPARTURE. With 5 minutes, the notification time falls 300,000 ms before the event.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;

import eos.NotificationSettings;

public class DepartureEventNotificationData extends EventNotificationData {

	public DepartureEventNotificationData(final fiEvent event) {
		super(event);
	}

	@Override
	public final long getWhen() {
		return super.getWhen()
		              - (NotificationSettings.getInstance().departureLeadMinutes * 60 * 1000);
	}

	@Override
	public final int getType() {
		return NotificationData.DEPARTURE;
	}
}
