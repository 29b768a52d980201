/*
 * Handles clicks on one choice row at a fixed position in a ListView. In multi mode it flips the
 * list's checked state and gives the adapter's choice the same new value; in single mode it marks
 * that position checked in both.
 */
package app.transit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

 final class RowClickListener implements View.OnClickListener {
	private boolean multi;
    private AdjustmentChoiceAdapter adapter;
    private ViewGroup group;
    private int position;

    RowClickListener(AdjustmentChoiceAdapter adapter, boolean multi, ViewGroup group, int position) {
        this.adapter = adapter;
        this.multi = multi;
        this.group = group;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        if (multi) {
            // The current state is read from the ListView, so the list and the choice are both set
            // to its opposite.
            boolean check = ((ListView) group).isItemChecked(position);
            ((ListView) group).setItemChecked(position, !check);
            adapter.choice.setChoiceChecked(position, !check);
        } else {
            adapter.choice.setChoiceChecked(position, true);
            ((ListView) group).setItemChecked(position, true);
        }
    }
}
