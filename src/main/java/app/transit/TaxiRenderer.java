/*
 * Builds the popup for a map element whose point is a CarVehicle; canHandle picks such elements.
 * createView resolves the vehicle, inflates a new view each time and sets up a single button. That
 * button either forwards the stored station and vehicle to the ItemSelectionListener with mode 2
 * or, for one provider, opens the dialer with a number from resources. clear() drops the stored
 * pair, after which the listener button does nothing.
 */
package app.transit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class TaxiRenderer extends BaseLayer implements View.OnClickListener {
    private static final String TAG = TaxiRenderer.class.getSimpleName();

    private View view;
    private TextView infoText = null;
    private Button phoneButton = null;
    private TransitPoint vehicle;
    private ItemSelectionListener listener = null;
    private CarVehicle taxi = null;

    public TaxiRenderer(Context context, SurroundingController surroundingController) {
        super(context, surroundingController);
    }

    public final void setListener(final ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.km_mytaxi_btn) {
            final ItemSelectionListener listener = this.listener;
            final CarVehicle station = this.taxi;
            final TransitPoint vehicle = this.vehicle;
            // Taps before createView, after clear, or with no listener set are ignored.
            if ((station == null) || (vehicle == null) || (listener == null)) {
                return;
            }

            listener.onItemChosen(vehicle, station, 2);
            return;
        }
    }

    @Override
    public final View createView(final Object item, final ViewGroup parent) {
        final OverlayElement taxiOverlayItem = (OverlayElement) item;
        final CarVehicle station = (CarVehicle) ((TextStyledElement) taxiOverlayItem).getPoint();
        final TransitPoint vehicle;
        if (taxiOverlayItem instanceof SourceHolder) {
            vehicle = ((SourceHolder) taxiOverlayItem).getSource();
        } else {
            vehicle = station.getVehicle();
        }


        // An absent vehicle returns no view and leaves the earlier station and vehicle in place.
        if (!vehicle.isPresent()) {
            return null;
        }

        this.taxi = station;
        this.vehicle = vehicle;

        final ErrorDefinition provider = vehicle.getProvider();
        // A fresh view is inflated on every call, unlike CarStationRenderer, which reuses its
        // popup.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_taxi, parent, false);
        infoText = (TextView) view.findViewById(R.id.km_mytaxi_textview);
        phoneButton = (Button) view.findViewById(R.id.km_mytaxi_btn);
        // The button shows only for providers with at least one action. Its caption comes from
        // km_taxi_<provider>_btn_app and is empty when that resource is missing.
        if (provider != null && provider.getActions().size() > 0) {
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setOnClickListener(this);
            String btnStringApp = "km_taxi_" + provider.getName() + "_btn_app";
            final int id = getContext().getResources().getIdentifier(btnStringApp, "string", ResourceLookup.getPackageName(getContext()));
            String btnCaptionApp = (id == 0) ? "" : getContext().getString(id);
            phoneButton.setText(btnCaptionApp);
        } else {
            phoneButton.setVisibility(View.GONE);
        }
        infoText.setVisibility(View.GONE);

        // For this provider the caption and click listener are replaced. The button then dials the
        // configured number instead of reaching onClick, and it is shown even when the provider
        // has no actions.
        if (provider != null && "taxihamburg".equals(provider.getName())) {
            String phoneNumber = getContext().getString(R.string.provider_taxihamburg_phone_number);
            phoneButton.setText(getContext().getString(R.string.provider_phone_button,
                    phoneNumber));
            phoneButton.setVisibility(View.VISIBLE);
            phoneButton.setOnClickListener(new PhoneDialClickListener(this, phoneNumber));

        }

        return view;
    }

    @Override
    public final boolean canHandle(final Object item) {
        final OverlayElement element = (OverlayElement) item;
        if (!(element instanceof TextStyledElement)) {
            return false;
        }

        return ((TextStyledElement) element).getPoint() instanceof CarVehicle;
    }

    @Override
    public final void clear() {
        taxi = null;
        vehicle = null;
    }

    @Override
    public final int getViewHeight() {
        // Zero before the first createView or before layout.
        return (view == null) ? 0 : view.getHeight();
    }
}
