/*
 * Background task that loads platforms near a location and fills in their stop names off the main
 * thread, then completes the owning NearStationRow on the main thread. The outcome depends on the
 * count: none shows an information dialog, exactly one is set on the row and submitted, and
 * several are offered in a picker dialog whose choice StationPickerRow submits.
 */
package app.transit;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.ArrayList;
import java.util.List;

final class NearStationSearchTask extends NearbyStationsTask {

        private NearStationRow station;

        NearStationSearchTask(NearStationRow station) {
            super();
            this.station = station;
        }

        @Override
        protected final List<Platform> doInBackground(Location... param) {
            return loadNearbyStations(param);
        }

        @Override
        protected final void onPostExecute(List<Platform> stations) {
            // Ignores results from a task the row has since replaced or cleared, so only the
            // latest search updates the row.
            if(this == this.station.searchTask) {
                // Ends the row's locating state, which also clears searchTask, before any dialog
                // is shown or the row is submitted.
                this.station.cancelLocating();

                int count;
                // stations must not be null here; an empty list shows a cancelable dialog with
                // only an OK button that dismisses it.
                if((count = stations.size()) == 0) {
                    // No stations found?
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.station.getContext());
                    builder.setMessage(R.string.StationMonitor_noNearStations);
                    builder.setNeutralButton(R.string.ok, null);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.StationMonitor_noNearStations_title);
                    builder.create().show();
                } else if(count == 1)
                    // Exactly one station found
                    // So show result directly
                    {
                        this.station.setPlace(stations.get(0));
                        this.station.submit();
                    }
                else
                    // Let the user pick one of the stations found
                    {
                        NearStationRow row = this.station;
                        // The platforms are copied into lists of AbstractPoint for the adapter.
                        ArrayList<AbstractPoint> found = new ArrayList<AbstractPoint>(stations);
                        Context context = row.getContext();
                        ArrayList items = new ArrayList<AbstractPoint>(found);
                        StationPickerRow picker = new StationPickerRow(row);
                        PointAdapter adapter = new PointAdapter(context, items);
                        adapter.setLoader(FilterCallback.getDefault());
                        // Gives the picker the adapter whose items the dialog lists.
                        picker.adapter = adapter;
                        new AlertDialog.Builder(context).setTitle(R.string.Request_response_verified_station)
                                .setAdapter(adapter, picker).show();
                    }
            }
        }

        @Override
        protected final List<Platform> loadNearbyStations(Location... params) {
            List<Platform> points = super.loadNearbyStations(params);

            // This runs inside doInBackground, so loading stop names does not block the main
            // thread.
            for(int i = 0; i < points.size(); i++) {
                points.get(i).ensureStopNames();
            }
            return points;
        }
    }
