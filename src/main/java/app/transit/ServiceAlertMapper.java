/*
 * Maps a cursor row whose data JSON holds a ScheduledStop to a FirstOffsetNotification built from
 * it.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.notification.FirstOffsetNotification;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationItem;

public final class ServiceAlertMapper extends NotificationCursorMapper<ScheduledStop>
{
	@Override
	public Class<ScheduledStop> getDataClass()
	{
		return ScheduledStop.class;
	}

	@Override
	public NotificationItem fromData(ScheduledStop data)
	{
		return new FirstOffsetNotification(data);
	}
}
