package app.transit;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Creates one TripDetailFragment per timetable entry, tagged by container id and position so an
 * existing page is found again.
 */
public class TripPagerAdapter extends PagerAdapter {

	static { TripPagerAdapter.class.getSimpleName (); }

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction = null;
	private Itinerary timetable = Itinerary.EMPTY;

	public TripPagerAdapter( final FragmentManager fm) {
		this.fragmentManager = fm;
	}

	@Override
	public final void a( final Object o ) {
		// One transaction is opened lazily and shared by later calls until a() takes it and clears
		// the field.
		if (transaction == null) {
			transaction = fragmentManager.a();
		}
		transaction.a( (Fragment)o );
	}

	@Override
	public final void a() {
		FragmentTransaction trans = transaction;
		// The field is cleared first so the next call opens a fresh transaction.
		transaction = null;
		if (trans != null) {
			trans.f();
		}
	}

	@Override
	public final int b() {
		return timetable.getEntryCount();
	}

	/**
	 * pageTag(5, 2) gives "detailpage:5:2". TripPagerFragment builds tags from R.id.viewpager, so
	 * the container must carry that id.
	 */
	public static String pageTag( int viewId, int position ) {
		return "detailpage:" + viewId + ":" + position;
	}

	@Override
	public final Object a( final ViewGroup container, final int position ) {
		final String tag = pageTag( container.getId(), position );
		BaseFragment f = (BaseFragment) fragmentManager.a( tag );
		if (f == null) {
			if (transaction == null) {
				transaction = fragmentManager.a();
			}
			TripDetailFragment d = new TripDetailFragment();
			f = d;
			d.updateTrip( timetable, position );
			d.at();
			d.a( false );
			transaction.a( container.getId(), f, tag );
		}
		return f;
	}

	@Override
	public final boolean a( final View view, final Object object ) {
		return view != null
				&& (object instanceof Fragment)
				&& ((Fragment)object).x() == view;
	}

	public final void setTimetable( Itinerary timetable ) {
		if (timetable == null) {
			// throw null raises a NullPointerException, so a null timetable is rejected before
			// anything changes.
			throw null;
		}
		this.timetable = timetable;
		c();
	}
}
