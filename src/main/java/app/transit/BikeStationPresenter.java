/*
 * Builds the drawer panel for a bike rental station: a list of the station's vehicles with a
 * header carrying an info line and a rent button. createView reuses the inflated layout across
 * calls and only reinflates when the vehicle-list mode flips; it then refills the shared vehicle
 * list and lets the adapter redraw. The rent button, its label and the vehicle-count text come
 * from the station's definition, and a click on the button launches that definition's external app
 * links. getViewHeight depends on the mode chosen in the last createView call.
 */
package app.transit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;

/**
 * A class that shows the station vehicles in the control bar
 */
public class BikeStationPresenter extends BaseLayer implements View.OnClickListener
{
    private TextView infoText;
    /**
     * Backing list handed to the adapter; createView clears and refills this same instance, so the
     * adapter sees the new rows after notifyDataSetChanged.
     */
    private ArrayList<TransitPoint> vehicles;
    private BikeAdapter adapter;

    /** The view header that was created. */
    private View header;
    /** The main view. */
    private View headerView;

    private TextView rentButton;
    /**
     * Station from the last createView call; onClick reads its definition, so it relies on
     * createView having run first.
     */
    private AbstractPoint station;

    /** Flag to indicate if we are currently displaying a list of vehicles. */
    private boolean hasVehicles = false;
    private Context context;

    @Override
    public View createView(Object data, ViewGroup parent)
    {
        final OverlayElement element = (OverlayElement) data;
        station = (AbstractPoint) ((TextStyledElement) element).getPoint();
        final ErrorDefinition def = station.getDefinition();

        final String providerName = RentalStation.getProviderName(station.getStation().getProviderCode());
        // Only provider code 2 enables both the rent button and the vehicle list; every other code
        // hides them.
        final boolean flinkster = station.getStation().getProviderCode() == 2;
        final boolean rental_available = flinkster;
        if (providerName != null)
        {
            // Tracking fires on every createView for a station whose provider code maps to a name,
            // before any view is built.
            AppConfig.getInstance().trackEvent("ThirdPartyAppURL" + "Schema", "Android", providerName, "URLSchema");
        }

        final boolean displayButton = def != null && rental_available;
        final boolean showVehicles = flinkster && station.getStation().getVehicles().size() > 0;

        // The layout is built on the first call and rebuilt only when the vehicle-list mode
        // differs from the last one; otherwise the existing views and adapter are reused. Example:
        // two code-2 stations with vehicles in a row share one layout, and a following code-2
        // station with no vehicles triggers a rebuild.
        if (headerView == null || hasVehicles != showVehicles)
        {
            hasVehicles = showVehicles;
            vehicles = new ArrayList<>(station.getStation().getVehicles().size());
            adapter = new BikeAdapter(context, vehicles);

            headerView = LayoutInflater.from(context).inflate(R.layout.mapsclient_bikestation, parent, false);
            final ListView list = (ListView) headerView.findViewById(R.id.list_vehicles);
            header = LayoutInflater.from(context).inflate(R.layout.header_mapsclient_bikestation, list, false);
            list.addHeaderView(header);
            list.setAdapter(adapter);
            rentButton = (TextView) header.findViewById(R.id.btn_rent);
            rentButton.setOnClickListener(this);
            infoText = (TextView) header.findViewById(R.id.tv_info);
            header.findViewById(R.id.btn_rent).setVisibility(View.GONE);
        }

        // Per-row icons and rent buttons are shown for every provider except code 2, the one whose
        // vehicles fill the list.
        adapter.setShowIcons(station.getStation().getProviderCode() != 2);
        adapter.setShowRentButtons(station.getStation().getProviderCode() != 2);

        // Cleared on every call so a station without a vehicle list shows no rows left over from a
        // previous station.
        vehicles.clear();

        if (showVehicles)
        {
            vehicles.addAll(station.getStation().getVehicles());
        }

        adapter.notifyDataSetChanged();

        // Overrides the GONE set when the header was inflated, so visibility is decided per
        // station.
        rentButton.setVisibility(displayButton ? View.VISIBLE : View.GONE);

        if (def != null)
        {
            String providerActionText =
                    ResourceLookup
                            .findStringResourceMin(context,
                                                   1,
                                                   new CharSequence[]{"bikestation_btn_rent", def.getName()});
            rentButton.setText(providerActionText);

            // The count is mapped to a plural key: 0 gives none, 1 gives one, anything else gives
            // more. Example: 5 selects the more template, which is then formatted with 5.
            int count = station.getStation().getVehicleCount();

            String countType;
            if (count == 0)
            {
                countType = "none";
            }
            else if (count == 1)
            {
                countType = "one";
            }
            else
            {
                countType = "more";
            }

            String infoTemplate = ResourceLookup
                                          .findStringResourceMin(context, 2,
                                                                 new CharSequence[]{"bikestation_vehicle_count",
                                                                                    countType, def.getName()});

            String info = infoTemplate;

            // Without a matching template the info text is set to null rather than formatted.
            if (infoTemplate != null)
            {
                info = String.format(infoTemplate, count);
            }

            infoText.setText(info);
        }

        return headerView;
    }

    @Override
    public int getViewHeight()
    {
        // Reports zero while the vehicle list is shown or before any view exists; only the plain
        // header case reports the header's measured height.
        return hasVehicles || header == null ? 0 : header.getHeight();
    }

    /**
     * Only stations of providers 1 and 2 (StadtRAD, nextbike) are accepted. Data that is not an OverlayElement throws
     * ClassCastException.
     */
    @Override
    public boolean canHandle(Object data)
    {
        OverlayElement item = (OverlayElement) data;

        if (item instanceof TextStyledElement)
        {
            TextStyledElement element = (TextStyledElement) item;

            if (element.getPoint() instanceof BikeVehicle)
            {
                final int providerCode = ((BikeVehicle) element.getPoint()).getProviderCode();

                if (providerCode == 1 || providerCode == 2)
                {
                    return true;
                }
            }
        }

        return false;
    }

    public BikeStationPresenter(Context context, SurroundingController controller)
    {
        super(context, controller);
        // Kept for inflation and resource lookups in createView and for launching links in
        // onClick.
        this.context = context;
    }

    @Override
    public void onClick(View view)
    {
        // Clicks from other views are ignored, and the rent button exists only once a layout has
        // been inflated.
        if (rentButton != null && view == rentButton)
        {
            ErrorDefinition def = station.getDefinition();

            if (def != null)
            {
                // Every action of the definition is launched in list order, not just the first
                // one.
                for (ExternalAppLink link : def.getActions())
                {
                    station.getStation().getStationId();
                    link.launchOrPrompt(context);
                }
            }
        }

    }
}
