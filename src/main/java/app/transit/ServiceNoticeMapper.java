/*
 * Maps a cursor row whose data JSON holds a ScheduledStop to a SecondOffsetNotification; it
 * differs from ServiceAlertMapper only in that type.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationItem;
import de.allavan.uptrade.android.fahrinfo.notification.SecondOffsetNotification;

public final class ServiceNoticeMapper extends NotificationCursorMapper<ScheduledStop>
{
	@Override
	public Class<ScheduledStop> getDataClass()
	{
		return ScheduledStop.class;
	}

	@Override
	public NotificationItem fromData(ScheduledStop data)
	{
		return new SecondOffsetNotification(data);
	}
}
