/*
 * Base view for a history list. It inflates a RecyclerView with an empty-state text and a progress
 * bar, gets the adapter from the subclass, and reloads the data on a background task each time it
 * is attached to a window. Subclasses supply loadItems, which runs off the main thread, and
 * onLoaded, which runs on it; LoadTask joins the two and then updates the progress and empty
 * views. getList returns the one list the adapter reads, so subclasses change it in place.
 */
package de.allavan.uptrade.android.fahrinfo.view.inputview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.DividerItemDecoration;

import app.transit.AsyncTaskExecutor;
import app.transit.UiUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class HistoryListView<T> extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = HistoryListView.class.getSimpleName();
    private AsyncTask<Void, Void, List<T>> loadTask;
    /**
     * Initialized before the constructor body runs, so it is already non-null when createAdapter
     * is called from the constructor.
     */
    private List<T> items = new ArrayList<>();
    View emptyView;
    TextView emptyText;
    View progressBar;

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_history_list, this);
        RecyclerView list = (RecyclerView) findViewById(R.id.inputview_list);
        emptyView = findViewById(R.id.inputview_list_emptyview);
        emptyText = (TextView) findViewById(R.id.inputview_list_emptyview_text);
        progressBar = findViewById(R.id.progressbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        Drawable divider = ContextCompat.getDrawable(list.getContext(), R.drawable.list_divider_padded_thick);
        list.addItemDecoration(new DividerItemDecoration(divider));
        list.setLayoutManager(layoutManager);
        // createAdapter runs while the subclass is still being constructed. Any subclass field it
        // assigns must have no initializer, or that initializer would overwrite the adapter after
        // this constructor returns.
        list.setAdapter(createAdapter());
        list.setOnTouchListener(this);
        emptyText.setText(R.string.empty_history_points);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadData();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelLoad();
        super.onDetachedFromWindow();
    }

    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        UiUtils.hideKeyboard(getContext(), getWindowToken());
        // Returning false leaves the touch to the list, so scrolling and row taps still work after
        // the keyboard is hidden.
        return false;
    }

    public final void loadData() {
        // Cancelling first means only the newest task can deliver a result, because LoadTask drops
        // the results of cancelled tasks.
        cancelLoad();
        progressBar.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
        loadTask = AsyncTaskExecutor.execute(new LoadTask(this), new Void[0]);
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public void setEmptyText(CharSequence text) {
        emptyText.setText(text);
    }

    protected abstract List<T> loadItems();

    public List<T> getList() {
        return items;
    }
    protected abstract void onLoaded(List<T> result);
}
