/*
 * Shows the adjustment rows in a ListView, leaving out every row flagged as highlighted when the
 * adapter is built. Each row builds or rebinds its own view, reports its view type and decides
 * whether it can be tapped. The adapter only routes ListView callbacks to the row at each position
 * and tags every view with the row that last bound it.
 */
package app.transit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdjustmentAdapter extends ArrayAdapter<AdjustmentRow> {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = AdjustmentAdapter.class.getSimpleName();

    public AdjustmentAdapter(Context context, List<AdjustmentRow> list) {
        super(context, 0, filterVisible(list));
    }

    /**
     * Copies every row whose isHighlighted() is false into a new list, keeping their order; the
     * caller's list is not changed.
     */
    private static List<AdjustmentRow> filterVisible(List<AdjustmentRow> list) {
        ArrayList<AdjustmentRow> arrayList = new ArrayList<AdjustmentRow>(list.size());
        for (AdjustmentRow behavior : list) {
            if (!behavior.isHighlighted()) {
                arrayList.add(behavior);
            }
        }
        return arrayList;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AdjustmentRow row = getItem(i);
        if (view != null) {
            Object tag = view.getTag();
            // A recycled view still tagged with another row has that row's click listener removed
            // before the new row binds to it.
            if (tag != row && (tag instanceof AdjustmentRow)) {
                AdjustmentRow.clearClickListener(view);
            }
            view = row.bindView(view);
        } else {
            view = row.inflateView(LayoutInflater.from(getContext()), viewGroup);
        }
        // This tag is what the check above reads when the view is recycled later.
        view.setTag(row);
        return view;
    }

    /**
     * Must return 0 or 1, since getViewTypeCount reports two types.
     */
    @Override
    public int getItemViewType(int i) {
        return getItem(i).getRowType();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public boolean isEnabled(int i) {
        return getItem(i).isSelectable();
    }

    /**
     * Returning false makes ListView ask isEnabled for each position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
