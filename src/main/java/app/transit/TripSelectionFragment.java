/*
 * Detail page that hands off to a trip pager with the selected index when mode is nonzero. When
 * mode is zero, its default, it hands off to a timetable for the current position.
 */
package app.transit;

public final class TripSelectionFragment extends TripDetailBase implements ModeListener {
  private int mode;

  @Override
  public final void onAttached() {
    if (mode != 0) {
      TripPagerFragment fragment = new TripPagerFragment();
      fragment.onSelected(getSelectedIndex());
      resolveCode(fragment);
    } else {
      TimetableFragment fragment = new TimetableFragment();
      fragment.setTimetableId(getPosition());
      resolveCode(fragment);
    }
  }

  @Override
  public final void setMode(int value) {
    mode = value;
  }
}
