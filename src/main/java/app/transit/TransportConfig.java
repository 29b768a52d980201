/*
 * Holds constants shared by all configurations and lazily builds a comparator over a fixed list of
 * transport type names, while subclasses supply the app name.
 */
package app.transit;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines properties and methods to be implemented by each specific configuration.
 */
public abstract class TransportConfig {

    public static final String[] RESOURCE_HOSTS = {"resources.transit-vendor.example"};
    /**
     * Hosts the resource manifest and files are fetched from. The system property
     * "transit.resource.hosts" (comma-separated, e.g. "127.0.0.1:8443") replaces RESOURCE_HOSTS
     * for a run.
     */
    public static final String[] HOSTS = System.getProperty("transit.resource.hosts") == null
            ? RESOURCE_HOSTS : System.getProperty("transit.resource.hosts").split(",");
    public static final String[] ALT_HOSTS = null;
    /**
     * Both settings are copied from BuildSettings when the class initializes.
     */
    public static final String PRIMARY_SETTING = BuildSettings.PRIMARY_VALUE;
    public static final String SECONDARY_SETTING = BuildSettings.SECONDARY_VALUE;

    private List<String> transportTypes;
    private OrderComparator transportFilter = null;

    /**
     * Builds the type list and the OrderComparator on the first call and returns the same instance
     * afterwards; the list runs from rail types through tram and water transport to bus types.
     */
    public final OrderComparator getTransportFilter() {
        if (transportFilter == null) {
            // transportTypes is only assigned here, so it is null exactly when the list has not
            // been built.
            if (transportTypes == null) {
                transportTypes = new ArrayList<String>();
                transportTypes.add("Bahn");
                transportTypes.add("R-Bahn");
                transportTypes.add("U-Bahn");
                transportTypes.add("S-Bahn");
                transportTypes.add("StadtBahn");
                transportTypes.add("Tram");
                transportTypes.add("Straßenbahn");
                transportTypes.add("AKN");
                transportTypes.add("Schiff");
                transportTypes.add("Faehre");
                transportTypes.add("EilBus");
                transportTypes.add("SchnellBus");
                transportTypes.add("RegionalBus");
                transportTypes.add("StadtBus");
                transportTypes.add("MetroBus");
                transportTypes.add("NachtBus");
                transportTypes.add("Bus");
            }
            transportFilter = new OrderComparator(transportTypes);
        }
        return transportFilter;
    }

    /**
     * Implemented in RegionalConfig, which returns a fixed name.
     */
    public abstract String getAppName();

}
