/*
 * Base node of a tree of map items, each with a child list created on first add plus location and
 * persistence flags. getLocation merges the item's own location with its children's locations.
 * createOverlay combines the item's own overlay with its persistent children's overlays, and
 * createTransientChildOverlays collects the non-persistent children's overlays; when there are
 * several, both put them in a HitGroup. The hash code is computed once and cached, and after that
 * addChild throws. Parcelling writes the two flags as ints, then the children.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;
import android.os.Parcelable;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.location.MapLocation;

import eos.SurroundingMap;
import app.transit.HitGroup;
import app.transit.MapOverlay;
import eos.MapItemCreator;
import app.transit.ListUtil;
import app.transit.ParcelUtils;
import app.transit.Equality;

import java.util.ArrayList;
import java.util.List;

public class MapItem implements IMapItem {
    private static final String LOG_TAG = MapItem.class.getSimpleName();
    
    /**
     * One shared instance used wherever a placeholder item is needed.
     */
    public static final MapItem$NullMapItem NULL_MAP_ITEM
            = new MapItem$NullMapItem();
    
    /**
     * Null until the first addChild; getChildren returns an empty list in its place.
     */
    private List<IMapItem> children;
    
    private boolean withLocation, persistent;
    
    /**
     * hashed becomes true on the first hashCode call and from then blocks addChild. A cachedHash
     * of 0 means the hash is not yet computed.
     */
    private boolean hashed = false;
    private int cachedHash = 0;
    
    public MapItem(boolean loc, boolean persist) {
        this.withLocation = loc;
        this.persistent = persist;
    }
    
    public MapItem() {
        this(true, true);
    }
    
    @Override
    public final boolean isMapItem() {
        return true;
    }
    
    @Override
    public List<? extends IMapItem> getChildren() {
        // Never returns null, so callers can loop over the result directly.
        return ListUtil.nonNull(this.children);
    }
    
    public final boolean addChild(IMapItem item) {
        // The cached hash covers the children, so adding one after hashing would leave the item
        // under a stale hash in hash-based collections.
        if (this.hashed) throw new IllegalStateException(
                "Adding items after hashCode is disallowed");
        
        List<IMapItem> aChildren = this.children;
        if (aChildren == null) {
            aChildren = new ArrayList<IMapItem>();
            this.children = aChildren;
        }
        
        // A child already present by equals is not added again and false is returned; contains
        // scans the list.
        boolean result = (aChildren.contains(item) ? false : aChildren.add(item));
        return result;
    }
    
    @Override
    public boolean isPersistent() {
        return this.persistent;
    }

    @Override
    public final MapLocation getLocation() {
        // With withLocation false the result is null, whatever the children hold.
        if (!this.withLocation) return null;
        
        MapLocation loc = this.computeLocation();
        
        // merge the locations of all children into this item's location
        List<? extends IMapItem> itemChildren = this.getChildren();
        for (final IMapItem child : itemChildren) {
            MapLocation newLoc = child.getLocation();
            // Null locations are skipped. For own null, then children A, null and B, loc goes null
            // → A → A → A.merge(B).
            loc = (loc == null ? newLoc : (newLoc == null ? loc : loc.merge(newLoc)));
        }
        
        return loc;
    }
    
    protected MapLocation computeLocation() {
        // Subclasses override this to add their own location.
        return null; // does not compute a location by default
    }
    
    @Override
    public final MapOverlay createTransientChildOverlays(SurroundingMap map) {
        HitGroup group = null;
        MapOverlay result = null;
        
        List<? extends IMapItem> itemChildren = this.getChildren();
        for (final IMapItem child : itemChildren) {
            // Only non-persistent children count here; persistent ones are drawn by createOverlay.
            if (!child.isPersistent()) {
                final MapOverlay created = child.createOverlay(map);
                if (created != null) {
                    // For overlays P, Q, R: P becomes the result, Q creates HitGroup{P,Q}, and R
                    // is added to that group. If a child returns a HitGroup first, that group is
                    // reused as the container and earlier or later overlays go into it.
                    if (group != null) {
                        group.add(created);
                        result = group;
                        
                    } else if (created instanceof HitGroup) {
                        group = (HitGroup) created;
                        if (result != null) group.add(result);
                        result = group;
                        
                    } else if (result != null) {
                        group = new HitGroup();
                        group.add(result);
                        group.add(created);
                        result = group;
                        
                    } else {
                        result = created;
                    }
                }
            }
        }
        
        return result;
    }
    
    @Override
    public final MapOverlay createOverlay(SurroundingMap map) {
        MapOverlay result = null;
        HitGroup group = null;
        
        // The item's own overlay is built before the children are visited, but it joins the group
        // only after them.
        MapOverlay persistent = this.createOwnOverlay(map);
        
        List<? extends IMapItem> itemChildren = this.getChildren();
        for (IMapItem child : itemChildren) {
            if (child.isPersistent()) {
                final MapOverlay created = child.createOverlay(map);
                if (created != null) {
                    // A group is created as soon as one child overlay exists, so even a single
                    // child comes back wrapped in a HitGroup.
                    if (result == null) {
                        group = new HitGroup();
                        result = group;
                    }
                    group.add(created);
                }
            }
        }
        
        if (persistent != null) {
            if (result == null) {
                // With no child overlays, the item's own overlay is returned on its own; with none
                // at all, the result is null.
                result = persistent;
            } else {
                group.add(persistent);
            }
        }
        
        return result;
    }
    
    /**
     * Subclasses override this to supply their own overlay.
     */
    protected MapOverlay createOwnOverlay(SurroundingMap map) {
        // has no overlay of its own by default
        return null;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder()
            .append(this.getClass().getName())
            .append("{");
        this.appendFields(builder);
        builder.append("}");
        return builder.toString();
    }
    
    /**
     * Prints the child count, not the children. Subclasses can add fields by overriding this and
     * appending to the builder.
     */
    protected void appendFields(StringBuilder builder) {
        builder.append("children=")
            .append((this.children == null ? "null" : this.children.size()))
            .append(" persistent=")
            .append(this.persistent)
            .append(" withLoc=")
            .append(this.withLocation);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other == null) return false;
        // The classes must match exactly, so a subclass instance never equals a plain MapItem.
        if (this.getClass() != other.getClass()) return false;
        
        MapItem cother = (MapItem) other;
        // Only the children are compared; the location and persistence flags take no part in
        // equality.
        if (!Equality.equal(this.children, cother.children)) return false;
        
        return true;
    }
    
    @Override
    public final int hashCode() {
        int cached = this.cachedHash;
        // 0 is the "not computed" marker, so a computeHashCode that returns 0 is recomputed on
        // every call.
        if (cached == 0) {
            // Set first, so addChild is blocked from the first hashCode call on.
            this.hashed = true;
            this.cachedHash = cached = this.computeHashCode();
        }
        return cached;
    }
    
    protected int computeHashCode() {
        int hash = 1;
        
        // With no children the hash is 31; otherwise it is 31 plus the list's hash.
        hash = 31 * hash;
        hash += (this.children == null ? 0 : this.children.hashCode());
        
        return hash;
    }

    // PARCELABLE

    public MapItem(Parcel in) {
        // Flags are read as ints, nonzero meaning true, in the order writeToParcel writes them.
        this.withLocation = (in.readInt() != 0);
        this.persistent = (in.readInt() != 0);
        // Whatever the list reader returns is stored as is; getChildren turns a null here into an
        // empty list.
        this.children = ParcelUtils.readParcelableList(in, IMapItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.withLocation ? 1 : 0);
        dest.writeInt(this.persistent ? 1 : 0);
        
        // The children are written last, after the two flag ints, matching the Parcel constructor.
        ParcelUtils.writeParcelableCollection(dest, this.children, flags);
    }
    
    public static final Parcelable.Creator<MapItem> CREATOR
            = new MapItemCreator();
}
