/*
 * Holds the fields every point shares (a type code, id, name, region, coordinates and a map layer)
 * and derives from them the labels, identity string, validity checks and equality that all
 * subclasses inherit. Subclasses change behaviour by overriding hooks such as getPlaceType,
 * getName, getStopNames, getProviderNames, getCategory, getProviderCode and getStation, and the
 * final methods combine them, as getIconIds and getDefinition do. The Parcel constructor and
 * writeToParcel must keep the same field order. equals and hashCode use the same four fields.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

/**
 * Base of all points: stations, addresses, POIs, free text and vehicles. The field names are the
 * JSON keys; "type" is the code PointDeserializer dispatches on.
 */
public abstract class AbstractPoint implements Parcelable, Presence, CoordinateSource {

    /**
     * A point that reports itself absent (a TextPlace without text).
     */
    public static final AbstractPoint EMPTY = new TextPlace("");

    /**
     * Set from getPlaceType() on construction, from the JSON when a vehicle is read reflectively,
     * and by setKind for platforms read from the points database.
     */
    private int type = getPlaceType();
    /**
     * Kept raw and possibly null; getId substitutes an empty id for null, but equals and hashCode
     * compare this raw value.
     */
    private String pointId;
    private String name;
    private String region;
    private GeoPoint geoPosition;

    /**
     * Map layer of a point from the points database; not part of the JSON.
     */
    private transient String layer;

    /**
     * Leaves id, name, region and coordinates null; type still comes from the field initializer.
     */
    public AbstractPoint() {
        this(null, null, null, null);
    }

    /**
     * Runs after the field initializer, so type already holds getPlaceType(). A subclass that
     * returns a constant, such as 3, gets that constant; otherwise getKind() reads the still-zero
     * field and type starts at 0.
     */
    public AbstractPoint(String id, String name, String region, GeoPoint position) {
        this.pointId = id;
        this.name = name;
        this.region = region;
        this.geoPosition = position;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    public AbstractPoint(Parcel in) {
        // Overwrites the type set by the field initializer, so a parcelled point keeps the code it
        // was written with, even one changed by setKind.
        this.type = in.readInt();
        this.pointId = in.readString();
        this.name = in.readString();
        this.region = in.readString();
        // A null written by writeParcelable reads back as null here, so hasCoordinates stays false
        // after the round trip.
        this.geoPosition = in.readParcelable(GeoPoint.class.getClassLoader());
        // The layer is transient for JSON but still travels through the parcel.
        this.layer = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract the Parcel constructor reads back; a new field
        // must be added at the same place in both.
        dest.writeInt(type);
        dest.writeString(pointId);
        dest.writeString(name);
        dest.writeString(region);
        dest.writeParcelable(geoPosition, flags);
        dest.writeString(layer);
    }

    /**
     * Type code of the point: 0 station, 1 place, 2 stop, 3 POI, 4 free text, 5 typed record; for
     * stations this is their kind.
     */
    public int getPlaceType() {
        return getKind();
    }

    public int getKind() {
        return type;
    }

    public final void setKind(int kind) {
        this.type = kind;
    }

    /**
     * The type code as sent and received.
     */
    public final int getType() {
        return type;
    }

    /**
     * The point id, "" when there is none.
     */
    public final String getId() {
        return pointId == null ? "" : pointId;
    }

    public String getName() {
        return name;
    }

    public final boolean hasName() {
        // Tests the raw field, so a subclass whose getName supplies fallback text still reports no
        // name here.
        return StringUtils.isGraphic(name);
    }

    public boolean isNameless() {
        return false;
    }

    public final String getRegion() {
        return region;
    }

    public final boolean hasRegion() {
        return StringUtils.isGraphic(region);
    }

    /**
     * The text for input fields: the name, followed by the region when there is one.
     */
    public String getLabel() {
        // Example: name "Main St" and region "Springfield" give "Main St, Springfield"; a blank
        // region gives just "Main St".
        return hasRegion() ? getName() + ", " + region : getName();
    }

    public String getTitle() {
        return getName();
    }

    public String getDescription() {
        return region;
    }

    public final GeoPoint getCoordinates() {
        return geoPosition;
    }

    public final boolean hasCoordinates() {
        // A GeoPoint object that reports itself absent counts as no coordinates.
        return geoPosition != null && geoPosition.isPresent();
    }

    /**
     * The coordinates, GeoPoint.EMPTY when there are none.
     */
    public final GeoPoint getLocation() {
        return GeoPoint.orEmpty(geoPosition);
    }

    @Override
    public final double getLatitude() {
        // Goes through getLocation, so a point without coordinates reads the values of
        // GeoPoint.EMPTY instead of failing on null.
        return getLocation().getLatitude();
    }

    @Override
    public final double getLongitude() {
        return getLocation().getLongitude();
    }

    /**
     * Stable across runs; its hash is stored with the favourites.
     */
    public final String getIdentity() {
        // Uses the raw name and region, so null fields print as "null": type 3, id "42", name
        // "Main St" and no region give "3|42|Main St|null". Any change to this format changes
        // every identity string.
        return type + "|" + getId() + "|" + name + "|" + region;
    }

    /**
     * A station is resolved once it carries a point id.
     */
    public final boolean isResolved() {
        return getId().length() > 0;
    }

    public final boolean isValid() {
        // isPresent can be overridden, so a point that reports itself absent is invalid even when
        // it has a name.
        return isPresent() && hasName();
    }

    public final boolean isEmpty() {
        return !hasName() && !hasCoordinates();
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    /**
     * Records this point as just used in the stored recent points.
     */
    public final void markUsed() {
        // Each call wraps this point in a new SavedPlace and hands it to the FavoritePointDao
        // singleton.
        FavoritePointDao.getInstance().save(new SavedPlace(this), true);
    }

    public final void setLayer(String layer) {
        this.layer = layer;
    }

    /**
     * Names of the transport types served here, e.g. "Bus"; empty for other points.
     */
    public List<String> getStopNames() {
        return Collections.emptyList();
    }

    public List<String> getProviderNames() {
        return Collections.emptyList();
    }

    /**
     * Icon names for markers: the transport types of a stop, else the provider names.
     */
    public final List<String> getIconIds() {
        final List<String> names = getStopNames();
        // Provider names are used only when the point has no stop names.
        return names.isEmpty() ? getProviderNames() : names;
    }

    public int getCategory() {
        return -1;
    }

    public int getProviderCode() {
        return -1;
    }

    public final int getDomainCode() {
        return getCategory();
    }

    /**
     * The provider of this point, or null.
     */
    public final ErrorDefinition getDefinition() {
        // With the default category and provider code both -1, the lookup is made with -1, -1, and
        // the result for that pair depends on TransportRegistry.
        return TransportRegistry.getInstance().findLine(getCategory(), getProviderCode());
    }

    public RentalStation getStation() {
        return RentalStation.NULL_STATION;
    }

    public final int getAvailability() {
        // Points that keep the default station report the type of RentalStation.NULL_STATION.
        return getStation().getType();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a base instance with
        // the same fields. CoordinatePlace relies on this for its cast.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AbstractPoint other = (AbstractPoint) obj;
        // Coordinates and layer are ignored, and pointId is compared raw, so a null id and an
        // empty id differ here although getId treats them alike.
        return type == other.type
                && Equality.equal(pointId, other.pointId)
                && Equality.equal(name, other.name)
                && Equality.equal(region, other.region);
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, so equal points hash alike. Example:
        // type 3 with all strings null gives ((34 * 31) * 31) * 31 = 1012894.
        int result = 31 + type;
        result = 31 * result + (pointId == null ? 0 : pointId.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (region == null ? 0 : region.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Region and coordinates are left out of the text.
        return getClass().getSimpleName() + "{type=" + type + " pointId=" + pointId + " name=" + name + "}";
    }
}
