/*
 * Handles the alarm broadcast by looking up the stored notification by the hash in the intent
 * extra. It posts that notification as a high-priority system notification, then deletes it from
 * the store. On Android O and later it first creates the notification channel if it is absent. Any
 * exception is logged and swallowed, so a failing alarm ends quietly inside the receiver.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppLog;
import app.transit.NotificationStore;

public class NotificationAlarmReciever
		extends BroadcastReceiver
{
	private static String TAG = NotificationAlarmReciever.class.getSimpleName();

	@Override
	public void onReceive( final Context context, final Intent intent )
	{
		try
		{
			final NotificationStore messageDataStore = NotificationStore.getInstance();
			// A missing extra yields -1; when no stored notification matches the hash, nothing is
			// shown.
			final int notificationHash = intent.getIntExtra( "NotificationExtra", -1 );
			NotificationItem event = messageDataStore.getByHashCode( notificationHash );
			if ( event == null )
				return;
			else
			{
				final NotificationManager systemNotificationManager =
						(NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );

				// The channel ID comes from the app name with spaces turned into underscores,
				// lower-cased and suffixed; e.g. "Fahr Info" gives "fahr_info_departures".
				final String notificationChannelID = context.getString( R.string.app_name ).replace( " ", "_" ).toLowerCase() + "_departures";
				final String notificationChannelName = context.getString( R.string.app_name ) + " Abfahrtsmonitor";

				if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
				{
					// Created only when absent, so the importance, light and vibration set below
					// take effect only on first creation; the system keeps a channel's settings
					// afterwards.
					if ( systemNotificationManager.getNotificationChannel( notificationChannelID ) == null )
					{
						NotificationChannel channel = new NotificationChannel( notificationChannelID, notificationChannelName, NotificationManager.IMPORTANCE_HIGH );
						channel.enableLights( true );
						channel.setLightColor( context.getColor( R.color.theme_primary ) );
						// Starts at once, vibrates 250 ms, pauses 250 ms, vibrates 250 ms.
						channel.setVibrationPattern( new long[]
						{ 0, 250, 250, 250 } );
						channel.enableVibration( true );
						systemNotificationManager.createNotificationChannel( channel );
					}
				}

				final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder( context, notificationChannelID )
						.setPriority( NotificationCompat.PRIORITY_HIGH )
						.setSmallIcon( R.drawable.ic_notification_active )
						.setTicker( event.getTicker() )
						.setWhen( event.getTriggerTime() )
						.setContentTitle( event.getHeader() )
						.setContentText( event.getText() )
						.setAutoCancel( true )
						.setContentIntent( event.createContentIntent() );

				// The event hash is the notification ID, so a second alarm for the same event
				// replaces the shown notification rather than adding another.
				systemNotificationManager.notify( event.getEventHash(), notificationBuilder.build() );

				// Deleting after posting means each stored notification is shown once.
				messageDataStore.delete( event );
				messageDataStore.close();

			}
		} catch ( final Exception e )
		{
			AppLog.warn( TAG, e );
			return;
		}
	}

}
