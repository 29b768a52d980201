/*
 * Parcelable node of the overlay tree, with bounds, children, single and collective overlay
 * lookup, and a persistence flag.
 */
package app.transit;

import android.os.Parcelable;

import java.util.List;

public interface OverlayElement extends Parcelable, Presence {

    Shape getBounds();

    List<? extends OverlayElement> getChildren();

    MapOverlay findMatch(MapController controller);

    MapOverlay findAllMatches(MapController controller);

    boolean isPersistent();

}
