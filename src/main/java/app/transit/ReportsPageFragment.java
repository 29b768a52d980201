/*
 * A single page of a ListPagerFragment: it inflates a list and an empty-state view, then hands
 * itself to the parent fragment, which binds the page's content. The title resource, page type and
 * empty-text resource travel in the argument bundle rather than in fields, so they are still
 * available after the system recreates the fragment.
 */
package app.transit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public final class ReportsPageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View emptyView;

    /**
     * No-argument constructor used when the fragment is recreated; its arguments are then restored
     * from the saved state.
     */
    public ReportsPageFragment() {
    }

    public ReportsPageFragment(int resTitle, int type) {
        Bundle args = new Bundle();
        args.putInt("resTitle", resTitle);
        args.putInt("type", type);
        args.putInt("empty", R.string.empty_page);
        setArguments(args);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_reports_page, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        // The empty view is added on top of the list before the list is bound, so that binding
        // can hide it.
        view.addView(emptyView = ListPagerFragment.createEmptyView(inflater, view, this));
        ((ListPagerFragment) getParentFragment()).bindPage(recyclerView, this);
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Drops the list reference once the view is torn down, so getRecyclerView returns null
        // until the next onCreateView.
        recyclerView = null;
        super.onDestroyView();
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final View getEmptyView() {
        return emptyView;
    }

    public final int getType() {
        return getArguments().getInt("type");
    }
}
