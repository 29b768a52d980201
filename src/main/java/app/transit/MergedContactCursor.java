/*
 * Merges the given cursors as MergeCursor does and keeps a reference to the adapter that created
 * it; requery returns false without reloading any of them.
 */
package app.transit;

import android.database.Cursor;
import android.database.MergeCursor;

final class MergedContactCursor extends MergeCursor {

    private ContactSearchAdapter owner;

    MergedContactCursor(ContactSearchAdapter owner, Cursor[] cursors) {
        super(cursors);
        this.owner = owner;
    }

    @Override
    public final boolean requery() {
        // The merged results are never requeried
        return false;
    }

}
