/*
 * Abstract base for scheduled notifications: subclasses supply the time, texts, station, key and
 * the intent opened on tap, while the base keeps only notificationId. The type constants are the
 * values returned by getType implementations. Parceling starts with notificationId, and subclasses
 * append their own fields after calling super, both when writing and when reading.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.transit.ParcelUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class NotificationData implements Parcelable {

	static final int ARRIVAL = 4;
	static final int DEPARTURE = 8;
	public static final int STATION_EVENT = 2;

	public int notificationId;

	public abstract String getPointId();

	public abstract String getTitle();

	public abstract long getWhen();

	public abstract String getTicker();

	public abstract String getHeader();

	public abstract String getText();

	public abstract CharSequence getSummary();

	public abstract PendingIntent getContentIntent();

	public abstract int getKey();

	public abstract Object getStation();

	public abstract CharSequence getGroupTitle();

	public abstract int getType();

	public NotificationData() {
		super();
	}

	@Override
	public String toString() {
		final StringBuilder name = new StringBuilder();
		name.append(getClass().getSimpleName());
		name.append("{id=").append(getKey());
		final Date date = new Date(getWhen());
		name.append(", when=").append(SimpleDateFormat.getDateTimeInstance().format(date));
		name.append(", text=").append(getText());
		// remaining is the time until getWhen in milliseconds; it goes negative once that moment
		// has passed.
		name.append(", remaining=").append(getWhen() - System.currentTimeMillis()).append("ms");
		name.append('}');
		return name.toString();
	}

	// ---------------------------------------------------------------------------
	// PARCELABLE STUFF
	// ---------------------------------------------------------------------------

	protected NotificationData(final Parcel source) {
		// The source is checked with ParcelUtils.checkNotEmpty before notificationId, the first
		// value writeToParcel writes, is read.
		ParcelUtils.checkNotEmpty(source);
		this.notificationId = source.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(this.notificationId);
	}

}
