/*
 * Positive-button handler of the bike rent dialog; on confirm it calls BikeAdapter.rentBike with
 * the bike captured when the dialog was built.
 */
package app.transit;

import android.content.DialogInterface;

final class RentConfirmListener implements DialogInterface.OnClickListener {
    private BikeAdapter adapter;
    private StadtradVehicle bike;

    RentConfirmListener(BikeAdapter adapter, StadtradVehicle bike) {
        this.adapter = adapter;
        this.bike = bike;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        adapter.rentBike(bike);
    }
}
