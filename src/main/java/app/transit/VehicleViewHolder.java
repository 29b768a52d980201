/*
 * Caches the left text, right text and booking button of one vehicle row, so VehicleListAdapter
 * looks them up once per inflated row rather than on every bind.
 */
package app.transit;

import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class VehicleViewHolder {
    public final TextView leftText;
    public final TextView rightText;
    public final View bookingButton;

    private VehicleListAdapter adapter;

    public VehicleViewHolder(VehicleListAdapter adapter, View view) {
        this.adapter = adapter;
        this.leftText = (TextView) view.findViewById(R.id.tv_left);
        this.rightText = (TextView) view.findViewById(R.id.tv_right);
        this.bookingButton = view.findViewById(R.id.btn_booking);
    }
}
