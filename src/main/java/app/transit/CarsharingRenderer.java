/*
 * Builds the detail card for a rental car selected on the map. canHandle accepts any text-styled
 * element whose point is a RentalVehicle. createView resolves the car from the element's source or
 * the station and fills one reused CarsharingView with provider button captions, info items, an
 * unlock note and route data. It also remembers the station and car. Button taps pass that
 * remembered pair to the ItemSelectionListener with mode 1 or 2, and clear() drops the pair so
 * that later taps do nothing.
 */
package app.transit;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.km.AssetInfoItem;
import de.allavan.uptrade.android.fahrinfo.view.km.CarsharingView;
import de.allavan.uptrade.android.fahrinfo.view.km.DrawableInfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CarsharingRenderer extends BaseLayer implements View.OnClickListener {
    private static final String TAG = CarsharingRenderer.class.getSimpleName();

    private CarsharingView carsharingView;
    /**
     * Set together with selectedCar by createView and reset by clear; onClick needs both to be
     * non-null.
     */
    private RentalVehicle selectedStation = null;
    private CarSharingVehicle selectedCar = null;
    private ItemSelectionListener listener = null;
    private Activity activity;

    public CarsharingRenderer(final Activity activity, SurroundingController surroundingController) {
        super(activity, surroundingController);
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final ItemSelectionListener listener = this.listener;
        if (listener == null) {
            return;
        }

        final CarSharingVehicle car = selectedCar;
        final RentalVehicle station = selectedStation;
        if (car == null || station == null) {
            return;
        }

        final int buttonId = v.getId();
        // The app-start button sends mode 2; any other button id sends mode 1.
        listener.onItemChosen(car, station, (buttonId != R.id.btn_start_app) ? 1 : 2);
    }


    /**
     * getIdentifier yields 0 for an unknown name, so a missing caption becomes an empty string
     * instead of throwing.
     */
    private String lookupString(String key) {
        Resources resources = activity.getResources();
        final int id = resources.getIdentifier(key, "string", ResourceLookup.getPackageName(activity));
        if (id == 0) {
            return "";
        } else {
            return activity.getString(id);
        }
    }

    public final void setListener(final ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final View createView(final Object item, final ViewGroup parent) {
        // Assumes canHandle accepted the item, so the element is a TextStyledElement whose point
        // is a RentalVehicle.
        final OverlayElement element = (OverlayElement) item;

        final RentalVehicle station = (RentalVehicle) ((TextStyledElement) element).getPoint();
        final TransitPoint vehicle;
        // An element carrying its own source takes precedence over the station's default vehicle.
        if (element instanceof SourceHolder) {
            vehicle = ((SourceHolder) element).getSource();
        } else {
            vehicle = station.getVehicle();
        }

        Trip route = Trip.EMPTY;
        TripLeg transitLeg = TripLeg.EMPTY;
        // Only elements carrying a trip model supply a route and its first transit leg; all others
        // keep the EMPTY values.
        if (element instanceof ModelHolder) {
            route = ((ModelHolder) element).getModel();
            transitLeg = route.findFirstTransitLeg();
        }

        // Returning here, before the fields are set, keeps the previous selection. The cast below
        // assumes every present vehicle is a CarSharingVehicle.
        if (!vehicle.isPresent()) {
            return null;
        }

        final CarSharingVehicle carSharingVehicle = (CarSharingVehicle) vehicle;
        selectedStation = station;
        selectedCar = carSharingVehicle;

        // Created once and reused; reset() runs before each refill, and the click listener is set
        // again every time.
        if (carsharingView == null) {
            carsharingView = new CarsharingView(activity);
        }

        carsharingView.reset();
        carsharingView.setOnButtonClickListener(this);

        final ErrorDefinition provider = carSharingVehicle.getProvider();
        if (provider != null) {
            // Captions come from string resources named after the provider, so provider x uses
            // km_carsharing_x_btn and km_carsharing_x_btn_app; missing resources give empty
            // captions.
            String btnStringName = "km_carsharing_" + provider.getName() + "_btn";
            String btnCaption = lookupString(btnStringName);
            carsharingView.setSelButton(btnCaption);
            String btnStringApp = "km_carsharing_" + provider.getName() + "_btn_app";
            String btnCaptionApp = lookupString(btnStringApp);
            carsharingView.setAppButton(btnCaptionApp);
        } else {
            carsharingView.setSelButton("");
            carsharingView.setAppButton("");
        }


        final List<String> iconKeys = new ArrayList<>(3);

        // Icon candidates are added in order: the configured alternate for this model, then the
        // model name with spaces turned into hyphens, then the generic car icon. Model "Model A X"
        // without a mapping gives icons/carsharing/Model-A-X, then icons/carsharing/car.
        if (carSharingVehicle.hasCarModel()) {
            String carmodel = carSharingVehicle.getCarModel();
            final String iconKeyAlt = AppConfig.getInstance().getMapping(AppConfig.CARSHARING_ICON_MAPPING).lookup(carmodel);
            if (iconKeyAlt != null) {
                iconKeys.add("icons/carsharing/" + iconKeyAlt.replace(' ', '-'));
            }
            iconKeys.add("icons/carsharing/" + carmodel.replace(' ', '-'));
            iconKeys.add("icons/carsharing/car");
            carsharingView.addInfoItem(new AssetInfoItem(
                    "car",
                    carmodel,
                    iconKeys.toArray(new String[iconKeys.size()])
            ));
        }

        if (carSharingVehicle.hasFuelType()) {
            // The electric icon is chosen by comparing the localized fuel type name with the
            // electricity string, so both must come from the same resources.
            if (carSharingVehicle.getFuelTypeName(activity).equals(getContext().getResources().getString(R.string.km_carsharing_fueltype_electricity))) {
                carsharingView.addInfoItem(new DrawableInfoItem(
                        "fueltype",
                        carSharingVehicle.getFuelTypeName(activity),
                        R.drawable.ic_carsharing_fueltype_elektro
                ));
            } else {
            carsharingView.addInfoItem(new DrawableInfoItem(
                    "fueltype",
                    carSharingVehicle.getFuelTypeName(activity),
                    R.drawable.ic_carsharing_fueltype
            ));
            }
        }

        if (carSharingVehicle.hasFuelLevel()) {
            // A fuel level of 80 is shown as 80%; the %% in the format produces a literal percent
            // sign.
            carsharingView.addInfoItem(new DrawableInfoItem(
                    "fuel",
                    String.format("%s%%", carSharingVehicle.getFuelLevel()),
                    R.drawable.ic_carsharing_fuellevel
            ));
        }

        if (carSharingVehicle.hasLicensePlate()) {
            carsharingView.addInfoItem(new DrawableInfoItem(
                    "sign",
                    carSharingVehicle.getLicensePlate(),
                    R.drawable.ic_carsharing_licenseplate
            ));
        }

        if (carSharingVehicle.hasTransmission()) {
            carsharingView.addInfoItem(new DrawableInfoItem(
                    "transmission",
                    carSharingVehicle.getTransmissionName(activity),
                    R.drawable.ic_carsharing_transmission
            ));
        }

        if (carSharingVehicle.hasVehicleConditionExterior()) {
            carsharingView.addInfoItem(new DrawableInfoItem(
                    "exterior",
                    CarSharingVehicle.getVehicleConditionText(activity.getResources(), carSharingVehicle.getVehicleConditionExterior()),
                    R.drawable.ic_carsharing_car
            ));
        }

        if (carSharingVehicle.hasVehicleConditionInterior()) {
            carsharingView.addInfoItem(new DrawableInfoItem(
                    "interior",
                    CarSharingVehicle.getVehicleConditionText(activity.getResources(), carSharingVehicle.getVehicleConditionInterior()),
                    R.drawable.ic_carsharing_interior
            ));
        }

        final TextView unlockLabel = carsharingView.getInfoTextSub();
        List<String> unlock = carSharingVehicle.getUnlock();
        // The smartphone-only note appears only when the unlock list holds exactly one entry,
        // smartphone; lists with more methods hide it.
        boolean show = unlock.size() == 1 && "smartphone".equals(unlock.get(0));

        if (show) {
            unlockLabel.setVisibility(View.VISIBLE);
            unlockLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_smartphone, 0, 0, 0);
            unlockLabel.setTextColor(getContext().getResources().getColor(R.color.text_grey));
            unlockLabel.setText(R.string.carsharing_unlock_smartphone_only);
        } else {
            unlockLabel.setVisibility(View.GONE);
        }


        String distance = "-";
        // Distance is filled in only when the first leg is a footpath; otherwise it stays "-".
        TripLeg startLeg = route.getLeg(0);
        if (startLeg.isFootpath()) {
            float distanceFloat;
            final Track track = startLeg.getRoute().getGeoPath();
            if (track.hasLength()) {
                distanceFloat = track.getLength();
            } else {
                distanceFloat = track.computeDistance();
            }

            // Anything above 999 m is rounded to the nearest 100 m and shown in km. For 1234 m,
            // round(12.34) = 12, giving 1200 and then 1.2 km. Even 999.4 m gives 1.0 km, while 999
            // m and below take the metre branch.
            if (distanceFloat > 999f) {
                distanceFloat = 100f * Math.round(distanceFloat / 100f);
                distanceFloat /= 1000f;
                distance = distanceFloat + " km";
            } else {
                distance = Math.round(distanceFloat) + " m";
            }
        }

        if (transitLeg.isPresent()) {
            // Minutes become HH:MM, so 135 gives 2 h and 15 min, shown as 02:15. The fixed locale
            // keeps the digit format independent of the device locale.
            int transitDuration = transitLeg.getDurationMinutes();
            int transitHours = transitDuration / 60;
            transitDuration = transitDuration % 60;
            String duration = String.format(
                    Locale.GERMAN,
                    "%02d:%02d",
                    transitHours,
                    transitDuration
            );

            carsharingView.setRouteInfo(true, duration, distance);
        } else {
            // Without a transit leg the route info is turned off, and no duration or distance is
            // passed.
            carsharingView.setRouteInfo(false, null, null);
        }

        return carsharingView;
    }

    @Override
    public final boolean canHandle(final Object item) {
        final OverlayElement element = (OverlayElement) item;
        // fast fail
        if (!(element instanceof TextStyledElement)) {
            return false;
        }

        final TextStyledElement textStyledElement = (TextStyledElement) element;
        return textStyledElement.getPoint() instanceof RentalVehicle;
    }

    @Override
    public final void clear() {
        selectedStation = null;
        selectedCar = null;
    }

    @Override
    public final int getViewHeight() {
        // Zero until the card has been created and laid out.
        return (carsharingView == null) ? 0 : carsharingView.getHeight();
    }
}
