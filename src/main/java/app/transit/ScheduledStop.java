/*
 * Pairs a point with a scheduled time and derives a delay from them, with value equality and a
 * Parcel form. The getters substitute EMPTY and UNKNOWN placeholders for null fields. Here isLate
 * is false and getDatetime returns the scheduled time, so the delay is zero; a subclass that
 * overrides both gets a real delay.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduledStop implements Parcelable, Presence {
	public static final NullSection EMPTY = new NullSection(AbstractPoint.EMPTY, Datetime.UNKNOWN);
	public static final Parcelable.Creator<ScheduledStop> CREATOR = new ScheduledStopCreator();
	
	private AbstractPoint point;
	private Datetime scheduledDatetime;

	public ScheduledStop() {
	}

	public ScheduledStop(AbstractPoint point, Datetime scheduledDatetime) {
		this.point = point;
		this.scheduledDatetime = scheduledDatetime;
	}

	/**
	 * Base stops are never late, which keeps getDelayMillis at zero.
	 */
	public boolean isLate() { return false; }

	public AreaInfo getArea() { return AreaInfo.EMPTY; }

	public Datetime getDatetime() { return getScheduledDatetime(); }

	public final Datetime getScheduledDatetime() {
		return scheduledDatetime != null ? scheduledDatetime : Datetime.UNKNOWN;
	}
	
	public final AbstractPoint getPoint() { return point != null ? point : AbstractPoint.EMPTY; }
	
	public final long getDelayMinutes() {
		// Truncates toward zero, so a delay of 450,000 ms (7.5 minutes) gives 7.
		return getDelayMillis() / 1000 / 60;
	}
	
	public final long getDelayMillis() {
		long result = 0;
		// Example with overrides: a scheduled time of 10:00:00 and a getDatetime of 10:07:30 give
		// 450,000 ms; a null scheduled time gives 0.
		if(isLate() && scheduledDatetime!=null) {
			result = getDatetime().getTimeMillis()-scheduledDatetime.getTimeMillis();
		}
		return result;
	}

	public final boolean hasDelay() {
		// Delays under one minute truncate to 0 minutes and report false.
		return getDelayMinutes() != 0;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == this) { return true; }
		if(obj == null) { return false; }
		// Comparing getClass means a subclass instance never equals an instance of any other
		// class.
		if(getClass()!=obj.getClass()) { return false; }
		ScheduledStop other = (ScheduledStop)obj;
		if(!Equality.equal(point, other.point)) { return false; }
		if(!Equality.equal(scheduledDatetime, other.scheduledDatetime)) { return false; }
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		result = 31*result+(point == null ? 0 : point.hashCode());
		result = 31*result+(scheduledDatetime == null ? 0 : scheduledDatetime.hashCode());
		return result;
	}

    public ScheduledStop(Parcel in) {
        // Reads in writeToParcel's order; each value carries its class name, so subclass instances
        // come back as their own class.
        point = in.readParcelable(AbstractPoint.class.getClassLoader());
        scheduledDatetime = in.readParcelable(Datetime.class.getClassLoader());
    }

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		out.writeParcelable(point, flags);
		out.writeParcelable(scheduledDatetime, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override public boolean isPresent() { return true; } 
}
