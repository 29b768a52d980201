/*
 * Schedules and cancels one wake-up broadcast per notification with the system alarm service. The
 * notification's event hash is used as the pending-intent request code. scheduleAlarm and
 * cancelAlarm build an intent to the same receiver class with the same request code, so a later
 * cancel finds the alarm set earlier. The receiver reads the hash back from the intent extra.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.transit.ServerClock;

class AlarmScheduler
{
	@SuppressWarnings( "unused" )
	private static final String TAG = AlarmScheduler.class.getSimpleName();

	private Context context;

	AlarmScheduler( final Context context )
	{
		if ( context == null )
			throw new NullPointerException( "context == null" );

		this.context = context;
	}

	private AlarmManager getAlarmManager()
	{
		return (AlarmManager) this.context.getSystemService( Context.ALARM_SERVICE );
	}

	/**
	 * FLAG_NO_CREATE makes getBroadcast return null instead of registering a new intent when none
	 * exists for this request code, so the result is true only when an alarm intent existed and
	 * was cancelled.
	 */
	public final boolean cancelAlarm( final NotificationItem event )
	{
		// the intent must match the scheduled one, otherwise no pending intent is found
		final PendingIntent oldIntent = PendingIntent.getBroadcast( this.context, event.getEventHash(),
				new Intent( this.context, NotificationAlarmReciever.class ), PendingIntent.FLAG_NO_CREATE );
		if ( oldIntent != null )
		{
			final AlarmManager alarmManager = this.getAlarmManager();
			alarmManager.cancel( oldIntent );
		}
		return oldIntent != null;
	}

	public final void scheduleAlarm( final NotificationItem event )
	{
		final Intent intent = new Intent( this.context, NotificationAlarmReciever.class );
		intent.putExtra( "NotificationExtra", event.getEventHash() );
		final PendingIntent alarmManagerPendingIntent = PendingIntent.getBroadcast( this.context,
				event.getEventHash(),
				intent,
				0 );
		
		// The stored clock offset is scaled by 1000 to milliseconds and subtracted from the
		// trigger time; e.g. offset 30 turns a trigger of 1000000 into 970000.
		final long offset = ServerClock.getInstance().loadOffset() * 1000L;
		final long triggerTime = event.getTriggerTime() - offset;
		// The delay is added to elapsedRealtime so the alarm uses the boot-based clock and is not
		// moved by later wall-clock changes; a negative delay gives a wake-up time already in the
		// past.
		final long delay = triggerTime - System.currentTimeMillis();
		
		// wake up with trigger time in delay (ms)
		long wakeUpTime = (delay+SystemClock.elapsedRealtime());
		final AlarmManager alarmManager = this.getAlarmManager();
		alarmManager.set( AlarmManager.ELAPSED_REALTIME_WAKEUP, wakeUpTime, alarmManagerPendingIntent );
		
	}
}
