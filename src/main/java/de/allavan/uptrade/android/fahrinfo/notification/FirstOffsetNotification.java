/*
 * Stop notification that fires the user's arrival interval, in minutes, before the stop's
 * scheduled time and reports type code 4.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import app.transit.AppSettings;
import app.transit.ScheduledStop;

public final class FirstOffsetNotification
		extends StationNotification
{

	public FirstOffsetNotification( final ScheduledStop scheduledStop )
	{
		super( scheduledStop );
	}

	@Override
	public final long getTriggerTime()
	{
		// Minutes to milliseconds: an interval of 5 gives 300000 ms, so a stop at 12:00 fires at
		// 11:55.
		return super.getTriggerTime() - ( AppSettings.getInstance().getArrivalInterval() * 60 * 1000 );
	}

	@Override
	public final int getNotificationDelay()
	{
		return AppSettings.getInstance().getArrivalInterval();
	}

	@Override
	public final int getType()
	{
		return 4;
	}
}
