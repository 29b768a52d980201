/*
 * Builds notification content from a single fiEvent: title, ticker, header, text and group title
 * all come from the event's station and time, filled into string resources of the running
 * application. getWhen returns the raw event time, which subclasses shift by a lead time. Identity
 * rests on the event alone: getKey, hashCode and equals all derive from it, and the key also
 * serves as the content intent's request code. Parceling appends the event after the base class
 * fields.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;

import eos.EventTitleProvider;
import app.transit.Equality;

public abstract class EventNotificationData extends NotificationData {


	private final fiEvent event;

	public EventNotificationData(final fiEvent event) {
		this.event = event;
	}

	@Override
	public final String getTitle() {
		return EventTitleProvider.getInstance().getEventTitle(event);
	}

	@Override
	public final String getPointId() {
		return event.getStation().pointId;
	}

	@Override
	public long getWhen() {
		return event.getDateTime().getDate().getTime();
	}

	private String formatTime() {
		// Time is shown as 24-hour hours and minutes, so 14:05 rather than 2:05.
		return event.getDateTime().format("HH:mm");
	}

	@Override
	public final String getTicker() {
		return EosApplication.getInstance()
		              .getString(R.string.EventNotification_Ticker, event.getStation().getName(), formatTime());
	}

	@Override
	public final String getHeader() {
		return EosApplication.getInstance()
		              .getString(R.string.EventNotification_Header, event.getStation().getName());
	}

	@Override
	public final String getText() {
		String region = event.getStation().getRegion();
		// A null or empty region inserts an empty string, so the text template keeps its slot with
		// nothing in it. Otherwise the region is first wrapped in its own resource.
		if(region == null || region.length() == 0) {
			region = "";
		} else {
			region = EosApplication.getInstance().getString(R.string.EventNotification_text_region, region);
		}
		return EosApplication.getInstance()
		              .getString(R.string.EventNotification_text, region, formatTime());
	}

	@Override
	public final CharSequence getSummary() {
		return getText();
	}

	@Override
	public final PendingIntent getContentIntent() {
		final Bundle argument = new Bundle();
		argument.putParcelable("stationEvent", event);
		final Intent intent =
				MainTabActivity.createStartIntent("monitor", argument);
		// The request code is the notification key, so each event gets its own intent;
		// FLAG_ONE_SHOT lets the intent be sent only once.
		return PendingIntent.getActivity(EosApplication.getInstance(), getKey(), intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public final int getKey() {
		return event.hashCode();
	}

	@Override
	public final Object getStation() {
		return event.getStation();
	}

	@Override
	public final CharSequence getGroupTitle() {
		return EosApplication.getInstance()
		              .getString(R.string.notification_departures_group,
		              event.getStation().getName());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null event contributes 0, giving 31; otherwise the result is 31 plus the event's hash.
		result = prime * result + ((event == null) ? 0 : event.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		} else if (!(obj instanceof EventNotificationData)) {
			return false;
		} else {
			EventNotificationData that = (EventNotificationData) obj;
			return Equality.equal(this.event, that.event);
		}
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		// The base notificationId goes first, then the event, following NotificationData's parcel
		// order.
		dest.writeParcelable(event, flags);
	}
}
