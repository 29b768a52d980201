/*
 * Shows manifest download progress as a status bar notification, acting as a ProgressListener. The
 * setters only store values, and show pushes them. On first use show builds the ongoing progress
 * notification; after that it updates the progress bar and reposts the notification under the same
 * id. After finish, the next show cancels the progress notification and posts a one-time
 * completion notification. That notification opens the given content intent and clears itself when
 * tapped.
 */
package app.transit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class ManifestNotification implements ProgressListener
{
	private final static String TAG = ManifestNotification.class.getSimpleName();
	
	private final Context context;
	private RemoteViews progressView = null;
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	
	private boolean indeterminate = true;
	private int progress = 0;
	private int max = 0;
	private PendingIntent contentIntent = null;
	
	private boolean finished;
	/**
	 * Guards the completion notification so repeated show calls after finish post it only once.
	 */
	private boolean completionShown = false;
	
	public ManifestNotification(Context context, PendingIntent contentIntent)
	{
		this.context = context;
		this.contentIntent = contentIntent;
	}
	
	@Override
	public final void setIndeterminate(boolean indeterminate)
	{
		this.indeterminate = indeterminate;
	}

	@Override
	public final void setProgress(int progress)
	{
		this.progress = progress;
	}

	@Override
	public final void setMax(int max)
	{
		this.max = max;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void show()
	{
		if (finished)
		{
			StackTraceLogger.logStackTrace();
			// cancel old notification
			if (this.notification != null)
			{
				// Cancelled only if a progress notification exists; clearing the reference avoids
				// cancelling it twice.
				getNotificationManager().cancel(R.id.notif_manifest_load_progress);
				this.notification = null;
			}
			
			// show finish notification
			if (!completionShown)
			{
				completionShown = true;
				Notification finishNotification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(context.getString(R.string.manifestdownload_notification_title_finished))
					.setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent).setAutoCancel(true).build();

				getNotificationManager().notify(R.id.notif_manifest_load_finished, finishNotification);
			}
			return;
		}
		//Build notification with progressbar
		if (this.notification == null)
		{
			// The view is kept in a field so later show calls can update the bar in place before
			// reposting the same notification.
			this.progressView =	new RemoteViews(context.getPackageName(), R.layout.notification_manifestdownload);
			this.progressView.setProgressBar(R.id.progressbar , this.max, this.progress, this.indeterminate);
			this.notification = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_launcher).setContent(this.progressView).build();
			// Keeps the progress notification from being removed by the user's clear-all action.
			this.notification.flags |= Notification.FLAG_NO_CLEAR;
		}
		
		// Update progress of notification
		StackTraceLogger.logStackTrace();
		// Refreshes the bar with the latest values; the notification must be posted again for the
		// change to appear.
		this.progressView.setProgressBar(R.id.progressbar, this.max, this.progress, this.indeterminate);
		getNotificationManager().notify(R.id.notif_manifest_load_progress, this.notification);
	}
	
	@Override
	public final void finish()
	{
		this.finished = true;
	}

	@Override
	public final void dismiss()
	{
		cancelNotifications(getNotificationManager());
	}
	
	/**
	 * Static so both notifications can be removed with only a manager at hand, without an
	 * instance.
	 */
	public static void cancelNotifications(NotificationManager nfm)
	{
		nfm.cancel(R.id.notif_manifest_load_progress);
		nfm.cancel(R.id.notif_manifest_load_finished);
	}
	
	/**
	 * Fetches the system service lazily on first use and caches it.
	 */
	private NotificationManager getNotificationManager()
	{
		if (this.notificationManager == null)
		{
			this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return this.notificationManager;
	}
}
