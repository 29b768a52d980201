/*
 * Stop notification that fires the user's departure interval, in minutes, before the stop's
 * scheduled time and reports type code 8.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import app.transit.AppSettings;
import app.transit.ScheduledStop;

public final class SecondOffsetNotification
		extends StationNotification
{

	public SecondOffsetNotification( final ScheduledStop scheduledStop )
	{
		super( scheduledStop );
	}

	@Override
	public final long getTriggerTime()
	{
		// Minutes to milliseconds: an interval of 3 gives 180000 ms, so a stop at 09:10 fires at
		// 09:07.
		return super.getTriggerTime() - ( AppSettings.getInstance().getDepartureInterval() * 60 * 1000 );
	}

	@Override
	public final int getNotificationDelay()
	{
		return AppSettings.getInstance().getDepartureInterval();
	}

	@Override
	public final int getType()
	{
		return 8;
	}
}
