/*
 * Builds notification content for a fiStationEvent, an event at a station paired with a route.
 * Texts are assembled piece by piece from string resources, and each optional piece is appended
 * only when its value is present, so a missing station name or destination just drops that
 * fragment. The notification time is the event time minus arrivalLeadMinutes, and identity follows
 * the station event through getKey, hashCode and equals. Parceling writes notificationId through
 * the base class and then the station event, and the Parcel constructor reads them in that order.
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
import de.allavan.uptrade.android.fahrinfo.foundation.fiDateTime;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiVehicleRoute;

import eos.EventTitleProvider;
import eos.NotificationSettings;
import app.transit.Equality;
import eos.StationEventNotificationDataCreator;
import android.text.TextUtils;
import eos.TimeProvider;

import java.util.Date;
import java.util.Locale;

public class StationEventNotificationData extends NotificationData {


	private final fiStationEvent stationEvent;

	public StationEventNotificationData(final fiStationEvent stationEvent) {
		this.stationEvent = stationEvent;
	}

	@Override
	public final long getWhen() {
		// The arrival lead time applies here too. With 15 minutes, an event at 12:00 yields a
		// notification at 11:45, which is 900,000 ms earlier.
		final int delayMinutes = NotificationSettings.getInstance().arrivalLeadMinutes;
		return stationEvent.getEvent().getDateTime().getDate().getTime() - (delayMinutes * 60 * 1000);
	}

	private String formatTime() {
		return stationEvent.getEvent().getDateTime().format("HH:mm");
	}

	@Override
	public final String getTicker() {
		final StringBuilder resultBuilder = new StringBuilder();

		// The ticker begins with a fixed resource; a null station name skips the station fragment,
		// and an empty time skips the time fragment.
		final String ticker = EosApplication.getInstance().getString(R.string.StationEventNotification_ticker);
		resultBuilder.append(ticker);

		String part = stationEvent.getEvent().getStation().getName();
		if (part != null) {
			final String appendStation =
					EosApplication.getInstance().getString(R.string.StationEventNotification_ticker_append_station, part);
			resultBuilder.append(appendStation);
		}

		part = formatTime();
		if (!TextUtils.isEmpty((CharSequence) part)) {
			final String appendTime =
					EosApplication.getInstance().getString(R.string.StationEventNotification_ticker_append_time, part);
			resultBuilder.append(appendTime);
		}
		return resultBuilder.toString();
	}

	@Override
	public final String getHeader() {
		// The header is the fixed header resource, followed by a station fragment only when the
		// station name is not null.
		final StringBuilder resultBuilder = new StringBuilder();

		final String header =
				EosApplication.getInstance().getString(R.string.StationEventNotification_header);
		resultBuilder.append(header);

		final String part = stationEvent.getEvent().getStation().getName();
		if (part != null) {
			final String appendStation =
					EosApplication.getInstance().getString(R.string.StationEventNotification_header_append_station, part);
			resultBuilder.append(appendStation);
		}

		return resultBuilder.toString();
	}

	@Override
	public final String getText() {
		final StringBuilder resultBuilder = new StringBuilder();

		// Only a fiVehicleRoute yields content; for any other route type the text is an empty
		// string.
		if (this.stationEvent.getRoute() instanceof fiVehicleRoute) {
			final fiVehicleRoute route = (fiVehicleRoute) this.stationEvent.getRoute();

			// The line name and its format are added only when the line is valid. The destination
			// and the later parts are added either way.
			if (route.getLine().isValid()) {
				final String name = route.getLine().getName();
				final String nameFormat = route.getLine().getNameFormat();

				resultBuilder.append(EosApplication.getInstance().getString(R.string.StationEventNotification_text_append_name, nameFormat, name));
			}

			final String destination = route.getLine().getDestination().getName();
			if (!TextUtils.isEmpty((CharSequence) destination)) {
				resultBuilder.append(EosApplication.getInstance()
				              .getString(R.string.StationEventNotification_text_append_destination, destination));
			}

			final fiDateTime arrivalDateTime = this.stationEvent.getEvent().getDateTime();
			final Date current = new Date(TimeProvider.getInstance().getCurrentTimeMillis());
			final long difference = arrivalDateTime.getDate().getTime() - current.getTime();
			// Integer division drops the remainder toward zero: an event 150 s ahead gives 2, and
			// one 90 s in the past gives -1.
			final long minutes = difference / (60 * 1000);

			final String part = String.valueOf(minutes);
			if (!TextUtils.isEmpty((CharSequence) part)) {
				resultBuilder.append(EosApplication.getInstance()
				              .getString(R.string.StationEventNotification_text_append_minutes, part));
			}

			final String time = formatTime();
			if (!TextUtils.isEmpty((CharSequence) time)) {
				resultBuilder.append(EosApplication.getInstance()
				              .getString(R.string.StationEventNotification_text_append_time, time));
			}

			// The starting-station fragment is skipped when the name is null or empty.
			if (!TextUtils.isEmpty((CharSequence) this.stationEvent.getEvent().getStation().getName())) {
				resultBuilder.append(EosApplication.getInstance()
				              .getString(R.string.StationEventNotification_text_append_start,
				                                                 this.stationEvent.getEvent().getStation().getName()));
			}

		}

		return resultBuilder.toString();
	}

	@Override
	public final CharSequence getSummary() {
		// Each summary entry pairs the HH:mm time with the route's line name.
		return EosApplication.getInstance()
		              .getString(R.string.notification_departure_entry,
		                                                 formatTime(),
		                                                 stationEvent.getRoute().getLine().getName());
	}

	@Override
	public final PendingIntent getContentIntent() {
		final Bundle argument = new Bundle();
		argument.putParcelable("stationEvent", this.stationEvent);
		final Intent intent =
				MainTabActivity.createStartIntent("monitor", argument);
		// The request code comes from the station's point id, so all station events at the same
		// point share one request code. This differs from getKey, which follows the station event.
		// No flags are passed.
		return PendingIntent.getActivity(EosApplication.getInstance(), getPointId().hashCode(), intent, 0);
	}

	@Override
	public final String getPointId() {
		return stationEvent.getEvent().getStation().pointId;
	}

	@Override
	public final int getKey() {
		// Keyed by the station event's hash, so equal station events yield the same notification
		// key.
		return stationEvent.hashCode();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
		                 + (stationEvent == null
		                    ? 0
		                    : stationEvent.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		} else if (!(obj instanceof StationEventNotificationData)) {
			return false;
		} else {
			final StationEventNotificationData that = (StationEventNotificationData) obj;
			// Only the two station events are compared; the base notificationId plays no part in
			// equality.
			return Equality.equal(this.stationEvent, that.stationEvent);
		}
	}

	@Override
	public final int getType() {
		return NotificationData.STATION_EVENT;
	}

	@Override
	public final String getTitle() {
		return EventTitleProvider.getInstance().getStationEventTitle(this.stationEvent);
	}

	@Override
	public final Object getStation() {
		return stationEvent.getEvent()
		               .getStation();
	}

	@Override
	public final CharSequence getGroupTitle() {
		// The group title is upper-cased with the German locale, so its casing does not vary with
		// the device language.
		return EosApplication.getInstance()
		               .getString(R.string.notification_departures_group,
		                              stationEvent.getEvent().getStation().getName())
		               .toUpperCase(Locale.GERMAN);
	}

	// ---------------------------------------------------------------------------
	// PARCELABLE STUFF
	// ---------------------------------------------------------------------------

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// notificationId goes first through the base class, then the station event; the Parcel
		// constructor below must read them in this same order.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.stationEvent, flags);
	}

	public StationEventNotificationData(final Parcel source) {
		super(source);
		// Read with fiStationEvent's class loader after super has consumed notificationId.
		this.stationEvent = source.readParcelable(fiStationEvent.class.getClassLoader());
	}

	public static final Parcelable.Creator<StationEventNotificationData> CREATOR = new StationEventNotificationDataCreator();
}
