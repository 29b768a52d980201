/*
 * Notification about one trip segment's departure, fired the arrival interval before the vehicle's
 * scheduled time. Ticker, title, body and list text are built from the segment's points, line and
 * time. When a request point exists it takes precedence over the vehicle event's point for display
 * name, station ID and grouping. The notification is parcelled as the base ID followed by the
 * segment, and equals, hashCode and the event hash depend only on the segment.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppSettings;
import app.transit.TripSegment;
import app.transit.PublicTransitRoute;
import app.transit.JsonRegistry;
import app.transit.Equality;
import app.transit.StringUtils;

import java.util.Locale;

public final class StationEventNotification
		extends NotificationItem
{
	/**
	 * Every text, time, key and identity value below is derived from this segment.
	 */
	private final TripSegment stationEvent;

	public StationEventNotification( final TripSegment stationEvent )
	{
		super();
		this.stationEvent = stationEvent;
	}

	@Override
	public final long getTriggerTime()
	{
		// Offset in milliseconds: an interval of 10 gives 600000, so a departure at 08:30 fires at
		// 08:20; getNotificationDelay reports the same interval.
		final int offset = AppSettings.getInstance().getArrivalInterval() * 60 * 1000;
		return this.stationEvent.getVehicleEvent().getDatetime().getTimeMillis() - offset;
	}

	private String getTimeText()
	{
		return this.stationEvent.getVehicleEvent().getDatetime().getTimeString();
	}

	@Override
	public final String getTicker()
	{
		// The ticker is the base text, then a station phrase if a name exists, then a time phrase
		// if the time text has visible characters.
		final StringBuilder b = new StringBuilder( EosApplication.getInstance()
				.getString( R.string.StationEventNotification_ticker ) );
		// A request point replaces the vehicle point's name even when its own name is null; in
		// that case no station phrase is appended.
		String text = this.stationEvent.getVehicleEvent().getPoint().getName();
		if ( this.stationEvent.getRequestPoint() != null )
			text = this.stationEvent.getRequestPoint().getName();

		if ( text != null )
			b.append( EosApplication.getInstance()
					.getString( R.string.StationEventNotification_ticker_append_station, text ) );

		// The time is checked with isGraphic, while the station name above only gets a null check.
		text = this.getTimeText();
		if ( StringUtils.isGraphic( text ) )
			b.append( EosApplication.getInstance()
					.getString( R.string.StationEventNotification_ticker_append_time, text ) );

		return b.toString();
	}

	@Override
	public final String getHeader()
	{
		final StringBuilder b = new StringBuilder( EosApplication.getInstance()
				.getString( R.string.StationEventNotification_header ) );
		String text = this.stationEvent.getVehicleEvent().getPoint().getName();
		if ( this.stationEvent.getRequestPoint() != null )
			text = this.stationEvent.getRequestPoint().getName();

		if ( text != null )
			b.append( EosApplication.getInstance()
					.getString( R.string.StationEventNotification_header_append_station, text ) );

		return b.toString();
	}

	@Override
	public final String getText()
	{
		final StringBuilder b = new StringBuilder();
		// Routes that are not public transit produce an empty body.
		if ( this.stationEvent.getRoute() instanceof PublicTransitRoute )
		{
			final PublicTransitRoute ret = (PublicTransitRoute) this.stationEvent.getRoute();

			// name and number
			if ( StringUtils.isGraphic( ret.getLine().getName() ) )
			{
				final String number = ret.getLine().getName();
				final String name = ret.getLine().getName();
				b.append( EosApplication.getInstance()
						.getString( R.string.StationEventNotification_text_append_name, name, number ) );
			}

			// destination if available
			final String destination = ret.getLine().getTerminus().getName();
			// The terminus phrase is appended only when its name has visible characters.
			if ( StringUtils.isGraphic( destination ) )
				b.append( EosApplication.getInstance()
						.getString( R.string.StationEventNotification_text_append_destination, destination ) );

			// minutes till departure
			final String minutesText = String.valueOf( this.stationEvent.getVehicleEvent().getDatetime().getMinutesFromNow() );
			if ( StringUtils.isGraphic( minutesText ) )
				b.append( EosApplication.getInstance()
						.getString( R.string.StationEventNotification_text_append_minutes, minutesText ) );

			// departure time
			final String timeText = this.getTimeText();
			if ( StringUtils.isGraphic( timeText ) )
				b.append( EosApplication.getInstance()
						.getString( R.string.StationEventNotification_text_append_time, timeText ) );

			// starting point of vehicle-event
			String vehicleText = this.stationEvent.getVehicleEvent().getPoint().getName();
			// Same request-point precedence as in the ticker and header.
			if ( this.stationEvent.getRequestPoint() != null )
				vehicleText = this.stationEvent.getRequestPoint().getName();

			if ( StringUtils.isGraphic( vehicleText ) )
				b.append( EosApplication.getInstance()
						.getString( R.string.StationEventNotification_text_append_start, vehicleText ) );
		}
		return b.toString();
	}

	@Override
	public final String getStationName()
	{
		// Returns the point's ID, not its display name; createContentIntent uses its hash as the
		// request code.
		if ( this.stationEvent.getRequestPoint() != null )
			return ( this.stationEvent.getRequestPoint().getId() );
		else
			return ( this.stationEvent.getVehicleEvent().getPoint().getId() );
	}

	@Override
	public final PendingIntent createContentIntent()
	{
		final Bundle bundle = new Bundle();
		bundle.putParcelable( "stationEvent", this.stationEvent );
		final Intent intent = MainTabActivity.createStartIntent(
				"monitor", bundle );

		// Request code is the station ID's hash, so notifications for the same station share one
		// slot; with flags 0 an already registered matching PendingIntent is returned with its
		// existing extras.
		return PendingIntent.getActivity( EosApplication.getInstance(), this.getStationName()
				.hashCode(), intent, 0 );
	}

	@Override
	public final int getEventHash()
	{
		// The segment hash serves as alarm request code, store lookup key and system notification
		// ID.
		return this.stationEvent.hashCode();
	}

	@Override
	public final int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// A null segment hashes as 0; this is consistent with equals, which also compares only the
		// segment.
		result = prime * result + ( ( this.stationEvent == null ) ? 0 : this.stationEvent.hashCode() );
		return result;
	}

	@Override
	public final boolean equals( final Object obj )
	{
		if ( obj == this )
			return true;
		if ( !( obj instanceof StationEventNotification ) )
			return false;
		final StationEventNotification other = (StationEventNotification) obj;
		if ( !Equality.equal( this.stationEvent, other.stationEvent ) )
			return false;
		return true;
	}

	@Override
	public final String getStationKey()
	{
		// The station key is the segment serialised to JSON with the shared Gson instance.
		return JsonRegistry.getGson().toJson( this.stationEvent );
	}

	@Override
	public final Object getGroup()
	{
		// Group key for the list adapter: the request point if present, otherwise the vehicle
		// point, compared by equals.
		if ( this.stationEvent.getRequestPoint() != null )
			return this.stationEvent.getRequestPoint();
		else
			return this.stationEvent.getVehicleEvent().getPoint();
	}

	@Override
	public final CharSequence getGroupTitle()
	{
		final String vehicleStartStation = this.stationEvent.getVehicleEvent().getPoint().getName();
		final String interestStartStation =
				( this.stationEvent.getRequestPoint() != null ) ? this.stationEvent.getRequestPoint().getName()
						: vehicleStartStation;
		// Upper-casing follows German locale rules regardless of the device locale.
		return EosApplication.getInstance().getString( R.string.notification_departures_group,
				interestStartStation ).toUpperCase( Locale.GERMAN );
	}

	protected StationEventNotification( final Parcel source )
	{
		super( source );
		// Reads in the order writeToParcel writes: base ID first, then the segment.
		this.stationEvent = source.readParcelable( TripSegment.class.getClassLoader() );
	}

	@Override
	public final void writeToParcel( final Parcel dest, final int flags )
	{
		super.writeToParcel( dest, flags );
		dest.writeParcelable( this.stationEvent, flags );
	}

	public static final Parcelable.Creator<StationEventNotification> CREATOR =
			new NotificationCreator();

	@Override
	public final CharSequence getEntryText()
	{
		// The list row shows the departure time and the line name.
		return EosApplication.getInstance().getString(
				R.string.notification_departure_entry,
				this.getTimeText(),
				this.stationEvent.getRoute().getLine().getName() );
	}

	@Override
	public final int getNotificationDelay()
	{
		return AppSettings.getInstance().getArrivalInterval();
	}

	@Override
	public final int getType()
	{
		// Type code 2, distinct from the 4 and 8 of the offset stop notifications.
		return 2;
	}
}
