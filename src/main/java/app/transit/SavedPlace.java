/*
 * A stored place: a point plus favorite and home flags, a last-used date and a sequence. Equality
 * and hash depend only on the point, so a copy with changed flags still equals the original.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SavedPlace implements Parcelable {

	public SavedPlace() {
		// Delegates to the AbstractPoint constructor, leaving the point null.
		this((AbstractPoint) null);
	}

	public SavedPlace(AbstractPoint point) {
		this.point = point;
		isFavorite = false;
		isHome = false;
		lastUsed = null;
		sequence = 0;
	}

	public final void setFavorite(boolean isChecked) {
		isFavorite = isChecked;
	}

	public final void setHome(boolean isChecked) {
		isHome = isChecked;
	}

	public final void setLastUsed(Date lastUsed) {
		this.lastUsed = lastUsed;
	}

	public final AbstractPoint getPoint() {
		return point;
	}

	public final String getPointName() {
		// A null point gives a null name instead of throwing.
		return (point == null) ? null : point.getName();
	}

	public final boolean isFavorite() {
		return isFavorite;
	}

	public final boolean isHome() {
		return isHome;
	}

	public final Date getLastUsed() {
		return lastUsed;
	}

	public final long getSequence() {
		return sequence;
	}

	public final void setSequence(long sequence) {
		this.sequence = sequence;
	}

	@Override
	public boolean equals(Object o) {
		if(o == this) {
			return true;
		}
		if(o == null) {
			return false;
		}
		// Because of the getClass test, a subclass instance never equals a plain SavedPlace.
		if(getClass() != o.getClass()) {
			return false;
		}
		SavedPlace that = (SavedPlace) o;
		if(!Equality.equal(this.point, that.point)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return (point == null) ? 0 : point.hashCode();
	}

	/* Parcelable */

	public SavedPlace(Parcel in) {

		// Same order as writeToParcel: point, sequence, time, favorite, home.
		point = in.readParcelable(AbstractPoint.class.getClassLoader());
		sequence = in.readLong();
		long time = in.readLong();
		// 0 marks no date, so a date exactly at the epoch also reads back as null.
		lastUsed = (time == 0) ? null : new Date(time);
		isFavorite = (in.readInt() != 0);
		isHome = (in.readInt() != 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeParcelable(point, flags);
		out.writeLong(sequence);
		// Uses 0 for no date here, where SavedItinerary uses -1.
		out.writeLong((lastUsed == null) ? 0 : lastUsed.getTime());
		out.writeInt(isFavorite ? 1 : 0);
		out.writeInt(isHome ? 1 : 0);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<SavedPlace> CREATOR = new SavedPlaceCreator();

	private AbstractPoint point;
	private Date lastUsed;
	private boolean isHome;
	private boolean isFavorite;
	/**
	 * Transient only affects Java serialization and default Gson output; the sequence is still
	 * parceled.
	 */
	private transient long sequence;
}
