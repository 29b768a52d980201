/*
 * Shows the map route for the selected connection. It first warns with a dialog when a route of
 * the provider type checked here has its destination outside its operational area. Both paths end
 * in showRoute: either directly or from the dialog's button through DialogOkListener. The route
 * request marks where the first drawable trip starts and adds an overlay for each trip with
 * geometry.
 */
package app.transit;

import android.app.AlertDialog;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class TripNavigationFragment extends TripDetailBase {
  static { TripNavigationFragment.class.getSimpleName(); }

  @Override
  public final void onAttached() {
    boolean ready = true;
    Itinerary it = getTrip();

    // The loop stops at the first entry found out of area, since one is enough to show the
    // warning.
    for (Trip item : it.getSubItinerary(it.unmapIndex(getPosition())).getEntries()) {
      Leg l = item.findFirstTransitLeg().getRoute();

      if (l instanceof Car2GoProvider) {
        Car2GoProvider c2g = (Car2GoProvider)l;
        if (!c2g.getDestinationInOperationalArea()) {
          ready = false;
          break;
        }
      }
    }

    if (!ready) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage(R.string.km_car2go_outofoperationarea_text);
      builder.setNeutralButton(R.string.ok, new DialogOkListener(this));
      AlertDialog dialog = builder.create();
      dialog.show();
    } else {
      showRoute();
    }
  }

  private SurroundingSettings buildRouteRequest() {
    Itinerary i = getTrip();
    int n = 0;
    List<Trip> items = i.getSubItinerary(i.unmapIndex(getPosition())).getSchedule(0).getTrips();
    SurroundingSettings settings = new SurroundingSettings().reset();

    settings.addFlag(1);

    for (Trip t: items) {
      // Null trips and trips without geometry are skipped and do not advance n, so the start
      // marker goes to the first trip that can be drawn.
      if ((t != null) && t.hasGeometry()) {
        if (n == 0) {
          TripLeg leg = t.getLeg(0);
          GeoPoint start = leg.getStart().getPoint().getLocation();

          GeometryStyledElement elm = new GeometryStyledElement(start, R.drawable.ic_point_foot_start);
          settings.addItem(elm);
        }

        LabelledOverlay o = new LabelledOverlay(t);
        // The flag is true only for the first drawn trip's overlay, because n is 0 only then.
        settings.addItem(o, n == 0);
        n++;
      }
    }

    FilterState fs = new FilterState().disableAll();
    settings.setMapState(fs);
    settings.setQuery(getActivity().getString(R.string.switchh));

    return settings;
  }

  final void showRoute() {
    MapsHelper.createMapPage(buildRouteRequest()).attach(getHost());
  }
}
