/*
 * One header row of the notification list, holding its title and the notifications grouped under
 * it; NotificationListAdapter fills the list when building rows and shrinks it when a row is
 * removed.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import java.util.ArrayList;

final class GroupHeader
{
	private NotificationListAdapter adapter;
	final ArrayList<NotificationItem> notifications;
	final CharSequence title;

	GroupHeader( final NotificationListAdapter adapter, final CharSequence title )
	{
		super();
		this.adapter = adapter;
		this.notifications = new ArrayList<>();
		this.title = title;
	}
}
