/*
 * Abstract itinerary with points by index, a desired datetime, adjustments, trips and options,
 * where Presence separates real itineraries from EMPTY. Subclasses supply the data, and this class
 * adds bounds-checked entry access, route completeness, a point hash and a weight. It also keeps a
 * state int and a parent link, of which only state is written to a Parcel.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class Itinerary implements Parcelable, Presence {

	public static final int[] POINT_INDICES = { 0, 1, 2 };

	public static final Itinerary EMPTY = new EmptyItinerary((byte) 0);

	public Itinerary() {
		state = 0;
		parent = null;
	}

	public abstract void setPoint(AbstractPoint point, int index);

	public abstract AbstractPoint getPoint(int index);

	public abstract Datetime getDesiredDatetime();

	public abstract void setDesiredDatetime(Datetime datetime);

	public abstract Adjustments getAdjustments();

	public abstract void setAdjustments(Adjustments adjustments);

	public abstract boolean hasAdjustments();

	public abstract TripSchedule getSchedule(int index);

	public abstract List<Trip> getEntries();

	/**
	 * Negative indices and any index at or past the entry count return Trip.EMPTY instead of
	 * throwing.
	 */
	public final Trip getEntry(int index) {

		final int domain = getEntryCount();
		if((0 <= index) && (index < domain)) {
			return getEntries().get(index);
		} else {
			return Trip.EMPTY;
		}
	}

	public abstract List<AbstractPoint> getVerifiedPoints(int index);

	public abstract Itinerary getSubItinerary(int index);

	public abstract ProviderDomainList getOptions();

	public abstract void setOptions(ProviderDomainList options);

	public abstract void copyFrom(Itinerary itinerary);

	public abstract void clearVerifiedPoints();

	public abstract void reset();

	/**
	 * Identity mapping unless a subclass overrides it; unmapIndex is the matching default.
	 */
	public int normalizeIndex(int index) {
		return index;
	}

	@Override
	public boolean isPresent() {
		return true;
	}

	public final boolean isPointPresent(int index) {
		return getPoint(index).isPresent();
	}

	public final boolean hasEntries() {
		return getEntryCount() > 0;
	}

	public final int getEntryCount() {
		return getEntries().size();
	}

	/**
	 * Needs points 0 and 1, which EditableItinerary stores as start and destination; the via point
	 * at 2 is optional.
	 */
	public boolean isRouteComplete() {
		return isPointPresent(0) && isPointPresent(1);
	}

	public abstract int getDomain();

	public int computeHash() {

		int hash = 31;
		final int[] indices = Itinerary.POINT_INDICES;
		final int size = indices.length;
		for(int index = 0; index < size; index++) {

			// Unlike EditableItinerary.hashCode, it hashes absent points too, using the empty
			// point's own hashCode.
			final int value = getPoint(indices[index]).hashCode();
			hash = 31 * hash + value;
		}
		return hash;
	}

	/**
	 * Domain 1 (public transport) weighs 10; any other domain weighs 1.
	 */
	public int getWeight() {
		return (getDomain() == 1) ? 10 : 1;
	}

	public int unmapIndex(int index) {
		return index;
	}


	public final void setState(int state) {
		this.state = state;
	}

	public final int getState() {
		return state;
	}

	public final void setParent(Itinerary parent) {
		this.parent = parent;
	}

	/**
	 * Never returns null; an unset parent reads as EMPTY.
	 */
	public final Itinerary getParent() {
		return (parent == null) ? EMPTY : parent;
	}

	/**
	 * This base version throws with the concrete class's simple name.
	 */
	public void setPoint(Itinerary itinerary, int pointIndex) {
		throw new UnsupportedOperationException(getClass().getSimpleName());
	}

	/* Parcelable */

	public Itinerary(Parcel in) {
		state = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(state);
	}

	/**
	 * This creator's createFromParcel throws, so unparceling needs a concrete subclass's own
	 * CREATOR, such as ScheduledItinerary's.
	 */
	public static final Parcelable.Creator<Itinerary> CREATOR = new ItineraryCreator();

	// members

	private transient int state;

	private transient Itinerary parent;
}
