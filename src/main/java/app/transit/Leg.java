package app.transit;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import com.google.gson.JsonParseException;

import java.util.Collections;
import java.util.List;

/**
 * Abstrakte Basisklasse eines Teilabschnitts einer Fahrplanauskunft.
 */
public abstract class Leg implements Parcelable, Presence {

    /**
     * Ein leerer Teilabschnitt.
     */
    public static final app.transit.Leg EMPTY = new EmptyLeg();

    /**
     * Der Typ dieses Teilabschnitts.
     */
    private int type = this.getType();

    /**
     * Der geplante Fahrtverlauf.
     */
    private app.transit.Track geoPath;
    /**
     * Erzeugt und füllt eine neue Instanz dieser Klasse aus dem gegebenen Parcel.
     *
     * @param paramParcel Ein Parcel.
     */
    public Leg(Parcel paramParcel) {
        super();

        ParcelUtils.checkNotEmpty(paramParcel);
        // The track is the first value in every leg parcel. A subclass parcel constructor must
        // call this one first and then read its own fields, in the order its writeToParcel writes
        // them.
        this.geoPath = paramParcel.readParcelable(Track.class.getClassLoader());
    }

    /**
     * Erzeugt eine neue Instanz mit dem gegebenen Fahrtverlauf.
     *
     * @param paramTrack Ein Track.
     */
    public Leg(app.transit.Track paramTrack) {
        super();
        this.geoPath = paramTrack;
    }
    /**
     * Erzeugt eine neue leere Instanz dieser Klasse.
     */
    public Leg() {
        // Starts with an empty Track instead of null.
        this(new Track());
    }


    /**
     * Gibt ein Label für GUI Zwecke zurück, das den Zugtyp wiedergibt.
     *
     * @return Ein Label für GUI Zwecke oder <tt>null</tt>, wenn diese
     * Route kein Label hat, das den Zugtyp wiedergibt.
     */
    public String getLabel() {
        // The label comes from the transit line registered for this leg's start and end ids. It is
        // null when no line matches.
        app.transit.ErrorDefinition transitLineDefinitionHolder = app.transit.TransportRegistry.getInstance().findLine(getStartId(),getEndId());
        if (transitLineDefinitionHolder != null) {
            return transitLineDefinitionHolder.getName();
        }
        return null;
    }

    /**
     * Methode getDefaultPoint
     *
     * @return app.transit.TransitLine
     */
    public app.transit.TransitLine getDefaultPoint() {
        // Subclasses without a default point return TransitLine.EMPTY, never null.
        return TransitLine.EMPTY;
    }

    /**
     * The transit line of this leg; the same as getDefaultPoint.
     */
    public final app.transit.TransitLine getLine() {
        return getDefaultPoint();
    }

    /**
     * Methode getSubEvents
     *
     * @return java.util.List<app.transit.ScheduledStop>
     */
    public List<app.transit.ScheduledStop> getSubEvents() {
        // Shared immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Methode getPathColor
     *
     * @return int
     */
    public int getPathColor() {
        // Reads the colour through the application singleton, so it needs a running application
        // instance.
        return EosApplication.getInstance().getResources().getColor(R.color.googlemaps_path);
    }

    /**
     * Methode getPathColorFor
     *
     * @param paramInt des Typs int
     *
     * @return int
     */
    public int getPathColorFor(int paramInt) {
        // Gives the same colour for every index unless a subclass overrides it.
        return getPathColor();
    }

    /**
     * Methode getGeoPath
     *
     * @return app.transit.Track
     */
    public final app.transit.Track getGeoPath() {
        // geoPath can be null, for example when the parcel held none. Track.orEmpty stands in for
        // it here.
        return Track.orEmpty(this.geoPath);
    }

    /**
     * Methode hasValidGeoPath
     *
     * @return boolean
     */
    public final boolean hasValidGeoPath() {
        // A leg counts as valid only if the track reports itself present, not merely if it is
        // non-null.
        return Track.orEmpty(this.geoPath).isPresent();
    }

    /**
     * Methode equals
     *
     * @param paramObject des Typs Object
     *
     * @return boolean
     */
    public boolean equals(Object paramObject) {
        if (paramObject == this) {
            return true;
        }
        if (paramObject == null) {
            return false;
        }
        if (getClass() != paramObject.getClass()) {
            return false;
        }
        Leg localLeg = (Leg)paramObject;
        // Only the class and the type take part in equality. Two legs of the same class with
        // different tracks compare equal.
        return this.type == localLeg.type;
    }

    /**
     * Methode hashCode
     *
     * @return int
     */
    public int hashCode() {
        // The hash uses getType() while equals uses the type field cached during construction.
        // Both agree only while getType() returns a constant per subclass that does not depend on
        // subclass fields, since the field is set before subclass constructors run.
        return getType() + 31;
    }

    /**
     * Methode isSelectable
     *
     * @return boolean
     */
    public abstract boolean isSelectable();

    /**
     * Methode isSelectableAt
     *
     * @param paramInt des Typs int
     *
     * @return boolean
     */
    public abstract boolean isSelectableAt(int paramInt);

    /**
     * Methode getName
     *
     * @return String
     */
    public abstract String getName();

    /**
     * Methode getStartId
     *
     * @return int
     */
    public abstract int getStartId();

    /**
     * Methode getSchedule
     *
     * @return app.transit.AbstractKmAction
     */
    public abstract AbstractKmAction getSchedule();

    /**
     * Methode getEndId
     *
     * @return int
     */
    public abstract int getEndId();

    /**
     * Methode isFootpath
     *
     * @return boolean
     */
    public abstract boolean isFootpath();

    /**
     * Methode isPartial
     *
     * @return boolean
     */
    public abstract boolean isPartial();

    /**
     * Methode getIcon
     *
     * @param paramInt        des Typs int
     * @param paramBoolean    des Typs boolean
     *
     * @return Drawable
     */
    public abstract Drawable getIcon(int paramInt, boolean paramBoolean);

    /**
     * Methode getDescription
     *
     * @param paramInt         des Typs int
     * @param paramResources  des Typs Resources
     *
     * @return String
     */
    public abstract String getDescription(int paramInt, Resources paramResources);

    /**
     * Methode getCategory
     *
     * @return int
     */
    public int getCategory() {
        // -1 when the subclass defines no category.
        return -1;
    }

    /**
     * Methode getClassForType
     *
     * @param paramInt des Typs int
     *
     * @return Class
     */
    public static Class<? extends app.transit.Leg> getClassForType(int paramInt) {
        // Maps a type code to its leg class, with -1 as the unknown route.
        switch (paramInt) {
            case 1:
                return app.transit.PublicTransitRoute.class;
            case 4:
                return app.transit.EuropcarProvider.class;
            case 3:
                return app.transit.MyTaxiProvider.class;
            case 2:
                return app.transit.Car2GoProvider.class;
            case 0:
                return app.transit.FootLeg.class;
            case -1:
                return app.transit.UnknownRoute.class;
        }
        // Any code outside -1..4 aborts with a JsonParseException that names the code.
        throw new JsonParseException("Unknown type ".concat(String.valueOf(paramInt)));
    }

    /**
     * Methode getStyle
     *
     * @return app.transit.TransitPoint
     */
    public app.transit.TransitPoint getStyle() {
        // Legs without their own style return TransitPoint.NONE, never null.
        return TransitPoint.NONE;
    }

    /**
     * Methode writeToParcel
     *
     * @param paramParcel des Typs Parcel
     * @param paramInt    des Typs int
     */
    public void writeToParcel(Parcel paramParcel, int paramInt) {
        // Writes only the track. Subclasses must call this first so the track leads the parcel, as
        // the parcel constructor expects.
        paramParcel.writeParcelable(this.geoPath, paramInt);
    }

    /**
     * Methode describeContents
     *
     * @return int
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Methode getType
     *
     * @return int
     */
    public abstract int getType();


    }
