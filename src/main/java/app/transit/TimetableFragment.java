/*
 * Fragment that shows a timetable in one of two layouts, chosen by the graphical-timetable
 * setting, and runs earlier/later searches. A FrameLayout built in onCreateView holds the content
 * view of a TimetableView. rebuildContentView swaps that content when the layout, the data or the
 * spinner state changes, and getTimetableView recreates the TimetableView only when its layout no
 * longer matches the setting. One search at a time is tracked in pendingTask: starting a search
 * cancels the previous one, TimetableCallback writes the result back and hides the spinner, and
 * onPause cancels whatever is still pending.
 */
package app.transit;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.OnPositionChangeListener;

import java.util.ArrayList;
import java.util.Date;

public class TimetableFragment extends ItineraryFragment implements OnPositionChangeListener {
	private static final String TAG = TimetableFragment.class.getSimpleName();
	private ViewGroup container;
	private TimetableView timetableView;
	private View contentView;
	MenuItem layoutSwitchItem;
	/**
	 * Kept so that a menu inflated after setSpinnerVisible still shows the right spinner state.
	 */
	private boolean spinnerVisible = false;
	/**
	 * The current earlier/later search, or null when none runs; package-visible so
	 * TimetableCallback can clear it.
	 */
	AbstractKmAction pendingTask;
	private MenuItem spinnerItem;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState != null) {
			// Calling getTimetableView here creates the view early, so it can take its saved state
			// before onCreateView builds the content.
			getTimetableView().restoreState(savedInstanceState);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (timetableView != null) {
			timetableView.release();
		}
		// A new container is made on each call; rebuildContentView fills it and later swaps the
		// content without replacing the container.
		this.container = new FrameLayout(getActivity());
		rebuildContentView();
		return this.container;
	}

	@Override
	public final void onPause() {
		super.onPause();
		cancelPendingTask();
		timetableView.onPause();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.timetable_options, menu);
		spinnerItem = menu.findItem(R.id.spinner);
		// Applies a spinner state that was set before the menu existed.
		spinnerItem.setVisible(spinnerVisible);
		layoutSwitchItem = menu.findItem(R.id.timetable_layout_switch);
		layoutSwitchItem.setOnMenuItemClickListener(new LayoutToggleListener(this));
		// The icon shows the layout the toggle switches to: the table icon while the graphical
		// layout is on.
		if (AppSettings.getInstance().isGraphicalTimetableEnabled()) {
			layoutSwitchItem.setIcon(R.drawable.ic_action_timetable_layout_table);
		} else {
			layoutSwitchItem.setIcon(R.drawable.ic_action_timetable_layout_graphic);
		}
	}

	@Override
	public final CharSequence getDefaultSubtitle() {
		return getString(R.string.title_fragment_search_results);
	}

	private TimetableView getTimetableView() {
		// The existing view is reused unless there is none or its layout no longer matches the
		// setting, for example after LayoutToggleListener has flipped it.
		if (!isViewCurrent()) {
			if (AppSettings.getInstance().isGraphicalTimetableEnabled()) {
				timetableView = new GraphicTimetableOverview(getActivity(), this);
			} else {
				timetableView = new ClassicTimetableOverview(getActivity(), this);
			}
		}
		return timetableView;
	}

	private void cancelPendingTask() {
		AbstractKmAction task = pendingTask;
		if (task != null) {
			task.cancel();
			pendingTask = null;
		}
	}

	private boolean isViewCurrent() {
		// matchesLayout is true for the graphical view, so equality with the setting means the
		// instance is the wanted kind.
		return timetableView != null && AppSettings.getInstance().isGraphicalTimetableEnabled() == timetableView.matchesLayout();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getTimetableView().onSaveState(outState);
	}

	@Override
	public final void onStart() {
		super.onStart();
		timetableView.onStart();
		// Picks up a layout setting that changed while the fragment was stopped.
		if (!isViewCurrent()) {
			rebuildContentView();
		}
	}

	public final void rebuildContentView() {
		// Does nothing before onCreateView or after onDestroyView, when container is null.
		if (container != null) {
			container.removeView(contentView);
			TimetableView view = getTimetableView();
			// Earlier/later controls appear only for a non-zero domain; TimetableList always
			// reports 0, so a list of timetables gets none.
			view.setEarlierLaterEnabled(getTimetable().getDomain() != 0);
			contentView = view.createView(container);
			view.bind(getTimetable());
			container.addView(contentView);
		}
	}

	@Override
	public final View getView() {
		return contentView;
	}

	protected static boolean isGraphicLayout() {
		return AppSettings.getInstance().isGraphicalTimetableEnabled();
	}

	@Override
	public final void onDestroyView() {
		timetableView.release();
		// Nulling container turns rebuildContentView into a no-op until the view is created again.
		container = null;
		super.onDestroyView();
	}

	/**
	 * direction 0 steps earlier and direction 1 later; other values do nothing. Example: departing at 08:00
	 * with direction 0 searches from 07:50. Arriving with direction 1 searches from desired time + 10 min.
	 * Otherwise the start is the earliest arrival - 1 min or the latest departure + 1 min.
	 */
	public final void searchEarlierOrLater(int direction) {
		Itinerary tt = getTimetable();
		Itinerary current = Itinerary.EMPTY;
		AbstractKmAction task = pendingTask;
		// While a search is pending, its trip is the base for the desired-time steps, and the two
		// steps based on entry times return without searching.
		if (task instanceof StopVerificationDialog) {
			current = ((StopVerificationDialog) task).getTrip();
		}
		boolean departure = false;
		Itinerary modifiable = EditableItinerary.fromItinerary(tt);
		// For a KmScheduleResponse, the options are replaced with a single domain, the timetable's
		// own, limited to trip type 1.
		if (modifiable instanceof KmScheduleResponse) {
			ProviderDomainList options = new ProviderDomainList();
			ArrayList<Integer> tripTypes = new ArrayList<Integer>();
			tripTypes.add(1);
			ProviderDomain controls = new ProviderDomain(tt.getDomain(), tripTypes);
			options.setDomains(new ProviderDomain[]{controls});
			modifiable.setOptions(options);
		}
		Adjustments ca = modifiable.getAdjustments();
		departure = ca.isDeparting();
		long now;
		long timeOffset = 0;
		switch (direction) {
			case 0:
				if (departure) {
					EosApplication.getInstance();
					Itinerary p = current.isPresent() ? current : tt;
					timeOffset = -10 * 60 * 1000;
					now = p.getDesiredDatetime().getTimeMillis();
				} else {
					{
						EosApplication.getInstance();
						timeOffset = -60 * 1000;
						if (current.isPresent()) {
							return;
						}
						// Example: entries arriving at 09:12 and 09:40 give 09:12, so the new
						// search starts at 09:11; a result of 0 means there are no entries, and
						// nothing is searched.
						now = findEarliest(tt);
						if (now == 0) {
							return;
						}
					}
				}
				break;
			case 1:
				if (departure) {
					EosApplication.getInstance();
					timeOffset = 60 * 1000;
					if (current.isPresent()) {
						return;
					}
					// Example: departures at 17:05 and 17:35 give 17:35, so the search starts at
					// 17:36; a result of 0 means there are no entries.
					now = findLatest(tt);
					if (now == 0) {
						return;
					}
				} else {
					EosApplication.getInstance();
					Itinerary p = current.isPresent() ? current : tt;
					timeOffset = 10 * 60 * 1000;
					now = p.getDesiredDatetime().getTimeMillis();
				}
				break;
			default:
				return;
		}
		long time = now + timeOffset;
		Datetime dt = Datetime.UNKNOWN;
		dt = new Datetime(new Date(time));
		modifiable.setDesiredDatetime(dt);
		VerificationListener callback = new TimetableCallback(this);
		AbstractKmAction searchTask = new StopVerificationDialog(modifiable, callback);
		// The previous search is cancelled before the new one is stored, so TimetableCallback only
		// matches the latest task.
		cancelPendingTask();
		pendingTask = searchTask;
		setSpinnerVisible(true);
		searchTask.attach(new TabFragmentAdapter(this));
	}

	/**
	 * Returns the earliest arrival over all entries, or 0 for an empty list, which the caller
	 * takes as no result.
	 */
	private static long findEarliest(Itinerary timetable) {
		long earliest = 0;
		for (Trip seg : timetable.getEntries()) {
			long time = seg.getArrivalDatetime().getTimeMillis();
			if (earliest == 0 || time < earliest) {
				earliest = time;
			}
		}
		return earliest;
	}

	private static long findLatest(Itinerary timetable) {
		long latest = 0;
		for (Trip seg : timetable.getEntries()) {
			long time = seg.getDepartureDatetime().getTimeMillis();
			if (latest == 0 || time > latest) {
				latest = time;
			}
		}
		return latest;
	}

	@Override
	public final void onPositionChanged(int pos) {
		Itinerary tt = getTimetable();
		// pos is a display position; for a TimetableList, unmapIndex gives the list position of
		// the item whose state id equals pos.
		int idx = tt.unmapIndex(pos);
		Trip seg = tt.getEntry(idx);
		int type = tt.getDomain();
		if (seg.getLegCount() > 0) {
			AbstractKmAction task = null;
			TripLeg leg = null;
			boolean found = false;
			// The first selectable leg whose route can expand wins at once; otherwise leg ends up
			// as the last selectable leg that cannot expand.
			for (TripLeg step : seg.getLegs()) {
				Leg route = step.getRoute();
				if (route.isSelectable()) {
					if (step.isRouteExpandable()) {
						task = step.getRouteDetails();
						found = true;
						break;
					} else {
						leg = step;
					}
				}
			}
			// fall back to the last available leg only if no expandable one was found
			if (!found && leg != null) {
				task = leg.getRouteDetails();
			}
			if (task != null) {
				// Tasks that accept them get the whole timetable, the entry index, the display
				// position and, as their mode, the domain.
				if (task instanceof TripStateListener) {
					TripStateListener listener = (TripStateListener) task;
					listener.setTrip(tt);
					listener.setSelectedIndex(idx);
					listener.setPosition(pos);
				}
				if (task instanceof ModeListener) {
					((ModeListener) task).setMode(type);
				}
				task.attach(new TabFragmentAdapter(this));
			}
		} else {
			// An entry without legs shows its schedule's error, if there is one, with an OK button
			// that cancels the dialog.
			ErrorInfo error = tt.getSchedule(idx).getError();
			if (error.isPresent()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(error.getPublicMessage())
						.setMessage(error.getPublicMessage())
						.setNeutralButton(R.string.ok, new CancelClickListener(this));
				AlertDialog errorMessage = builder.create();
				errorMessage.show();
			}
		}
	}

	/**
	 * Rebuilds the content as well as toggling the menu item; spinnerItem is null until the
	 * options menu is inflated.
	 */
	public final void setSpinnerVisible(boolean visible) {
		spinnerVisible = visible;
		rebuildContentView();
		if (spinnerItem != null) {
			spinnerItem.setVisible(visible);
		}
	}
}
