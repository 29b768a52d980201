/*
 * Wraps a java.util.Date as an instant with date and time formatting, elapsed-time text, ordering
 * and a Parcel form. Instances come from a Date, from milliseconds, or from the server clock by
 * default. UNKNOWN is an epoch-based subclass instance whose isPresent returns false.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Datetime implements Parcelable, Presence, Comparable {
	public static final Date EPOCH = new Date(0);
	public static final Datetime UNKNOWN = new UnknownDatetime();
	public static final Parcelable.Creator<Datetime> CREATOR = new DatetimeCreator();
	
	private Date datetime;
	
	/**
	 * A null Date is replaced by the current device time.
	 */
	public Datetime(Date datetime) {
		this.datetime = datetime != null ? datetime : new Date();
	}
	
	public Datetime(long datetime) {
		this.datetime = new Date(datetime);
	}
	
	/**
	 * Takes its value from ServerClock rather than from the device clock.
	 */
	public Datetime() {
		this(ServerClock.getInstance().currentServerTime());
	}
	
	public final Date getDatetime() {
		// Falls back to the epoch when the field is null, which only the Parcel constructor can
		// produce.
		return datetime != null ? datetime : EPOCH;
	}

	public final String format(SimpleDateFormat format) {
		return format.format(this.getDatetime());
	}
	
	private String formatPattern(String pattern) {
		return format(new SimpleDateFormat(pattern, Locale.getDefault()));
	}

	public final String getDateString() {
		return formatPattern("d. MMMM y");
	}
	
	public final String getTimeString() {
		return formatPattern("HH:mm");
	}

	/**
	 * Returns minutes from now.
	 */
	@Deprecated 
	public final long getMinutesFromNow() {
		final Datetime current = new Datetime(ServerClock.getInstance().currentServerTime());
		// Integer division truncates toward zero, so 90 seconds ahead gives 1 and 90 seconds ago
		// gives -1.
		return (getTimeMillis() - current.getTimeMillis()) / 1000 / 60;
	}
	
	/**
	 * Get elapsed time since the given date, e.g. '02:20'. Limitation: Only hours and minutes.
	 */
	public final String formatElapsedSince(Date arrivalDate) {
		final long firstMillis = arrivalDate.getTime();
		// Example: this at 10:20 and arrivalDate at 08:00 give 8,400,000 ms, which is 2 hours and
		// 20 minutes, returned as "02:20". Hours are not wrapped at 24, so 26 hours yields
		// "26:00".
		final Datetime d = new Datetime(this.getTimeMillis() - firstMillis);
		final long hours = d.getTimeMillis() / (60 * 60 * 1000);
		final long minutes = (d.getTimeMillis() - (hours * 60 * 60 * 1000)) / (60 * 1000);
		final String hoursPart = hours < 10 ? "0" + hours : String.valueOf(hours);
		final String minutesPart = minutes < 10 ? "0" + minutes : String.valueOf(minutes);  
		return hoursPart + ":" + minutesPart;
	}
	
	public final long getTimeMillis() {
		return getDatetime().getTime();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == this) { return true; }
		if(!(obj instanceof Datetime)) { return false; }
		final Datetime other = (Datetime)obj;
		if(!datetime.equals(other.datetime)) { return false; } 
		return true;
	}

	@Override
	public int hashCode() {
		return getDatetime().hashCode();
	}
	
	@Override
	public String toString() {
		return Datetime.class.getSimpleName() + "{"
			+ datetime.toLocaleString() + "}";
	}

	public final int compareDatetime(Datetime other) {
		return this.datetime.compareTo(other.datetime);
	}

	@Override
	public int compareTo(Object obj) {
		return compareDatetime((Datetime)obj);
	}
	
    protected Datetime(Parcel in) {
        // The leading int flag mirrors writeToParcel: 1 means a long millisecond value follows,
        // and 0 means there is no date.
        if(in.readInt() != 0) {
        	datetime = new Date(in.readLong());
        } else {
            datetime = null;
        }
    }

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		if(datetime != null) {
			out.writeInt(1);
			out.writeLong(datetime.getTime());
		} else {
			out.writeInt(0);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override public boolean isPresent() { return true; } 
}
