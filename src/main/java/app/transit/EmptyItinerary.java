/*
 * Null-object Itinerary behind Itinerary.EMPTY: reads return empty constants and lists, and writes
 * throw UnsupportedOperationException unless they would change nothing.
 */
package app.transit;

import java.util.Collections;
import java.util.List;

final class EmptyItinerary extends Itinerary {

	private EmptyItinerary() {
		super();
	}

	/**
	 * Package-private way for Itinerary to build EMPTY; the byte is ignored.
	 */
	EmptyItinerary(byte unused) {
		this();
	}

	/* Itinerary */

	@Override
	public final void setPoint(AbstractPoint place, int index) {
		// Setting an absent point is a no-op; only a present point throws.
		if(place.isPresent()) {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public final AbstractPoint getPoint(int index) {
		return AbstractPoint.EMPTY;
	}

	@Override
	public final Datetime getDesiredDatetime() {
		return Datetime.UNKNOWN;
	}

	@Override
	public final void setDesiredDatetime(Datetime datetime) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final Adjustments getAdjustments() {
		// A fresh Adjustments on every call, so a caller's changes to it are not kept.
		return new Adjustments();
	}

	@Override
	public final void setAdjustments(Adjustments adjustments) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final TripSchedule getSchedule(int index) {
		return TripSchedule.EMPTY;
	}

	@Override
	public final List<Trip> getEntries() {
		return Collections.emptyList();
	}

	@Override
	public final List<AbstractPoint> getVerifiedPoints(int index) {
		return Collections.emptyList();
	}

	@Override
	public final Itinerary getSubItinerary(int index) {
		// Sub-itineraries of the empty itinerary are empty as well.
		return EMPTY;
	}

	@Override
	public final ProviderDomainList getOptions() {
		return ProviderDomainList.EMPTY;
	}

	@Override
	public final void setOptions(ProviderDomainList options) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void copyFrom(Itinerary itinerary) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void clearVerifiedPoints() {
		// nothing to do
	}

	@Override
	public final void reset() {
		// nothing to do
	}

	@Override
	public final boolean hasAdjustments() {
		return false;
	}

	@Override
	public final boolean isRouteComplete() {
		return false;
	}

	@Override
	public final int getDomain() {
		// Domain 0 gives a getWeight of 1.
		return 0;
	}

	@Override
	public final int computeHash() {
		// Replaces the point-based hash with a constant 0.
		return 0;
	}

	/* Presence */

	@Override
	public final boolean isPresent() {
		return false;
	}

	/* Parcelable */

	@Override
	public final int describeContents() {
		return 0;
	}
}
