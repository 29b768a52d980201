/*
 * Shows an Itinerary as a graphic timetable view with an adjustments summary, and keeps the scroll
 * offsets and the current time in step across view rebuilds and lifecycle changes. createView
 * inflates the layout once, turns on the TimeOffsetLoader, restores the saved scroll offsets and
 * registers this object for stack-overflow and time-button callbacks. bind then shows either the
 * graphic view or the empty view. Scroll offsets are copied out of the view on release, onPause
 * and onSaveState, and read back from a Bundle by restoreState, so they outlive both the view and
 * the instance. Time ticks from the loader, and onStart's server time, reach the view through
 * setCurrentTime.
 */
package app.transit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.adjustments.AdjustmentsOverviewView;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.GraphicTimetableView;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.OnPositionChangeListener;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.OnStackOverflowListener;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.OnTimeButtonListener;

public class GraphicTimetableOverview
	extends TimetableView
	implements OnPositionChangeListener, OnStackOverflowListener, OnTimeButtonListener,
				TimeCallback {

	static { GraphicTimetableOverview.class.getSimpleName (); }
	/**
	 * Prefixing with the full class name keeps these keys apart from other keys put in the same
	 * Bundle.
	 */
	private static final String scrollXKey = GraphicTimetableOverview.class.getName () + ".SCROLLX";
	private static final String scrollYKey = GraphicTimetableOverview.class.getName () + ".SCROLLY";

	private final Context context;

	private final TimetableFragment listener;



	private View rootView = null;
	private AdjustmentsOverviewView overview;
	private GraphicTimetableView graphicTimetable;
	private View emptyView;
	private int scrollX = 0;
	private int scrollY = 0;
	private boolean earlierLaterEnabled = false;
	private Itinerary timetable = Itinerary.EMPTY;

	/**
	 * Gets this object as its TimeCallback; it is enabled in createView and onStart, and disabled
	 * in release and onPause.
	 */
	private final TimeOffsetLoader timeLoader = new TimeOffsetLoader(this);


	public GraphicTimetableOverview(final Context context,
			final TimetableFragment listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public final View createView( final ViewGroup container ) {
		if (rootView == null) {
			final View view = LayoutInflater.from( context )
					.inflate( R.layout.fragment_timetable_overview_graphic, container, false );

			timeLoader.setEnabled( true );

			overview = (AdjustmentsOverviewView) view.findViewById( R.id.adjustments);
			graphicTimetable = (GraphicTimetableView)view.findViewById(R.id.graphic_timetable);
			emptyView = view.findViewById( android.R.id.empty );
			graphicTimetable.setOnDrawStackOverflowErrorListener( this );

			// Applies offsets kept by release() or read in restoreState; both are 0 at first.
			graphicTimetable.restoreScroll( scrollX, scrollY );

			graphicTimetable.setTimeButtonListener( this );
			updateEarlierLater();

			rootView = view;
		}
		return rootView;
	}

	private void updateEarlierLater() {
		if (graphicTimetable != null) {
			graphicTimetable.setEarlierLaterEnabled( earlierLaterEnabled );
		}
	}

	@Override
	public final void onStackOverflow() {
		// Redraws the view, then binds the same timetable again, which resets the listener, the
		// visibility and the data on the view.
		graphicTimetable.invalidate();
		bind( timetable );
	}

	@Override
	public final void bind( final Itinerary timetable ) {
		// Before createView, bind does nothing at all; this.timetable is not updated either, so a
		// later onStackOverflow would rebind the old value.
		if (graphicTimetable != null) {
			if (timetable.isPresent()) {
				graphicTimetable.setListener(this);
				graphicTimetable.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				// With no timetable present, the position listener is cleared and only the empty
				// view shows.
				graphicTimetable.setListener(null);
				graphicTimetable.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			this.timetable = timetable;
			this.overview.setTimetable( timetable );
			graphicTimetable.setTimetable( timetable );
		}
	}

	@Override
	public void onPositionChanged( final int positionData) {
		listener.onPositionChanged( positionData );
	}

	@Override
	public final boolean matchesLayout() {
		return true;
	}

	@Override
	public final void setEarlierLaterEnabled(final boolean earlierLaterEnabled) {
		this.earlierLaterEnabled = earlierLaterEnabled;
		// Pushed to the view at once if it exists; otherwise createView applies the stored flag
		// through updateEarlierLater.
		updateEarlierLater();
	}

	@Override
	public void onEarlierClicked() {
		// 0 means earlier and 1 means later, the same codes the classic overview's buttons send.
		listener.searchEarlierOrLater( 0 );
	}

	@Override
	public void onLaterClicked() {
		listener.searchEarlierOrLater( 1 );
	}

	@Override
	public void release() {
		saveScrollPosition();
		timeLoader.setEnabled( false );
		// The scroll offsets stay in the fields, so the next createView restores them.
		rootView = null;
	}

	private void saveScrollPosition() {
		if (graphicTimetable != null) {
			scrollX = graphicTimetable.getLastScrollX();
			scrollY = graphicTimetable.getLastScrollY();
		}
	}

	@Override
	public final void onPause() {
		saveScrollPosition();
		timeLoader.setEnabled( false );
	}

	@Override
	public final void onStart() {
		timeLoader.setEnabled( true );
		// Sets the current time at once from ServerClock; later updates arrive through onTime.
		this.setCurrentTime( ServerClock.getInstance().currentServerTime () );
	}

	@Override
	public final void restoreState( final Bundle savedInstanceState ) {
		// Missing keys fall back to 0, the same as a fresh instance.
		scrollX = savedInstanceState.getInt( scrollXKey, 0 );
		scrollY = savedInstanceState.getInt( scrollYKey, 0 );
	}

	@Override
	public final void onSaveState( final Bundle outState ) {
		// Reads the live offsets first, so the Bundle gets the view's latest scroll rather than
		// the values saved at the last pause.
		saveScrollPosition();
		outState.putInt( scrollXKey, scrollX );
		outState.putInt(scrollYKey, scrollY);
	}

	@Override
	public final void onTime( final long time ) {
		setCurrentTime( time );
	}

	private void setCurrentTime(final long time) {
		if (graphicTimetable != null) {
			graphicTimetable.setCurrentTime( time );
		}
	}

}
