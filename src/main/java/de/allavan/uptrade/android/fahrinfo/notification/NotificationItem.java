package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.transit.ParcelUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base for stored notifications. Subclasses supply the texts, the trigger time and the event hash,
 * which serves as alarm request code and notification ID.
 */
public abstract class NotificationItem
		implements Parcelable
{

	private int notificationId;

	public final int getNotificationId()
	{
		return notificationId;
	}

	@Override
	public String toString()
	{
		// remaining is negative once the trigger time has passed.
		return this.getClass().getSimpleName() + "{" +
				"id=" + this.getEventHash()
				+ ", when=" + SimpleDateFormat.getDateTimeInstance().format( new Date( this.getTriggerTime() ) )
				+ ", text=" + this.getText()
				+ ", remaining="
				+ ( this.getTriggerTime() - System.currentTimeMillis() )
				+ "ms}";
	}

	/**
	 * The time when the notification shall be triggered
	 * 
	 * @return the time in milliseconds
	 */
	public abstract long getTriggerTime();

	public abstract PendingIntent createContentIntent();

	public abstract String getTicker();

	public abstract String getHeader();

	public abstract String getText();

	public abstract String getStationKey();

	public abstract String getStationName();

	/**
	 * A hash to identify this event for the notification bar
	 */
	public abstract int getEventHash();

	public abstract int getType();

	/**
	 * Minutes the notification fires before its event; 0 unless a subclass fires early.
	 */
	public int getNotificationDelay()
	{
		return 0;
	}

	public NotificationItem()
	{
		super();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		// Subclasses append their fields after this int. The Parcel constructor reads it first, so
		// both orders must match.
		dest.writeInt( this.notificationId );
	}

	protected NotificationItem( final Parcel source )
	{
		ParcelUtils.checkNotEmpty( source );
		this.notificationId = source.readInt();
	}

	/**
	 * Entry used in notification adapter
	 */
	public abstract CharSequence getEntryText();

	/**
	 * The object used to group notifications in the list
	 */
	public abstract Object getGroup();

	public abstract CharSequence getGroupTitle();

}
