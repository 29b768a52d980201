/*
 * Builds a map page for the selected connection. For each trip in the chosen sub-itinerary's first
 * schedule it places a waiting marker at the first transit leg's start. When the trip opens with a
 * walk, a walking start marker and the walk's path are attached to that marker. It then enables a
 * single map filter and attaches the page to the host.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class TaxiRouteFragment extends TripDetailBase {
  static { TaxiRouteFragment.class.getSimpleName(); }

  @Override
  public final void onAttached() {
    SurroundingSettings settings = new SurroundingSettings().reset();
    Itinerary i = getTrip();
    // getPosition is turned into a sub-itinerary index through unmapIndex, and only schedule 0 of
    // that sub-itinerary is drawn.
    List<Trip> items = i.getSubItinerary(i.unmapIndex(getPosition())).getSchedule(0).getTrips();

    settings.addFlag(128);
    settings.addFlag(1);

    for (Trip t: items) {
      AbstractPoint target = t.findFirstTransitLeg().getStart().getPoint();
      GeometryStyledElement waitMarker = new GeometryStyledElement(target.getLocation(), R.drawable.ic_point_foot_wait);

      TripLeg leg = t.getLeg(0);
      if (leg.isFootpath()) {
        Leg l = leg.getRoute();
        Track track = l.getGeoPath();
        AbstractPoint walkStartPoint = leg.getStart().getPoint();

        // An empty path gets neither the walk start marker nor the track, so only the waiting
        // marker remains for that trip.
        if (track.getPath().size() > 0) {
          final GeoPoint start = walkStartPoint.getLocation();
          waitMarker.addChild(new GeometryStyledElement(start, R.drawable.ic_point_foot_start));
          waitMarker.addChild(new BoundsElement(track, l.getPathColor()));
        }
      }

      settings.addItem(waitMarker);
    }

    // Every filter is switched off first, so the one key enabled next is the only active filter.
    FilterState fs = new FilterState().disableAll();
    fs.setEnabled("mytaxi", true);

    settings.setMapState(fs);
    settings.setQuery(getActivity().getString(R.string.switchh));
    MapsHelper.createMapPage(settings).attach(getHost());
  }
}
