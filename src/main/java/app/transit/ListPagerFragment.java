/*
 * A fragment that hosts a ViewPager of ReportsPageFragment pages, with an optional info text and a
 * spinner menu item. onCreateView gets the pages from createPages, attaches them through
 * ReportsPagerAdapter and moves to the page whose type equals selectedPage. onPageSelected keeps
 * selectedPage in step while the user swipes. Subclasses fill each page's RecyclerView in
 * bindPage, and rebindPages runs that again for pages whose list already exists. setInfo and
 * setSpinnerVisible store their value, so it is applied both at once and when the view or menu is
 * created later.
 */
package app.transit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPagerFragment extends BaseFragment implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    @SuppressWarnings("unused")
    private static final String LOG_TAG = ListPagerFragment.class.getSimpleName();

    private TextView infoView;
    private ViewPager viewPager;
    private ArrayList<ReportsPageFragment> pages;
    /**
     * Holds a page type, not a pager position; positions are found by matching
     * ReportsPageFragment.getType.
     */
    private int selectedPage;

    private MenuItem spinnerItem = null;
    /**
     * Kept so that onCreateOptionsMenu can apply a visibility that was set before the menu
     * existed.
     */
    private boolean showSpinner = false;

    private CharSequence info = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked, and the spinner item never
        // exists.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_pager, container, false);

        infoView = (TextView) v.findViewById(R.id.tv_info);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // The page list is rebuilt on each view creation; createPages can use findOrCreatePage to
        // reuse children the fragment manager already holds.
        pages = createPages();

        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new ReportsPagerAdapter(this, getChildFragmentManager(), pages));

        PagerTabStrip tabStrip = (PagerTabStrip) v.findViewById(R.id.tabstrip);
        tabStrip.setTabIndicatorColorResource(R.color.theme_primary_text);
        tabStrip.setDrawFullUnderline(false);
        tabStrip.setVisibility(showTabStrip() ? View.VISIBLE : View.GONE);

        int pageType = selectedPage;
        selectedPage = pageType;
        if (viewPager != null) {
            // Example: pages of types 3 and 7 with selectedPage 7 give index 1. If no type
            // matches, index stays -1 and the pager keeps its default item.
            int index = -1;
            final ArrayList<ReportsPageFragment> ps = pages;
            if (ps != null) {
                inner:
                for (int i = 0, pSize = ps.size(); i < pSize; i++) {
                    ReportsPageFragment p = ps.get(i);
                    if (p.getType() == pageType) {
                        index = i;
                        break inner;
                    }
                }
            }
            if (index >= 0) viewPager.setCurrentItem(index);
        }
        // Applies info text that was set before this view existed.
        onUpdateFailed();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Action bar elevation is switched off only while the tab strip is shown; onStop always
        // switches it back on.
        if (showTabStrip()) {
            setActionbarElevationEnabled(false);
        }
    }

    @Override
    public final void onStop() {
        setActionbarElevationEnabled(true);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        viewPager = null;
        super.onDestroyView();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no-op
    }

    public abstract ArrayList<ReportsPageFragment> createPages();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.spinner, menu);
        spinnerItem = menu.findItem(R.id.spinner);
        spinnerItem.setVisible(showSpinner);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // no-op
    }

    @Override
    public void onPageSelected(int position) {
        // Converts the pager position back to a page type, so getSelectedPage and onCreateView
        // work with types.
        selectedPage = this.pages.get(position).getType();
    }

    /**
     * Binds the RecyclerView of the given page.
     */
    public abstract void bindPage(RecyclerView view, ReportsPageFragment page);

    public final int getSelectedPage() {
        return selectedPage;
    }

    public final void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    /**
     * Returns a ReportsPageFragment of this type from getChildFragmentManager().getFragments() if one exists, so no duplicate is
     * created. Otherwise a new page is made.
     */
    public final ReportsPageFragment findOrCreatePage(int type, int titleRes) {
        // After recreation, the child fragment manager can already hold restored pages; returning
        // a matching one avoids a second fragment of the same type.
        List<androidx.fragment.app.Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = 0, l = fragments.size(); i < l; i++) {
                androidx.fragment.app.Fragment f = fragments.get(i);
                if (f instanceof ReportsPageFragment) {
                    ReportsPageFragment page = (ReportsPageFragment) f;
                    if (page.getType() == type) return page;
                }
            }
        }
        return new ReportsPageFragment(titleRes, type);
    }

    public final void rebindPages(int type) {
        final ArrayList<ReportsPageFragment> ps = pages;
        if (ps != null) {
            for (int i = 0, pSize = ps.size(); i < pSize; i++) {
                ReportsPageFragment page = ps.get(i);
                // A negative type rebinds every page. Pages whose RecyclerView does not exist yet
                // are skipped.
                if (type >= 0 && page.getType() != type) continue;

                RecyclerView rv = page.getRecyclerView();
                if (rv != null) bindPage(rv, page);
            }
        }
    }

    public final View getPageView(int type) {
        ArrayList<ReportsPageFragment> ps;
        if ((ps = pages) != null) {
            for (int i1 = 0, s = ps.size(); i1 < s; i1++) {
                final ReportsPageFragment p = ps.get(i1);
                // A negative type returns the empty view of the first page. Otherwise the first
                // page with a matching type is used, and the result is null when nothing matches
                // or the pages are not built.
                if (type < 0 || p.getType() == type) {
                    return p.getEmptyView();
                }
            }
        }
        return null;

    }

    protected boolean showTabStrip() {
        return true;
    }

    public final void setInfo(CharSequence info) {
        this.info = info;
        onUpdateFailed();
    }

    public final CharSequence getInfo() {
        return info;
    }

    private void onUpdateFailed() {
        // A null info hides the text view; any other value shows it with that text.
        if (infoView != null) {
            // show info view with text, or hide if null
            infoView.setVisibility(info != null ? View.VISIBLE : View.GONE);
            infoView.setText(info);
        }
    }

    public final void setSpinnerVisible(boolean showSpinner) {
        this.showSpinner = showSpinner;
        if (spinnerItem != null) {
            // Hide first, then apply the new visibility
            spinnerItem.setVisible(false);
            spinnerItem.setVisible(showSpinner);
        }
    }

    public static View createEmptyView(final LayoutInflater inflater, final ViewGroup parent, ReportsPageFragment page) {
        TextView noReports = (TextView) inflater.inflate(R.layout.comp_pagefragment_empty, parent, false);
        // Reads the int stored under "empty" in the page arguments and sets it through
        // setText(int), so it must be a string resource id.
        noReports.setText(page.getArguments().getInt("empty"));

        return noReports;
    }

}
