/*
 * Positive-button handler of the removal dialog: it cancels the chosen notification through the
 * fragment's scheduler, then removes its row from the fragment's list adapter.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.DialogInterface;

final class DeleteListener
		implements DialogInterface.OnClickListener
{
	private NotificationsFragment fragment;
	private NotificationItem       notification;

	DeleteListener( final NotificationsFragment fragment, final NotificationItem notification )
	{
		super();
		this.fragment = fragment;
		this.notification = notification;
	}

	/**
	 * Manager and adapter are read from the fragment at click time, not captured when the listener
	 * is built.
	 */
	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		// remove notification
		this.fragment.manager.cancelNotification( this.notification );

		// now delete row from list
		this.fragment.adapter.removeNotification( this.notification );
	}
}
