/*
 * Map item for a car-sharing trip. It is placed at the first stop of the trip's last component and
 * holds that component's vehicle. If the first component's route has geometry, it also holds a
 * path item as an extra child. getChildren puts the path item before the inherited children and
 * caches the combined list. applyOptions switches the icon to the vehicle's URLs when there are
 * any. Equality and hashing add the trip to the inherited checks, and parcelling appends the trip,
 * path item and vehicle after the superclass data.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.foundation.fiGeoPath;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiRoute;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.allavan.uptrade.android.fahrinfo.foundation.km.kmVehicle;

import eos.CarsharingTripMapItemCreator;
import eos.MapIconOptions;
import eos.MapIcon;
import app.transit.ListUtil;
import app.transit.Equality;

import java.util.ArrayList;
import java.util.List;

public final class CarsharingTripMapItem extends PointMapItem 
        implements ITripMapItem, IVehicleMapItem {
    private static final String LOG_TAG = CarsharingTripMapItem.class.getSimpleName();
    
    private fiTrip trip;
    private kmVehicle vehicle;
    private PathMapItem pathItem;
    private transient ArrayList<IMapItem> cachedItems = null;
    
    public CarsharingTripMapItem(fiTrip xtrip) {
        // The byte argument only tells this constructor apart from the private one; its value is
        // not used.
        this(xtrip, (byte) 0);
    }
    
    private CarsharingTripMapItem(fiTrip xtrip, byte _0) {
        fiTripComponent firstComp = xtrip.getComponent(0);
        fiRoute route = firstComp.getRoute();
        // The geometry is copied through fiGeoPath.from only when the route reports one; otherwise
        // fiGeoPath.EMPTY is used.
        fiGeoPath path = firstComp.getRoute().hasGeoPath() ? fiGeoPath.from(route.geoPath) : fiGeoPath.EMPTY;
        
        fiTripComponent lastComp = xtrip.getLastComponent();
        // The marker sits at the first stop of the last component, and the vehicle also comes from
        // that component.
        fiPoint location = lastComp.getStop(0).getPoint();
        this.vehicle = lastComp.getRoute().getVehicle();
        
        this.trip = xtrip;
        // A path item is made only if the path has at least one point; a null point list counts as
        // empty.
        if (ListUtil.nonNull(path.path).size() > 0) {
            this.pathItem = new PathMapItem(path, route.getStyle(), false, false);
        } else {
            this.pathItem = null;
        }
        
        // init main point fields
        PointMapItem.initPoint((PointMapItem) this, location);
    }

    @Override
    public final void applyOptions(MapIconOptions options) {
        super.applyOptions(options);
        
        List<String> sharingUrls = this.vehicle.getUrls();
        // With no URLs the inherited icon settings stay. Otherwise source and resourceId are
        // cleared, so the URL list is the only icon source left.
        if (sharingUrls.size() > 0) {
            MapIcon markerOptions = options.icon;
            markerOptions.urls = sharingUrls;
            markerOptions.source = null;
            markerOptions.resourceId = 0;
        }
    }

    @Override
    public final kmVehicle getVehicle() {
        this.checkInitialized();
        return this.vehicle;
    }

    @Override
    public final fiTrip getTrip() {
        this.checkInitialized();
        return this.trip;
    }
    
    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        // The cast below depends on super.equals having already returned false for objects of
        // another class.
        if (!super.equals(other)) return false;
        
        CarsharingTripMapItem cother = (CarsharingTripMapItem) other;
        if (!Equality.equal(this.trip, cother.trip)) return false;
        
        return true;
    }
    
    @Override
    public final int computeHashCode() {
        int hash = 1;

        // The superclass hash times 31, plus the trip's hash, or 0 for a null trip.
        // MapItem.hashCode calls this once and caches the result.
        hash = 31 * super.computeHashCode();
        hash += (this.trip == null ? 0 : this.trip.hashCode());
        
        return hash;
    }
    
    @Override
    public final List<? extends IMapItem> getChildren() {
        List<? extends IMapItem> rets;
        if (this.pathItem == null) {
            rets = super.getChildren();
        } else {
            // Built on the first call with a path item present. The cache is transient, so it is
            // rebuilt after unparcelling.
            rets = this.cachedItems;
            if (rets == null) {
                @SuppressWarnings("unchecked")
                ArrayList<IMapItem> tmpItems = new ArrayList<IMapItem>();
                tmpItems.add(this.pathItem);
                List<? extends IMapItem> sup = super.getChildren();
                if (sup != null) tmpItems.addAll(sup);
                this.cachedItems = tmpItems;
                rets = tmpItems;
            }
        }
        return rets;
    }
    
    // PARCELABLE
    
    public CarsharingTripMapItem(Parcel in) {
        // The superclass reads first, then trip, path item and vehicle, the same order
        // writeToParcel uses.
        super(in);
        this.trip = in.readParcelable(fiTrip.class.getClassLoader());
        this.pathItem = in.readParcelable(PathMapItem.class.getClassLoader());
        this.vehicle = in.readParcelable(kmVehicle.class.getClassLoader());
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.trip, flags);
        dest.writeParcelable(this.pathItem, flags);
        dest.writeParcelable(this.vehicle, flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<CarsharingTripMapItem> CREATOR
            = new CarsharingTripMapItemCreator();
}
