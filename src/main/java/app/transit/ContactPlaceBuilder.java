/*
 * Collects place and contact fields and builds a ContactPlace; setName and setRegion return
 * AbstractBuilder, so chain the contact setters before them.
 */
package app.transit;

public final class ContactPlaceBuilder extends AbstractBuilder {
	protected String contactId = "";
	protected String contactName = "";
	
	public final ContactPlaceBuilder setContactId(String contactId_) {
		contactId = contactId_;
		return this;
	}

	public final ContactPlaceBuilder setContactName(String contactName_) {
		contactName = contactName_;
		return this;
	}
	
	public final ContactPlace build() {
		return new ContactPlace(id, name, region, position, contactId, contactName);
	}
}
