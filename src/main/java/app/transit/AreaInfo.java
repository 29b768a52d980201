/*
 * Describes an area by id, name, description and position, with value equality and a Parcel form.
 * EMPTY is a subclass instance with all fields null whose isPresent returns false, so it can stand
 * in where no area exists instead of null.
 */
package app.transit;

import android.os.Parcelable;

public class AreaInfo implements Parcelable, Presence {
	public static final AreaInfo EMPTY = new EmptyAreaInfo();

	public static Parcelable.Creator<AreaInfo> CREATOR = new AreaInfoCreator();

	private String areaId;
	private String name;
	private String description;
	private GeoPoint geoPosition;

	/**
	 * A null description is reported as an empty string, unlike getName, which may return null;
	 * check hasName before using the name.
	 */
	public final String getDescription() { return description == null ? "" : description; }

	public final String getName() { return name; }

	public final boolean hasName() { return name != null; }

	@Override
	public int hashCode() {
		int result = 1;
		result = 31*result+(areaId == null ? 0 : areaId.hashCode());
		result = 31*result+(name == null ? 0 : name.hashCode());
		result = 31*result+(description == null ? 0 : description.hashCode());
		result = 31*result+(geoPosition == null ? 0 : geoPosition.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == this) { return true; }
		if(obj == null) { return false; }
		// Because instanceof lets subclasses match, EMPTY equals a plain AreaInfo whose four
		// fields are all null.
		if(!(obj instanceof AreaInfo)) { return false; }
		final AreaInfo other = (AreaInfo)obj;
		if(!Equality.equal(areaId, other.areaId)) { return false; }
		if(!Equality.equal(name, other.name)) { return false; }
		if(!Equality.equal(description, other.description)) { return false; }
		if(!Equality.equal(geoPosition, other.geoPosition)) { return false; }
		return true;
	}

	public AreaInfo() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to one side needs
	 * the same change to the other.
	 */
	public AreaInfo(android.os.Parcel parcel) {
		areaId = parcel.readString();
		name = parcel.readString();
		description = parcel.readString();
		geoPosition = parcel.readParcelable(GeoPoint.class.getClassLoader());
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		out.writeString(areaId);
		out.writeString(name);
		out.writeString(description);
		out.writeParcelable(geoPosition, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override public boolean isPresent() { return true; } 
}
