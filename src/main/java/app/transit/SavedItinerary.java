/*
 * A stored itinerary with a favorite flag, a last-used date and a sequence number. Equality and
 * hash depend only on the itinerary from getTimetable, so changing the flag or the date does not
 * change how it matches in sets or maps.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class SavedItinerary implements Parcelable {

	public SavedItinerary() {
		this(null, false, -1);
	}

	public SavedItinerary(Itinerary timetable, boolean isFavorite, long sequence) {

		mTimetable = timetable;

		this.isFavorite = isFavorite;
		lastUsed = null;

		this.sequence = sequence;
	}

	public final void setFavorite(boolean isChecked) {
		isFavorite = isChecked;
	}

	public final void setLastUsed(Date lastUsed) {
		this.lastUsed = lastUsed;
	}

	public final Itinerary getTimetable() {
		// personalTimetable is set only when reading from a Parcel; when present, it takes
		// precedence over mTimetable.
		return (personalTimetable == null) ? mTimetable : personalTimetable;
	}

	public final boolean isFavorite() {
		return isFavorite;
	}

	public final Date getLastUsed() {
		return lastUsed;
	}

	@Override
	public final boolean equals(Object o) {
		if(o == this) {
			return true;
		}
		if(o == null) {
			return false;
		}
		if(getClass() != o.getClass()) {
			return false;
		}
		SavedItinerary that = (SavedItinerary) o;
		if(!Equality.equal(this.getTimetable(), that.getTimetable())) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Hashes with computeHash instead of hashCode; a null timetable hashes to 0.
		if(getTimetable() == null) {
			return 0;
		} else {
			return getTimetable().computeHash();
		}
	}

	public final void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public final long getSequence() {
		return sequence;
	}

	/* Parcelable */

	public SavedItinerary(Parcel in) {

		this.personalTimetable = (Itinerary) in.readParcelable(getClass().getClassLoader());
		this.mTimetable = (Itinerary) in.readParcelable(getClass().getClassLoader());

		long time = in.readLong();
		// -1 marks no date, so any negative stored time reads back as null, while 0 stays the
		// epoch.
		lastUsed = (time >= 0) ? new Date(time) : null;

		isFavorite = (in.readInt() != 0);

		sequence = in.readLong();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {

		// Order must match the Parcel constructor: both timetables, the time, the favorite flag as
		// 1 or 0, then the sequence.
		out.writeParcelable(this.personalTimetable, flags);
		out.writeParcelable(this.mTimetable, flags);

		out.writeLong((lastUsed != null) ? lastUsed.getTime() : -1);

		out.writeInt(isFavorite ? 1 : 0);

		out.writeLong(sequence);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<SavedItinerary> CREATOR = new SavedItineraryCreator();

	private Date lastUsed;
	private boolean isFavorite;
	/**
	 * Transient only keeps it out of Java serialization and default Gson output; it is still
	 * parceled.
	 */
	private transient long sequence;

	private Itinerary personalTimetable;
	private Itinerary mTimetable;
}
