/*
 * Hosts a ViewPager of trip detail pages for the inherited timetable and keeps the title, the
 * options menu and the active page in step with the selected page. currentPage is the page being
 * shown and survives view rebuilds. selectedPage is the page marked active; updateCurrentPage
 * moves that mark and cancels the calculation of the page losing it. onResume posts a
 * ScrollToPageRunnable that reactivates currentPage, and onPause clears the active page with -1.
 * Menu calls go to the current page's fragment when it is a TripDetailFragment.
 */
package app.transit;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class TripPagerFragment
	extends ItineraryFragment
		implements ViewPager.OnPageChangeListener {

	private String tag = TripPagerFragment.class.getSimpleName ();

	private ViewPager viewPager = null;
	private TripPagerAdapter pagerAdapter = null;
	private View pagerRoot;
	/**
	 * Package-visible so ScrollToPageRunnable can read it; -1 means no page has been chosen yet.
	 */
	int currentPage = -1;
	/**
	 * -1 means no page is marked active.
	 */
	private int selectedPage = -1;
	private Handler handler;

	@Override
	public final void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		setHasOptionsMenu( true );
		if (this.getTimetable() == null) {
			finish();
		}
	}

	@Override
	public final View onCreateView( final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState ) {
		super.onCreateView( inflater, container, savedInstanceState );

		pagerRoot = inflater.inflate( R.layout.fragment_trip_pager, container, false );
		viewPager = (ViewPager)pagerRoot.findViewById( R.id.viewpager );

		// The adapter is kept when the view is rebuilt and is only recreated after onDestroyView() drops it.
		if (pagerAdapter == null) {
			pagerAdapter = new TripPagerAdapter( getChildFragmentManager() );
		}
		pagerAdapter.setTimetable( this.getTimetable() );

		viewPager.addOnPageChangeListener( this );
		viewPager.setAdapter( pagerAdapter );
		// Restores the page after a view rebuild; -1 leaves the pager's default page.
		if (currentPage >= 0) {
			viewPager.setCurrentItem( currentPage );
		}
		return pagerRoot;
	}

	@Override
	public final void onResume() {
		super.onResume();

		if (handler == null) {
			handler = new Handler();
		}
		// Posted rather than run at once; the runnable checks isResumed() on the host again before acting.
		handler.post( new ScrollToPageRunnable( this ) );
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Passing -1 deactivates the marked page and leaves none active.
		this.updateCurrentPage( -1 );
	}

	@Override
	public final void onPageScrollStateChanged( final int pos ) {
		// do nothing
	}

	@Override
	public final void onPageSelected( final int pos) {
		onSelected( pos);
	}

	@Override
	public final void onPageScrolled( final int pos, final float offset, final int offsetPixels ) {
		// do nothing
	}

	@Override
	public final void onCreateOptionsMenu( final Menu menu, final MenuInflater inflater ) {
		super.onCreateOptionsMenu( menu, inflater );

		TitledDialog child = getCurrentPageFragment();
		if (child instanceof TripDetailFragment) {
			TripDetailFragment.addOptionsMenu(menu, inflater);
		}
	}

	@Override
	public final boolean onOptionsItemSelected( final MenuItem item ) {
		TitledDialog child = getCurrentPageFragment();
		if (child instanceof TripDetailFragment) {
			return ((TripDetailFragment)child).handleMenuItem(item, true);
		}
		return false;
	}

	@Override
	public final Itinerary setTimetable( Itinerary timetable, boolean forceUpdate ) {
		// The adapter gets the value super.setTimetable returns, while this method returns the
		// argument it was given.
		Itinerary inherited = super.setTimetable(timetable, forceUpdate);

		if (pagerAdapter != null) {
			pagerAdapter.setTimetable(inherited);
		}
		return timetable;
	}

	@Override
	public final void onDestroyView() {
		// The listener is removed first because viewPager is nulled next.
		viewPager.removeOnPageChangeListener( this );
		viewPager = null;
		pagerAdapter = null;
		pagerRoot = null;
		super.onDestroyView();
	}

	public final void onSelected( int position) {
        // The active page is updated only while isVisible() holds, but currentPage is tracked either way.
        if (isVisible()) {
            updateCurrentPage (position);
        }

		if (position != currentPage) {
			if (viewPager != null) {
				viewPager.setCurrentItem( position );
			}
			// Recorded before the lookup below, so the title comes from the newly selected page.
			this.currentPage = position;
		}
		TitledDialog child = this.getCurrentPageFragment();
		if (child != null) {
			setTitle(child.getDefaultTitle());
		}
    }

	final void updateCurrentPage( int position ) {
		// The same position does nothing; with selectedPage 2 and position 4, page 2 is
		// deactivated, page 4 activated and 4 stored.
		if (position != selectedPage) {
			if (selectedPage >= 0) {
				this.setPageActive (selectedPage, false);
			}
			if (position >= 0) {
				this.setPageActive (position, true);
			}
			selectedPage = position;
		}
	}

	private void setPageActive( int position, boolean active ) {
		// Builds the tag with R.id.viewpager as the container id, so pages are found only when the
		// pager's view id is that value.
		String targetTag = TripPagerAdapter.pageTag (R.id.viewpager, position);
		Fragment f = getChildFragmentManager().findFragmentByTag( targetTag );
		if (f instanceof TripDetailFragment) {
			TripDetailFragment detail = (TripDetailFragment)f;
			// Only deactivation has an effect, cancelling the page's calculation; activating just
			// looks the page up.
			if (!active) {
				detail.cancelCalculation();
			}
		}
	}

	private TitledDialog getCurrentPageFragment() {
		// Returns null while getActivity() is null.
		if (getActivity() == null) {
			return null;
		}
		// With currentPage at -1 the tag matches no page and the lookup gives null.
		String titleTag = TripPagerAdapter.pageTag (R.id.viewpager, currentPage);
		return (TitledDialog)getChildFragmentManager().findFragmentByTag( titleTag );
	}
}
