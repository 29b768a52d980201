/*
 * Location search row that starts a NearStationSearchTask on each location fix and keeps it in
 * searchTask. The task acts on its result only while it is still that field's value, so a newer
 * fix, or cancelLocating, which clears the field, makes older tasks drop their results.
 */
package app.transit;

import android.location.Location;
import android.os.AsyncTask;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public class NearStationRow extends LocationSearchRow {

    AsyncTask<Location, Integer, List<Platform>> searchTask;

    /**
     * Creates a row for searching a near station
     */
    public NearStationRow() {
        super(R.id.searchrow_station, 0, true);
    }

    @Override
    public final AbstractPoint createDefaultPlace() {
        return new Station(null, this.getText().toString(), null, null);
    }

    @Override
    public final boolean isUnresolved(AbstractPoint place) {
        return place == null || place instanceof Station && !place.isResolved();
    }

    @Override
    public final void cancelLocating() {
        this.searchTask = null;
        super.cancelLocating();
    }

    @Override
    public final void onLocation(Location location) {
        this.searchTask = new NearStationSearchTask(this).execute(location);
    }

}
