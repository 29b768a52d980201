/*
 * Applies a place chosen from the near-station picker to the row and submits the row.
 */
package app.transit;

final class StationPickerRow extends PlacePickListener {

    private NearStationRow row;

    StationPickerRow(NearStationRow row) {
        this.row = row;
    }

    @Override
    protected final void onPlaceSelected(AbstractPoint place) {
        this.row.setPlace(place);
        this.row.submit();
    }

}
