/*
 * Negative-button handler of the removal dialog; it only closes the dialog and leaves the
 * notification scheduled.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.content.DialogInterface;

final class DismissListener
		implements DialogInterface.OnClickListener
{
	private NotificationsFragment fragment;

	DismissListener( final NotificationsFragment fragment )
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onClick( final DialogInterface dialog, final int which )
	{
		dialog.dismiss();
	}
}
