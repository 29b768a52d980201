/*
 * Click listener that ignores the clicked view and always calls performClick on the TimeMenuItem
 * it was built with.
 */
package app.transit;

import android.view.View;

/**
 * Forwards clicks on the time action view to its TimeMenuItem.
 */
final class TimeMenuClickListener implements View.OnClickListener {

    private TimeMenuItem owner;

    TimeMenuClickListener(TimeMenuItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.performClick();
    }

}
