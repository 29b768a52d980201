/*
 * Read-only itinerary view of the one schedule in a KmScheduleResponse that mScheduleIndex picks.
 * Points, datetime, adjustments and verified points pass through to that response, so setting the
 * datetime or adjustments here changes the shared response. Trips and domain come from the chosen
 * schedule, and the point, option and copy setters throw. A Parcel receives the base state, the
 * whole response and the index.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class ScheduledItinerary extends Itinerary {

	public ScheduledItinerary(KmScheduleResponse timetable, int index) {
		mTimetable = timetable;
		mScheduleIndex = index;
	}

	/* Itinerary */

	@Override
	public final void setPoint(AbstractPoint place, int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final AbstractPoint getPoint(int index) {
		return mTimetable.getPoint(index);
	}

	@Override
	public final Datetime getDesiredDatetime() {
		return mTimetable.getDesiredDatetime();
	}

	@Override
	public final void setDesiredDatetime(Datetime datetime) {
		mTimetable.setDesiredDatetime(datetime);
	}

	@Override
	public final Adjustments getAdjustments() {
		return mTimetable.getAdjustments();
	}

	@Override
	public final void setAdjustments(Adjustments adjustments) {
		mTimetable.setAdjustments(adjustments);
	}

	@Override
	public final boolean hasAdjustments() {
		return mTimetable.hasAdjustments();
	}

	@Override
	public final TripSchedule getSchedule(int index) {
		// Always reads the schedule chosen by mScheduleIndex.
		return mTimetable.getSchedule(mScheduleIndex);
	}

	@Override
	public final List<Trip> getEntries() {
		final TripSchedule schedule = mTimetable.getSchedule(mScheduleIndex);
		// Itinerary's getEntry and getEntryCount therefore see only this schedule's trips.
		return schedule.getTrips();
	}

	@Override
	public final List<AbstractPoint> getVerifiedPoints(int index) {
		return mTimetable.getVerifiedPoints(index);
	}

	@Override
	public final Itinerary getSubItinerary(int index) {
		// Returns null here rather than Itinerary.EMPTY.
		return null;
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
		mTimetable.clearVerifiedPoints();
	}

	@Override
	public final void reset() {
		// Only clears the response's verified points; points, datetime and adjustments stay as
		// they are.
		mTimetable.clearVerifiedPoints();
	}

	@Override
	public final int getDomain() {
		// The domain of the chosen schedule.
		return mTimetable.getSchedule(mScheduleIndex).getDomain();
	}

	/* Parcelable */

	public ScheduledItinerary(Parcel in) {

		// Base state is read first, matching the order in writeToParcel.
		super(in);

		mTimetable = in.readParcelable(KmScheduleResponse.class.getClassLoader());
		mScheduleIndex = in.readInt();
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {

		super.writeToParcel(out, flags);

		out.writeParcelable(mTimetable, flags);
		out.writeInt(mScheduleIndex);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<ScheduledItinerary> CREATOR = new ScheduledItineraryCreator();

	// members

	private final KmScheduleResponse mTimetable;
	/**
	 * Nothing in this class changes it after construction.
	 */
	private int mScheduleIndex;
}
