/*
 * Fragment base that holds one Itinerary and can take it from its target fragment when it has
 * none. The itinerary comes from setTimetable or from saved state. Otherwise inheritTimetable
 * fetches it lazily, picking the parent's sub-itinerary by index, or by timetableId mapped through
 * the parent's unmapIndex. Saved state always keeps the index and the id. It keeps the itinerary
 * itself only when it is loaded, marked to keep, and small enough once parcelled.
 */
package app.transit;

import android.os.Bundle;
import android.os.Parcel;

/**
 * A base class for fragments which shows one itinerary.
 */
public abstract class ItineraryFragment extends BaseFragment {
	private static final String logTag = ItineraryFragment.class.getSimpleName();
	private static final String indexKey = ItineraryFragment.class.getName()+".index";
  private static final String timetableIdKey = ItineraryFragment.class.getName()+".id";
  private static String timetableKey = ItineraryFragment.class.getName()+".timetable";
	/**
	 * -1 means no sub-itinerary index, so inheritTimetable falls back to timetableId.
	 */
	private int index = -1;
	/**
	 * True only when a present itinerary was set or restored; while it is false, getTimetable may
	 * try to inherit.
	 */
	private boolean loaded;
	private int timetableId = -1;
	private Itinerary timetable = Itinerary.EMPTY;
	/**
	 * Set by setTimetable's keep flag or by a restore; onSaveInstanceState saves the itinerary
	 * only when this is true.
	 */
	private boolean keepTimetable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
		  index = savedInstanceState.getInt(indexKey);
		  timetableId = savedInstanceState.getInt(timetableIdKey);
			final Itinerary loadedItinerary = savedInstanceState.getParcelable(timetableKey);
			if (loadedItinerary != null) {
				loaded = loadedItinerary.isPresent();
				timetable = loadedItinerary;
				// A restored itinerary counts as one to keep, so it is saved again the next time.
				keepTimetable = true;
			}
		}
	}
	
	public final int getTimetableId() {
		return timetableId;
	}
	
	public final Itinerary getTimetable() {
		// -1 asks for the whole itinerary rather than one sub-itinerary.
		return getTimetable(-1);
	}
	
	private Itinerary getTimetable(int subIndex) {
		// loaded is not set after inheriting, so an empty inherited timetable is looked up again
		// on every call.
		if (!timetable.isPresent() && !loaded) {
			inheritTimetable();
		}
		
		if (subIndex >= 0) {
			// Child fragments that inherit from this one reach this branch with their own index.
			return timetable.getSubItinerary(subIndex);
		} else {
			return timetable;
		}
	}

	public Itinerary setTimetable(Itinerary newTimetable, boolean keep) {
	  keepTimetable = keep;
		// An empty itinerary leaves loaded false, so the next getTimetable call tries to inherit
		// again.
		loaded = newTimetable.isPresent();
		timetable = newTimetable;
		return newTimetable;
	}

	/**
	 * Index -1 makes inheritTimetable map this id through the parent's unmapIndex.
	 */
	public final void setTimetableId(int id) {
		// Clearing the itinerary makes the next getTimetable inherit again, this time for the new
		// id.
		index = -1;
		timetableId = id;
		loaded = false;
		timetable = Itinerary.EMPTY;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (loaded && keepTimetable) {
			final Bundle b = new Bundle();
			b.putParcelable(timetableKey, timetable);

			// A scratch parcel that only measures the size the bundle would have.
			final Parcel p2 = Parcel.obtain();
			p2.writeValue(b);

			// Measures the parcelled size. Above 450000 bytes the timetable is not saved, so after
			// restore loaded is false and it is inherited again.
			final int totalBytes = p2.dataSize();

			// Given back to the pool right after measuring; its data is not used.
			p2.recycle();

			// only keep the timetable if it fits into the saved state
			if (totalBytes <= 450000) {
				outState.putParcelable(timetableKey, timetable);
			}
		}
		
		// Saved even when the itinerary is not, so inheriting after a restore uses the same index
		// and id.
		outState.putInt(indexKey, index);
	  outState.putInt(timetableIdKey, timetableId);
}
	
	private void inheritTimetable() {
	  // The target fragment acts as the parent. Any other target, or none, leaves the itinerary as
	  // it is.
	  final androidx.fragment.app.Fragment parent = getTargetFragment();

	  if (parent instanceof ItineraryFragment) {
	  	final ItineraryFragment parentTimetableFragment = (ItineraryFragment) parent;

	  	int subIndex = index;

	  	// An index of 0 or more is used directly. Otherwise timetableId is mapped to an index.
	  	// With neither, the parent's whole timetable is taken.
	  	if (subIndex < 0) {
	  		if (timetableId >= 0) {
	  			// The parent's getTimetable may itself inherit, so a lookup can chain up through
	  			// several fragments.
	  			final Itinerary allItineraries = parentTimetableFragment.getTimetable(-1);
	  			subIndex = allItineraries.unmapIndex(timetableId);
	  		}
	  	}

	  	// The parent's getTimetable decides: a negative subIndex returns its whole itinerary,
	  	// otherwise its getSubItinerary result.
	  	timetable = parentTimetableFragment.getTimetable(subIndex);
	  }
	}
}
