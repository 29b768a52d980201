/*
 * Extends Place with a contact id and name, and adds both to equality, hashing and the Parcel form
 * after the Place fields.
 */
package app.transit;

import android.os.Parcelable;

public class ContactPlace extends Place {
	public static final Parcelable.Creator<ContactPlace> CREATOR = new ContactPlaceCreator();

	/**
	 * transient keeps these two fields out of Java serialization and Gson output, while the Parcel
	 * form still carries them.
	 */
	private transient String contactId;
	private transient String contactName;

	public ContactPlace() {
	}

	public ContactPlace(String id, String name, String region, GeoPoint position, String contactId, String contactName) {
		super(id, name, region, position);
		this.contactId = contactId;
		this.contactName = contactName;
	}

	/**
	 * Both getters turn a null field into an empty string.
	 */
	public final String getContactId() { return contactId == null ? "" : contactId; }
	@Override public final String getContactName() { return contactName == null ? "" : contactName; }
	
	@Override
	public boolean equals(Object obj) {
		if(obj == this) { return true; }
		// The cast below needs super.equals to return false for anything that is not a
		// ContactPlace.
		if(!super.equals(obj)) { return false; }
		final ContactPlace other = (ContactPlace)obj;
		if(!Equality.equal(contactId, other.contactId)) { return false; }
		if(!Equality.equal(contactName, other.contactName)) { return false; }
		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31*result+(contactId == null ? 0 : contactId.hashCode());
		result = 31*result+(contactName == null ? 0 : contactName.hashCode());
		return result;
	}

	public ContactPlace(android.os.Parcel parcel) {
		// Place fields come first, then the two contact strings, matching the order used in
		// writeToParcel.
		super(parcel);
		
		contactId = parcel.readString();
		contactName = parcel.readString();
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		super.writeToParcel(out, flags);

		out.writeString(contactId);
		out.writeString(contactName);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
