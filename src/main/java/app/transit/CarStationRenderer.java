/*
 * Renders the popup for a MultiBrandVehicle station whose availability code is 2 or 3; canHandle
 * selects such items. createView inflates the popup once, then refills the shared vehicle list for
 * each new item. The vehicles list is also the backing list of VehicleListAdapter, so clearing and
 * refilling it and then calling notifyDataSetChanged updates the rows in place. Taps go to the
 * CarStationListener and use the element from the latest createView, so createView must run before
 * any click.
 */
package app.transit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;
import java.util.List;

public class CarStationRenderer extends BaseLayer implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = CarStationRenderer.class.getSimpleName();

    private final CarStationListener listener;

    private View view;

    private List<TransitPoint> vehicles = new ArrayList<>();

    private VehicleListAdapter adapter;

    private View bookingButton;

    /**
     * Element shown by the latest createView; both click handlers read its point.
     */
    private TextStyledElement item;

    public CarStationRenderer(Context context, SurroundingController controller, CarStationListener listener) {
        super(context, controller);

        this.listener = listener;
    }


    @Override
    public final void clear() {
        // nothing to do
    }

    @Override
    public final View createView(Object item, ViewGroup parent) {
        final OverlayElement element = (OverlayElement) item;

        // Inflated only on the first call; later calls reuse the same view and ignore the parent
        // passed in.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.mapsclient_carstation, parent, false);

            ListView list = (ListView) view.findViewById(R.id.list_vehicles);
            adapter = new VehicleListAdapter(getContext(), vehicles);
            list.setAdapter(adapter);
            list.setOnItemClickListener(this);

            bookingButton = view.findViewById(R.id.btn_booking);
            bookingButton.setOnClickListener(this);
        }

        vehicles.clear();
        final TextStyledElement textStyledElement = (TextStyledElement) element;
        vehicles.addAll(textStyledElement.getPoint().getStation().getVehicles());
        // Code 3 hides the station booking button but turns on the per-vehicle booking buttons;
        // code 2 does the reverse.
        bookingButton.setVisibility((textStyledElement.getPoint().getAvailability() == 3) ? View.GONE : View.VISIBLE);

        adapter.setShowButtons(isUnavailable(textStyledElement));
        adapter.notifyDataSetChanged();

        this.item = textStyledElement;
        return view;
    }


    @Override
    public final boolean canHandle(final Object item) {
        final OverlayElement element = (OverlayElement) item;
        // fast fail
        if (!(element instanceof TextStyledElement)) {
            return false;
        }

        final TextStyledElement textStyledElement = (TextStyledElement) element;

        return (textStyledElement.getPoint() instanceof MultiBrandVehicle)
                && ((textStyledElement.getPoint().getAvailability() == 2) || (textStyledElement.getPoint().getAvailability() == 3));
    }


    @Override
    public final int getViewHeight() {
        // Zero before the first createView and until the view has been laid out.
        return (view == null) ? 0 : view.getHeight();
    }

    private static boolean isUnavailable(TextStyledElement textStyledElement) {
        return textStyledElement.getPoint().getAvailability() == 3;
    }

    @Override
    public void onClick(View view) {
        // Uses the station from the latest createView.
        final MultiBrandVehicle station = (MultiBrandVehicle) item.getPoint();
        listener.onBookingClick(station);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Vehicle taps are forwarded only for code 3, the same case in which the row buttons are
        // visible.
        if (isUnavailable(item)) {
            listener.onVehicleClick((MultiBrandVehicle) item.getPoint(), adapter.getItem(position));
        }
    }
}
