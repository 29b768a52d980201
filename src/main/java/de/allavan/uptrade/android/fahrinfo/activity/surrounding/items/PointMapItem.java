package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.PosMapLocation;
import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPosition;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.transit.Equality;
import eos.MapIconInfo;
import eos.MapItemVisitResult;
import eos.MapItemVisitor;
import eos.PointMapItemCreator;

/**
 * Base class for all map items that are displayed by an icon at a point.
 */
public class PointMapItem extends IconMapItem implements IPointMapItem {
    static {
        //noinspection ResultOfMethodCallIgnored
        PointMapItem.class.getSimpleName();
    }

    public static final Parcelable.Creator<PointMapItem> CREATOR = new PointMapItemCreator();
    /**
     * This is false until setPoint runs. Items built with the protected constructor make every
     * checked accessor throw IllegalStateException until a subclass sets the point.
     */
    private transient boolean initialized = false;
    private fiPoint point;

    /**
     * Constructor for subclasses that set the point later.
     */
    protected PointMapItem() {
        super(true, true);
    }

    /**
     * Initializing Parcel-constructor. Called by {@link PointMapItem#CREATOR}.
     *
     * @param parcel The parcel to initialize from.
     */
    public PointMapItem(final Parcel parcel) {
        super(parcel);
        // Reading goes through setPoint, so a parcel holding a null point throws
        // NullPointerException instead of building an item that is not initialized.
        setPoint(this, (fiPoint) parcel.readParcelable(fiPoint.class.getClassLoader()));
    }

    /**
     * Complete constructor.
     *
     * @param point     The underlying point.
     * @param clickable Wenn wahr wird das Item im Clicking beruecksichtigt.
     * @param visible   Wenn dieses Item gezeichnet werden soll.
     */
    public PointMapItem(final fiPoint point, final boolean clickable, final boolean visible) {
        super(clickable, visible);
        setPoint(this, point);
    }

    /**
     * Instantiates a new PointMapItem.
     *
     * @param point The point to display.
     */
    public PointMapItem(final fiPoint point) {
        this(point, true, true);
    }

    /**
     * A null point throws before any field is touched, so a failed call leaves the item's earlier
     * point and flag as they were.
     */
    protected static void setPoint(final PointMapItem item, final fiPoint point) {
        if (point == null) {
            throw new NullPointerException();
        }
        item.point = point;
        item.initialized = true;
    }

    protected final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException();
        }
    }

    /**
     * Holt den zweiten Namen.
     *
     * @return Der zweite Namen.
     */
    @Override
    public final String getName2() {
        checkInitialized();
        return point.getName2();
    }

    /**
     * Liefert den Anzeigetitel.
     *
     * @return Der Anzeigetitel.
     */
    @Override
    public final String getTitle() {
        checkInitialized();
        return point.getTitle();
    }

    /**
     * Liefert die Position.
     *
     * @return Die Postion.
     */
    @Override
    public final fiGeoPosition getPosition() {
        checkInitialized();
        return point.getPosition();
    }

    /**
     * Applies the item-specific icon using the {@link MapIconInfo}. This default-implementation only passes the point.
     *
     * @param info The info to apply.
     */
    @Override
    public void applyIcon(final MapIconInfo info) {
        checkInitialized();
        info.applyPoint(point);
    }

    @Override
    public final fiPoint getPoint() {
        checkInitialized();
        return point;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final MapLocation computeLocation() {
        checkInitialized();
        return new PosMapLocation(point.getPosition());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final MapItemVisitResult accept(final MapItemVisitor visitor) {
        checkInitialized();
        return visitor.visit(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        PointMapItem other = (PointMapItem) obj;
        // Two items that are both still uninitialized compare equal on this class's fields,
        // because the point is ignored unless initialized is true.
        return other.initialized == initialized
                && (!initialized || Equality.equal(point, other.point))
                ;
    }

    @Override
    public int computeHashCode() {
        // Unlike equals, hashing requires a point. Hashing an uninitialized item throws.
        checkInitialized();
        int result = super.computeHashCode();
        result = 31 * result + (point.hashCode());
        return result;

    }

    @Override
    protected final void appendToString(final StringBuilder builder) {
        super.appendToString(builder);
        // No initialization check happens here, so toString still works before setPoint and
        // appends "point=null".
        builder.append(" point=").append(point);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // An item is only written once it has a point, so the parcel constructor's setPoint never
        // sees a null from a parcel written here.
        checkInitialized();
        super.writeToParcel(dest, flags);
        dest.writeParcelable(point, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
