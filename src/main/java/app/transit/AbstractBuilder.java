/*
 * Holds shared place fields for builders; the name and region setters turn null into an empty
 * string and return the builder for chaining.
 */
package app.transit;

public class AbstractBuilder {
	protected String id = "";
	protected String name = "";
	protected String region = "";
	protected GeoPoint position = new GeoPoint();
	
	public final AbstractBuilder setName(String name_) {
		name = name_ == null ? "" : name_;
		return this;
	}

	public final AbstractBuilder setRegion(String region_) {
		region = region_ == null ? "" : region_;
		return this;
	}
}
