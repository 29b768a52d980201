/*
 * Holds the icon and text views of one bike row and handles its rent button. A tap shows a
 * yes/cancel dialog whose message comes from a provider-specific string resource. Confirming hands
 * the row's bike to RentConfirmListener, which calls BikeAdapter.rentBike. The adapter updates
 * position on every bind, so a tap refers to the item the row currently shows.
 */
package app.transit;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Recycle a row view for the bike adapter.
 *
 * @see BikeAdapter#getView(int, View, android.view.ViewGroup)
 */
public final class BikeViewHolder implements View.OnClickListener {
    private BikeAdapter adapter;

    final ImageView iconView;
    final TextView contentText;


    int position;

    public BikeViewHolder(BikeAdapter adapter, View view) {
        this.adapter = adapter;
        this.iconView = (ImageView) view.findViewById(R.id.img_icon);
        this.contentText = (TextView) view.findViewById(R.id.tv_content);
        // Layouts without a rent button skip this step. Otherwise the button's visibility follows
        // the adapter's showRentButtons at the moment this holder is created.
        final View rentButton = view.findViewById(R.id.btn_rent);
        if (rentButton != null) {
            rentButton.setVisibility((adapter.showRentButtons) ? View.VISIBLE : View.GONE);
            rentButton.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btn_rent) {
            final BikeAdapter adapter = this.adapter;
            final StadtradVehicle item = (StadtradVehicle) adapter.getItem(position);
            final ErrorDefinition provider = item.getProvider();
            AlertDialog.Builder builder = (new AlertDialog.Builder(adapter.getContext()))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.yes, new RentConfirmListener(adapter, item));
            // Null when there is no provider, unlike the empty string the adapter passes for the
            // row text.
            final String providerName = (provider != null) ? provider.getName() : null;
            final int id = ResourceLookup.findResourceIdMin(adapter.getContext(), "string", 1, "bikestation_rent_msg", providerName);
            builder.setMessage(adapter.getContext().getString(id, item.getName()));
            builder.show();
        }
    }
}
