/*
 * Supplies the pages of a ListPagerFragment to a ViewPager from a list passed in by the caller,
 * which must hold only ReportsPageFragment instances. Each tab title is read from the page's
 * resTitle argument and resolved through the host fragment.
 */
package app.transit;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

final class ReportsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private ListPagerFragment host;
    private ArrayList fragments;

    ReportsPagerAdapter(ListPagerFragment host, FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.host = host;
        this.fragments = fragments;
    }

    @Override
    public final Fragment getItem(int position) {
        return getPage(position);
    }

    @Override
    public final int getCount() {
        // The adapter keeps the caller's list rather than a copy, so the count follows any change
        // made to that list.
        return fragments.size();
    }

    private ReportsPageFragment getPage(int position) {
        return (ReportsPageFragment) fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return host.getText(getPage(position).getArguments().getInt("resTitle"));
    }

}
