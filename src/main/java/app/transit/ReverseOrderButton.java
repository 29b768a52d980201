/*
 * Button row that, when clicked, reverses the places held by a list of location rows. It swaps the
 * outer pair first and moves inward, hands an active state over to the partner row, and then
 * notifies the host with action 4.
 */
package app.transit;

import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public final class ReverseOrderButton extends ViewRow implements View.OnClickListener {

    private final LocationSearchRow[] rows;

    public ReverseOrderButton(List<LocationSearchRow> rows) {
        super(R.id.btn_switch);
        // toArray copies the rows, so later changes to the passed list are not seen.
        this.rows = rows.toArray(new LocationSearchRow[rows.size()]);
    }

    @Override
    protected final void attachView(View view) {
        super.attachView(view);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Swap places from outside to inside
        LocationSearchRow[] rows = this.rows;
        // Example with rows A, B, C: lo 0 and hi 2 swap A and C, then lo and hi both reach 1, so
        // the middle row keeps its place.
        int lo = 0;
        int hi = rows.length - 1;
        while(lo < hi) {
            LocationSearchRow a = rows[lo++];
            LocationSearchRow b = rows[hi--];
            final AbstractPoint oldA = a.getOrCreatePlace();
            a.setPlace(b.getOrCreatePlace());
            b.setPlace(oldA);

            // Carry an active state over to the partner row
            if(a.isActive())
                b.setState(a.getState());
            else if(b.isActive()) a.setState(b.getState());
        }

        notifyHost(4);
    }

}
