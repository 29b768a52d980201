/*
 * Composite overlay that forwards selection, removal and updates to its members, which may
 * themselves be groups. On update, a nested group gets the whole new element tree. A plain member
 * searches that tree depth-first for the element equal to the one it now shows and takes it.
 */
package app.transit;

import java.util.ArrayList;
import java.util.List;

/**
 * Several overlays that act as one: remove, setSelected and update reach every member.
 */
public final class HitGroup extends MapOverlay {

    private final List<MapOverlay> members = new ArrayList<MapOverlay>();

    public final void add(MapOverlay overlay) {
        members.add(overlay);
    }

    /**
     * The live list, not a copy, so changes made through it change the group.
     */
    final List<MapOverlay> getMembers() {
        return members;
    }

    @Override
    public final void setSelected(boolean selected) {
        for (MapOverlay member : members) {
            member.setSelected(selected);
        }
    }

    @Override
    public final void remove() {
        for (MapOverlay member : members) {
            member.remove();
        }
    }

    /**
     * A member that draws a child gets the element of the new tree equal to its own, not the new
     * top element. Members without an element, such as polygons, keep theirs.
     */
    @Override
    public final void update(OverlayElement item) {
        // The group itself takes the new top element through MapOverlay first.
        super.update(item);
        for (MapOverlay member : members) {
            if (member instanceof HitGroup) {
                member.update(item);
            } else {
                // A member whose element has no equal in the new tree is not updated and keeps its
                // old element.
                final OverlayElement match = findEqual(item, member.getItem());
                if (match != null) {
                    member.update(match);
                }
            }
        }
    }

    /**
     * Pre-order search: the root is checked before its children, and the first equal element in
     * child order wins. A null target returns null at once, so the tree is not walked.
     */
    private static OverlayElement findEqual(OverlayElement root, OverlayElement target) {
        if (target == null) {
            return null;
        }
        if (root.equals(target)) {
            return root;
        }
        for (OverlayElement child : root.getChildren()) {
            final OverlayElement match = findEqual(child, target);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

}
