/*
 * Pages a ViewPager over an Itinerary's entries, with one TripDetailFragment per entry held in the
 * given FragmentManager under a tag built from the container id and the position. instantiateItem
 * reuses a fragment found by its tag or adds a new one, and destroyItem removes one. Both queue
 * their changes into one lazily opened transaction, which finishUpdate commits at once with state
 * loss allowed. setTimetable swaps the data and tells the pager to refresh.
 */
package app.transit;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

public class TripPagerAdapter extends PagerAdapter {

	static { TripPagerAdapter.class.getSimpleName (); }

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction = null;
	private Itinerary timetable = Itinerary.EMPTY;

	public TripPagerAdapter( final FragmentManager fm) {
		this.fragmentManager = fm;
	}

	@Override
	public final void destroyItem( final ViewGroup container, final int position, final Object o ) {
		// One transaction is opened lazily and shared by later calls until finishUpdate() takes it and clears
		// the field.
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		transaction.remove( (Fragment)o );
	}

	@Override
	public final void finishUpdate( final ViewGroup container ) {
		FragmentTransaction trans = transaction;
		transaction = null;
		if (trans != null) {
			trans.commitNowAllowingStateLoss();
		}
	}

	@Override
	public final int getCount() {
		return timetable.getEntryCount();
	}

	public static String pageTag( int viewId, int position ) {
		// Container id 7 and position 2 give "detailpage:7:2"; TripPagerFragment builds the same
		// tag with R.id.viewpager to find pages.
		return "detailpage:" + viewId + ":" + position;
	}

	@Override
	public final Object instantiateItem( final ViewGroup container, final int position ) {
		final String tag = pageTag( container.getId(), position );
		BaseFragment f = (BaseFragment) fragmentManager.findFragmentByTag( tag );
		if (f == null) {
			if (transaction == null) {
				transaction = fragmentManager.beginTransaction();
			}
			TripDetailFragment d = new TripDetailFragment();
			f = d;
			// The new page is told which entry to show before it is added, and its own options
			// menu is turned off.
			d.updateTrip( timetable, position );
			d.disableOptionsMenu();
			d.setHasOptionsMenu( false );
			transaction.add( container.getId(), f, tag );
		}
		return f;
	}

	@Override
	public final boolean isViewFromObject( final View view, final Object object ) {
		return view != null
				&& (object instanceof Fragment)
				&& ((Fragment)object).getView() == view;
	}

	public final void setTimetable( Itinerary timetable ) {
		if (timetable == null) {
			// throw null raises a NullPointerException, so a null timetable is refused before any
			// state changes.
			throw null;
		}
		this.timetable = timetable;
		notifyDataSetChanged();
	}
}
