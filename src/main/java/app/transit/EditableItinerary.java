/*
 * Mutable itinerary holding start, destination and via points at indices 0, 1 and 2, a desired
 * datetime, adjustments and a verified-point list per index. Setters raise the modified flag, and
 * reset clears both the data and the flag. Getters substitute shared empty objects for missing
 * values. Parcel writing and reading follow the base Itinerary state with the same fixed field
 * order.
 */
package app.transit;

import android.os.Parcel;

import java.util.List;

public abstract class EditableItinerary extends Itinerary {

	/**
	 * Not written to the Parcel, so an unparceled copy starts unmodified.
	 */
	private transient boolean modified = false;

	private Datetime desiredDatetime;
	private Adjustments adjustments;
	private AbstractPoint startPoint;
	private AbstractPoint destinationPoint;
	private AbstractPoint viaPoint;

	private List<AbstractPoint> verifiedStartPoints;
	private List<AbstractPoint> verifiedDestinationPoints;
	private List<AbstractPoint> verifiedViaPoints;

	static {
		EditableItinerary.class.getSimpleName();
	}

	public EditableItinerary() {
		super();

		desiredDatetime = new Datetime();
		adjustments = new Adjustments();
	}

	/**
	 * Must read in exactly the order writeToParcel writes: the three points, datetime,
	 * adjustments, then the three verified lists.
	 */
	public EditableItinerary(Parcel in) {
		super(in);

		startPoint = in.readParcelable(AbstractPoint.class.getClassLoader());
		destinationPoint = in.readParcelable(AbstractPoint.class.getClassLoader());
		viaPoint = in.readParcelable(AbstractPoint.class.getClassLoader());

		desiredDatetime = in.readParcelable(Datetime.class.getClassLoader());
		adjustments = in.readParcelable(Adjustments.class.getClassLoader());

		verifiedStartPoints = ParcelUtils.readParcelableList(in, AbstractPoint.class.getClassLoader());
		verifiedDestinationPoints = ParcelUtils.readParcelableList(in, AbstractPoint.class.getClassLoader());
		verifiedViaPoints = ParcelUtils.readParcelableList(in, AbstractPoint.class.getClassLoader());
	}

	@Override
	public final void setPoint(AbstractPoint point, int index) {

		// Any index other than 0, 1 or 2 throws before the modified flag is set.
		switch(index) {
			case 0:
				startPoint = point;
				break;
			case 1:
				destinationPoint = point;
				break;
			case 2:
				viaPoint = point;
				break;
			default:
				throw new UnsupportedOperationException();
		}
		modified = true;
	}

	@Override
	public final AbstractPoint getPoint(int index) {

		AbstractPoint point = null;
		switch(index) {
			case 0:
				point = startPoint;
				break;
			case 1:
				point = destinationPoint;
				break;
			case 2:
				point = viaPoint;
				break;
		}
		// Unset points and unknown indices come back as AbstractPoint.EMPTY, never null.
		return (point == null) ? AbstractPoint.EMPTY : point;
	}

	@Override
	public final Datetime getDesiredDatetime() {
		return (desiredDatetime == null) ? Datetime.UNKNOWN : desiredDatetime;
	}

	@Override
	public final void setDesiredDatetime(Datetime datetime) {
		desiredDatetime = datetime;
		modified = true;
	}

	@Override
	public final Adjustments getAdjustments() {
		// Recreates adjustments after reset or a null setAdjustments, so this getter never returns
		// null.
		if(adjustments == null) {
			adjustments = new Adjustments();
		}
		return adjustments;
	}

	@Override
	public final void setAdjustments(Adjustments adjustments) {
		this.adjustments = adjustments;
		modified = true;
	}

	@Override
	public final boolean hasAdjustments() {
		// Reads the field directly, so unlike getAdjustments it never creates adjustments.
		return (adjustments != null) && adjustments.hasAdjustments();
	}

	@Override
	public final List<AbstractPoint> getVerifiedPoints(int index) {

		List<AbstractPoint> points = null;
		switch(index) {
			case 0:
				points = verifiedStartPoints;
				break;
			case 1:
				points = verifiedDestinationPoints;
				break;
			case 2:
				points = verifiedViaPoints;
				break;
		}
		// Unknown indices and cleared lists hand null to ListUtil.nonNull.
		return ListUtil.nonNull(points);
	}

	@Override
	public void clearVerifiedPoints() {
		verifiedStartPoints = null;
		verifiedDestinationPoints = null;
		verifiedViaPoints = null;
	}

	@Override
	public void reset() {

		clearVerifiedPoints();
		adjustments = null;
		desiredDatetime = new Datetime();
		startPoint = null;
		destinationPoint = null;
		viaPoint = null;
		modified = false;
	}

	@Override
	public void copyFrom(Itinerary itinerary) {

		// Each setter marks this object modified; the via point is copied only when the source has
		// one, otherwise this object keeps its own.
		setAdjustments(itinerary.getAdjustments());
		setDesiredDatetime(itinerary.getDesiredDatetime());
		setPoint(itinerary.getPoint(0), 0);
		if(itinerary.isPointPresent(2)) {
			setPoint(itinerary.getPoint(2), 2);
		}
		setPoint(itinerary.getPoint(1), 1);
	}

	@Override
	public int hashCode() {

		int hash = 31;

		// Absent points add 0; with no present points and null datetime and adjustments, 31 is
		// multiplied by 31 five more times, giving 887503681.
		for(int index : Itinerary.POINT_INDICES) {

			AbstractPoint item = getPoint(index);
			int value = item.isPresent() ? item.hashCode() : 0;
			hash = 31 * hash + value;
		}

		int value = (desiredDatetime == null) ? 0 : desiredDatetime.hashCode();
		hash = 31 * hash + value;

		value = (adjustments == null) ? 0 : adjustments.hashCode();
		hash = 31 * hash + value;

		return hash;
	}

	/**
	 * A PersonalTimetable source becomes a new PersonalTimetable; any other itinerary becomes a
	 * KmScheduleResponse with a new ProviderDomainList.
	 */
	public static EditableItinerary fromItinerary(Itinerary itinerary) {

		EditableItinerary editableItinerary = null;
		if(itinerary instanceof PersonalTimetable) {
			PersonalTimetable timetable = new PersonalTimetable();
			timetable.copyFrom(itinerary);
			editableItinerary = timetable;
		} else {
			KmScheduleResponse timetable = new KmScheduleResponse();
			timetable.copyFrom(itinerary);
			timetable.setOptions(new ProviderDomainList());
			editableItinerary = timetable;
		}
		return editableItinerary;
	}

	/* Parcelable */

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		super.writeToParcel(out, flags);

		out.writeParcelable(startPoint, flags);
		out.writeParcelable(destinationPoint, flags);
		out.writeParcelable(viaPoint, flags);

		out.writeParcelable(desiredDatetime, flags);
		out.writeParcelable(adjustments, flags);

		ParcelUtils.writeParcelableCollection(out, verifiedStartPoints, flags);
		ParcelUtils.writeParcelableCollection(out, verifiedDestinationPoints, flags);
		ParcelUtils.writeParcelableCollection(out, verifiedViaPoints, flags);
	}
}
