/*
 * Parcelable creator that rebuilds StationEventNotification instances through their parcel
 * constructor; it serves as that class's CREATOR.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.os.Parcel;
import android.os.Parcelable;

final class NotificationCreator
		implements Parcelable.Creator<StationEventNotification>
{
	@Override
	public final StationEventNotification[] newArray( final int size )
	{
		return new StationEventNotification[size];
	}

	@Override
	public final StationEventNotification createFromParcel( final Parcel source )
	{
		return new StationEventNotification( source );
	}
}
