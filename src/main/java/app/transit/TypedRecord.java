/*
 * Station subtype that reports kind 5 and whose constructors pass straight through to Station; the
 * no-argument form hands Station four nulls. It has its own CREATOR but inherits its Parcel
 * writing.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public final class TypedRecord extends Station {
	public static final Parcelable.Creator<TypedRecord> CREATOR = new TypedRecordCreator();

	public TypedRecord() {
		this(null, null, null, null);
	}
	
	public TypedRecord(String id, String name, String region, GeoPoint position) {
		super(id, name, region, position);
	}

	public TypedRecord(Parcel parcel) {
		super(parcel);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override public final int getKind() { return 5; }
}
