/*
 * Shows an Itinerary as a plain list of trips, with an adjustments summary and, when enabled,
 * earlier/later buttons and the requested search time. createView inflates the layout once and
 * caches it in rootView. bind then fills the list, so bind needs createView to run first because
 * it uses overview and listView. A tap on a row maps the filtered list position back to the trip's
 * index in the full entry list and reports it to the TimetableFragment. The earlier and later
 * buttons report 0 or 1 through searchEarlierOrLater.
 */
package app.transit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.adjustments.AdjustmentsOverviewView;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ClassicTimetableOverview extends TimetableView
	implements View.OnClickListener, AdapterView.OnItemClickListener {

	static { ClassicTimetableOverview.class.getSimpleName (); }

	private final Context context;

	private final TimetableFragment listener;



	private View rootView = null;
	private TextView searchTimeView;
	private ListView listView;
	private AdjustmentsOverviewView overview;
	/**
	 * Starts as Itinerary.EMPTY so updateSearchTime has a non-null timetable before the first
	 * bind.
	 */
	private Itinerary timetable = Itinerary.EMPTY;
	/**
	 * Trips shown in the list, a filtered subset of timetable.getEntries(); list positions index
	 * into this list, not into the entries.
	 */
	private List<Trip> items;

	private boolean earlierLaterEnabled = false;

	public ClassicTimetableOverview(final Context context,
			final TimetableFragment listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final View createView( final ViewGroup container ) {
		if (rootView == null) {
			final View view = LayoutInflater.from( context )
					.inflate( R.layout.fragment_timetable_overview_classic, container, false );
			overview = (AdjustmentsOverviewView) view.findViewById( R.id.adjustments);
			listView = (ListView) view.findViewById(R.id.list_overview);
			listView.setOnItemClickListener (this);
			listView.setEmptyView (view.findViewById (android.R.id.empty));

			// earlierLaterEnabled is read only here, so setEarlierLaterEnabled has to come before the
			// first createView to show the controls.
			if (earlierLaterEnabled) {
				View earlierLaterView = view.findViewById( R.id.earlierlater );
				View earlierView = view.findViewById( R.id.btn_earlier );
				View laterView = view.findViewById( R.id.btn_later );
				searchTimeView = (TextView)view.findViewById( R.id.tv_searchtime );
				earlierLaterView.setVisibility( View.VISIBLE );
				earlierView.setOnClickListener( this );
				laterView.setOnClickListener( this );
			}
			updateSearchTime();
			rootView = view;
		}
		return rootView;
	}

	private void updateSearchTime () {
		if (searchTimeView != null) {
			if (timetable.getDesiredDatetime().isPresent()) {
				// The date and time formats follow the device's locale and 12/24-hour setting, and
				// the two parts are joined with one space.
				DateFormat d = android.text.format.DateFormat.getDateFormat( context );
				DateFormat t = android.text.format.DateFormat.getTimeFormat(context);
				Date searchTime = new Date( timetable.getDesiredDatetime().getTimeMillis() );
				String searchString = d.format( searchTime ) + " " + t.format( searchTime );
				searchTimeView.setText (searchString);
			} else {
				// Clears text left from an earlier bind when the new timetable has no desired
				// time.
				searchTimeView.setText ("");
			}
		}
	}

	@Override
	public final void bind( final Itinerary timetable ) {
		this.timetable = timetable;
		overview.setTimetable( timetable );

		List<Trip> entries = timetable.getEntries();

		items = new ArrayList<Trip>( timetable.getEntryCount() );
		int idx = 0;
		// Only trips whose schedule has no error are listed. idx follows getEntries order, so
		// entries and schedules must be index-aligned.
		for (Trip trip : entries) {
			if (!timetable.getSchedule( idx++ ).getError().isPresent()) {
				items.add( trip );
			}
		}

		TripAdapter adapter = new TripAdapter( context, items, timetable.getDomain() );
		listView.setAdapter (adapter);
		updateSearchTime ();
	}

	@Override
	public final void release() {
		// Dropping rootView makes the next createView inflate and wire a fresh layout.
		listView = null;
		rootView = null;
	}

	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
		if (parent instanceof ListView) {
			ListView listView = (ListView)parent;
			// Header rows shift list positions, so they are subtracted to index items; with one
			// header, position 3 becomes items index 2.
			position -= listView.getHeaderViewsCount ();
		}
		// indexOf finds the first equal trip in the full list, turning the filtered position back
		// into the timetable's own index before normalizeIndex.
		int idx = timetable.getEntries().indexOf( items.get(position) );
		listener.onPositionChanged( timetable.normalizeIndex( idx ) );
	}

	@Override
	public final boolean matchesLayout() {
		return false;
	}

	@Override
	public final void setEarlierLaterEnabled(final boolean earlierLaterEnabled) {
		this.earlierLaterEnabled = earlierLaterEnabled;
	}

	@Override
	public void onClick( final View v ) {
		// Any other view id leaves -1, which is still passed on.
		int action = -1;
		switch (v.getId()) {
			case R.id.btn_earlier:
				action = 0;
				break;
			case R.id.btn_later:
				action = 1;
				break;
		}
		listener.searchEarlierOrLater( action );
	}
}
