package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reschedules the alarms of all stored notifications after a device boot
 */
public class BootCompletedReciever
		extends BroadcastReceiver
{
	@SuppressWarnings( "unused" )
	private static final String TAG = BootCompletedReciever.class.getSimpleName();

	@Override
	public void onReceive( final Context applicationContext, final Intent intent )
	{
		// AlarmManager alarms do not survive a reboot, so every stored notification has to be
		// scheduled again here.
		NotificationScheduler.getInstance( applicationContext ).rescheduleAll();
	}
	
}
