/*
 * Maps a cursor row whose data JSON holds a TripSegment to a StationEventNotification built from
 * it.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.notification.NotificationItem;
import de.allavan.uptrade.android.fahrinfo.notification.StationEventNotification;

public final class RouteNoticeMapper extends NotificationCursorMapper<TripSegment>
{
	@Override
	public Class<TripSegment> getDataClass()
	{
		return TripSegment.class;
	}

	@Override
	public NotificationItem fromData(TripSegment data)
	{
		return new StationEventNotification(data);
	}
}
