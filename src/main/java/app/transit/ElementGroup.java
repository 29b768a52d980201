/*
 * Tree node for map overlay elements: it holds an optional child list plus located and persistent
 * flags, and lets subclasses add their own shape and overlay through createBounds and findSelf.
 * getBounds merges the node's shape with every child's by Shape.union, findMatch gathers this
 * node's overlay with those of persistent children, and findAllMatches gathers overlays of
 * non-persistent children. The hash is computed once and cached, and computing it freezes the
 * child list so later addChild calls fail. Parceling writes both flags and then the children, and
 * the Parcel constructor reads them back in the same order.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ElementGroup implements OverlayElement {

    /**
     * Shared instance that EmptyElementGroupCreator returns when unparceling, so unparceling
     * yields this same object.
     */
    public static final EmptyElementGroup EMPTY = new EmptyElementGroup();

    static {
        ElementGroup.class.getSimpleName();
    }

    @Override
    public final Shape getBounds() {
        // A group built with withLoc false reports no bounds at all, ignoring both its own shape
        // and its children.
        if (!this.withLoc)
            return null;
        // Example: a point element with a located BoundsElement child starts from a
        // SingleGeometryShape; union hands off to the child's BoundsShape, which grows by the
        // point and keeps level 50.
        Shape result = this.createBounds();
        List<? extends OverlayElement> children = this.getChildren();
        int count = children.size();
        for (int i = 0; i < count; ++i) {
            OverlayElement child = children.get(i);
            Shape bounds = child.getBounds();
            // The first non-null shape seeds the result; null child shapes are skipped.
            if (result == null)
                result = bounds;
            else if (bounds != null)
                result = result.union(bounds);
        }
        return result;
    }

    protected Shape createBounds() {
        return null;
    }

    @Override
    public final MapOverlay findAllMatches(MapController controller) {
        List<? extends OverlayElement> children = this.getChildren();
        int count = children.size();
        MapOverlay first = null;
        HitGroup hits = null;
        for (int i = 0; i < count; ++i) {
            OverlayElement child = children.get(i);
            // Only non-persistent children are queried here, the opposite of findMatch, and this
            // group's own overlay is not included.
            if (child.isPersistent())
                continue;
            MapOverlay hit = child.findMatch(controller);
            if (hit == null)
                continue;
            // Example: hits A (plain), G (a HitGroup), then B give G with A added after its own
            // entries, then B; two plain hits A and B give a new HitGroup of A, B. A HitGroup
            // returned by a child is reused and added to.
            if (hits == null) {
                if (hit instanceof HitGroup) {
                    hits = (HitGroup) hit;
                    if (first != null)
                        hits.add(first);
                    first = hits;
                } else if (first != null) {
                    hits = new HitGroup();
                    hits.add(first);
                    hits.add(hit);
                    first = hits;
                } else {
                    first = hit;
                }
            } else {
                hits.add(hit);
            }
        }
        return first;
    }

    @Override
    public final MapOverlay findMatch(MapController controller) {
        // Subclasses supply their own overlay through findSelf; the base returns null.
        MapOverlay result = this.findSelf(controller);
        List<? extends OverlayElement> children = this.getChildren();
        int count = children.size();
        HitGroup hits = null;
        for (int i = 0; i < count; ++i) {
            OverlayElement child = children.get(i);
            // Only persistent children are queried, and each recurses through its own findMatch.
            if (!child.isPersistent())
                continue;
            MapOverlay hit = child.findMatch(controller);
            if (hit == null)
                continue;
            if (hits == null)
                hits = new HitGroup();
            hits.add(hit);
        }
        // Without a self overlay the children's group is returned, or null if nothing matched;
        // with both, the self overlay is appended after the children's hits.
        if (result == null)
            return hits;
        if (hits == null)
            return result;
        hits.add(result);
        return hits;
    }

    protected MapOverlay findSelf(MapController controller) {
        return null;
    }

    @Override
    public final boolean isPresent() {
        return true;
    }

    public ElementGroup(Parcel parcel) {
        this.withLoc = parcel.readInt() != 0;
        this.persistent = parcel.readInt() != 0;
        // Read order must match writeToParcel: withLoc, persistent, then children.
        this.children = ParcelUtils.readParcelableList(parcel, OverlayElement.class.getClassLoader());
    }

    public ElementGroup(boolean withLoc, boolean persistent) {
        this.withLoc = withLoc;
        this.persistent = persistent;
    }

    public ElementGroup() {
        this(true, true);
    }

    @Override
    public boolean isPersistent() {
        return this.persistent;
    }

    @Override
    public List<? extends OverlayElement> getChildren() {
        return ListUtil.nullToEmpty(this.children);
    }

    public final boolean addChild(OverlayElement element) {
        // The child list is frozen once the hash code has been computed.
        if (this.frozen)
            throw new IllegalStateException("Adding items after hashCode is disallowed");
        // The list is created on the first add, so a group that never gets a child keeps children
        // null.
        List<OverlayElement> children = this.children;
        if (children == null) {
            children = new ArrayList<OverlayElement>();
            this.children = children;
        }
        // Duplicates by equals are refused and return false, so each element appears at most once.
        if (children.contains(element))
            return false;
        return children.add(element);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getName()).append("{");
        this.appendFields(sb);
        return sb.append("}").toString();
    }

    protected void appendFields(StringBuilder sb) {
        // Prints only the child count, not the children themselves.
        sb.append("children=").append(this.children == null ? "null" : String.valueOf(this.children.size())).append(" persistent=").append(this.persistent).append(" withLoc=").append(this.withLoc);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null) return false;
        // Exact runtime class match, so a subclass instance never equals a base ElementGroup; only
        // children are compared at this level.
        if (this.getClass() != o.getClass()) return false;
        ElementGroup other = (ElementGroup) o;
        if (!Equality.equal(this.children, other.children)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A computed hash of 0 is not cached, so that value is recomputed on each call.
        int currentHash = this.cachedHash;
        if (currentHash != 0)
            return currentHash;
        // Freezing happens before computeHash runs, so the list stays frozen even if computeHash
        // throws.
        this.frozen = true;
        currentHash = this.computeHash();
        this.cachedHash = currentHash;
        return currentHash;
    }

    protected int computeHash() {
        // Example: a group with no child list hashes to 0 + 31 = 31.
        int result = this.children == null ? 0 : this.children.hashCode();
        return result + 31;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.withLoc ? 1 : 0);
        out.writeInt(this.persistent ? 1 : 0);
        ParcelUtils.writeParcelableCollection(out, this.children, flags);
    }

    public static final Parcelable.Creator<ElementGroup> CREATOR = new ElementGroupCreator();

    /**
     * Null until the first addChild unless the Parcel constructor filled it.
     */
    private List<OverlayElement> children;

    private boolean persistent;

    private boolean withLoc;

    /**
     * Set by the first hashCode call and never cleared.
     */
    private boolean frozen = false;

    /**
     * Zero is treated as not yet computed.
     */
    private int cachedHash = 0;

}
