package app.transit;

import android.os.Parcelable;

import java.util.List;

/**
 * Node of the overlay tree. Children feed bounds unions and hit lookups.
 */
public interface OverlayElement extends Parcelable, Tagged {

    Shape getBounds();

    List<? extends OverlayElement> getChildren();

    Hit findMatch(MapController controller);

    Hit findAllMatches(MapController controller);

    boolean isPersistent();

}
