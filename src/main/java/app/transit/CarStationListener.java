/*
 * Receives booking-button and vehicle-row taps from CarStationRenderer's station popup.
 */
package app.transit;

public interface CarStationListener {
    void onBookingClick(MultiBrandVehicle station);

    void onVehicleClick(MultiBrandVehicle station, TransitPoint vehicle);
}
