/*
 * Base for notifications about a scheduled stop; the two offset subclasses only shift the trigger
 * time and supply a type code. Texts come from the stop point's name, the region and the time. The
 * stop point is the group key, and the stop itself gives the event hash and is the sole basis of
 * equality. Without an override the notification fires at the stop's own time.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.ScheduledStop;
import app.transit.JsonRegistry;
import app.transit.Equality;

public abstract class StationNotification
		extends NotificationItem
{
	private final ScheduledStop station;

	public StationNotification( final ScheduledStop station )
	{
		super();
		this.station = station;
	}


	@Override
	public final String getStationKey()
	{
		return JsonRegistry.getGson().toJson( this.station );
	}

	@Override
	public final String getStationName()
	{
		return this.station.getPoint().getId();
	}

	@Override
	public long getTriggerTime()
	{
		return this.station.getDatetime().getTimeMillis();
	}

	private String getTimeText()
	{
		return this.station.getDatetime().getTimeString();
	}

	@Override
	public final String getTicker()
	{
		return EosApplication.getInstance().getString(
				R.string.EventNotification_Ticker,
				this.station.getPoint().getName(),
				this.getTimeText() );
	}

	@Override
	public final String getHeader()
	{
		return EosApplication.getInstance()
				.getString( R.string.EventNotification_Header, this.station.getPoint().getName() );
	}

	@Override
	public final String getText()
	{
		final String region = this.station.getPoint()
				.getRegion();
		// The region phrase is empty when the region is null or empty, so the text then carries
		// only the time.
		final String regionName = ( region == null || region.length() == 0 ) ? "" : EosApplication.getInstance()
				.getString(
						R.string.EventNotification_text_region, region );

		return EosApplication.getInstance()
				.getString( R.string.EventNotification_text, regionName, this.getTimeText() );
	}

	@Override
	public final PendingIntent createContentIntent()
	{
		final Bundle bundle = new Bundle();
		bundle.putParcelable( "stationEvent", this.station );
		final Intent intent = MainTabActivity.createStartIntent(
				"monitor", bundle );
		
		// The request code is the event hash, and FLAG_ONE_SHOT lets the intent be sent only once.
		return PendingIntent.getActivity( EosApplication.getInstance(), this.getEventHash(), intent,
				PendingIntent.FLAG_ONE_SHOT );
	}

	@Override
	public final int getEventHash()
	{
		return this.station.hashCode();
	}


	@Override
	public final Object getGroup()
	{
		return this.station.getPoint();
	}

	@Override
	public final CharSequence getGroupTitle()
	{
		return EosApplication.getInstance().getString( R.string.notification_departures_group,
				this.station.getPoint().getName() );
	}


	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( this.station == null ) ? 0 : this.station.hashCode() );
		return result;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if ( obj == this )
			return true;
		// Checking against StationNotification means a first-offset and a second-offset
		// notification for the same stop are equal and hash alike, although their type codes
		// differ.
		if ( !( obj instanceof StationNotification ) )
			return false;
		final StationNotification other = (StationNotification) obj;
		if ( !Equality.equal( this.station, other.station ) )
			return false;
		return true;
	}

	@Override
	public void writeToParcel( final Parcel dest, final int flags )
	{
		// Appends the stop after the base ID.
		super.writeToParcel( dest, flags );
		dest.writeParcelable( this.station, flags );
	}

	@Override
	public final CharSequence getEntryText()
	{
		// The list row reuses the body text.
		return this.getText();
	}
}
