package app.transit;

import android.view.View;

/**
 * Forwards clicks on the time action view to its TimeMenuItem.
 */
final class TimeClickListener2 implements View.OnClickListener {

    private TimeMenuItem owner;

    TimeClickListener2(TimeMenuItem owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.performClick();
    }

}
