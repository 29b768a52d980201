/*
 * History list of saved places. loadItems asks FavoritePointDao for all places, filtered by
 * pointType, and onLoaded copies them into the shared list behind PointAdapter. Taps and long
 * presses travel through PointAdapter to this view and on to the PointSelectionListener, if one is
 * set.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.FavoritePointDao;
import app.transit.SavedPlace;

import java.util.List;

public class PointHistoryListView extends HistoryListView<SavedPlace> implements PointListener {
    private static final String TAG = PointHistoryListView.class.getSimpleName();
    /**
     * Assigned by createAdapter during the superclass constructor. It has no initializer, so that
     * assignment survives.
     */
    private PointAdapter adapter;
    private Integer pointType;
    private PointSelectionListener listener;

    public PointHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEmptyText(getContext().getText(R.string.empty_history_points));
    }

    public void setListener(PointSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        adapter = new PointAdapter(getList(), this);
        return adapter;
    }

    @Override
    protected final List<SavedPlace> loadItems() {
        // Runs on the LoadTask background thread, and pointType is passed through as is, including
        // null.
        return FavoritePointDao.getInstance().loadAll(null, pointType);
    }

    @Override
    protected final void onLoaded(List<SavedPlace> result) {
        List<SavedPlace> list = getList();
        list.clear();
        list.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPointClick(SavedPlace entry) {
        if(this.listener!=null) {
            listener.onPointClick(entry);
        }
    }

    @Override
    public final boolean onPointLongClick(SavedPlace point) {
        if (this.listener != null) {
            return listener.onPointLongClick(point);
        }
        return false;
    }

    public void setPointType(Integer pointType) {
        // Takes effect on the next loadData, such as the next attach to a window.
        this.pointType = pointType;
    }
}
