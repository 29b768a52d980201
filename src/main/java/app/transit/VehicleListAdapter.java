/*
 * Binds the vehicles of a car station popup to rows. getView recycles a row with its
 * VehicleViewHolder, sets the booking button from showButtons and, for CantamenVehicle items,
 * fills two styled texts. The left text is the car model plus a grey, small category line. The
 * right text is the license plate plus a grey fuel type line, with each label looked up from
 * string resources. Other vehicle types show only the booking button, and one
 * SpannableStringBuilder field is reused through TextSpans.toEmptyBuilder for each text.
 */
package app.transit;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public final class VehicleListAdapter extends ArrayAdapter<TransitPoint> {
    private static final String TAG = VehicleViewHolder.class.getSimpleName();

    private final int rowLayout;

    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * Set by CarStationRenderer before notifyDataSetChanged; it applies to every row on the next
     * bind.
     */
    private boolean showButtons = false;


    public VehicleListAdapter(Context context, List<TransitPoint> items) {
        super(context, 0, items);
        this.rowLayout = R.layout.row_km_vehicle;
    }


    public final void setShowButtons(boolean showButtons) {
        this.showButtons = showButtons;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final Object tag = (convertView == null) ? null : convertView.getTag();
        final VehicleViewHolder holder;
        if (!(tag instanceof VehicleViewHolder)) {
            convertView = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
            holder = new VehicleViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (VehicleViewHolder) tag;
        }

        final TransitPoint transitPoint = getItem(position);
        holder.bookingButton.setVisibility((showButtons) ? View.VISIBLE : View.GONE);

        if (transitPoint instanceof CantamenVehicle) {
            holder.leftText.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.VISIBLE);
            final CantamenVehicle vehicle = (CantamenVehicle) transitPoint;
            final SpannableStringBuilder text = TextSpans.toEmptyBuilder(builder);

            text.append(vehicle.getCarModel());

            CharSequence infoString;

            infoString = lookupText("km_cantamen_category", vehicle.getCarCategory());
            // The category line is added only when isGraphic accepts the label, so a missing
            // resource adds no extra line.
            if (StringUtils.isGraphic(infoString)) {
                text.append("\n");
                final int start = text.length();
                text.append(infoString);
                final int end = text.length();
                TextSpans.applyGreySmall(text, start, end);
            }
            holder.leftText.setText(text);
            TextSpans.toEmptyBuilder(text);

            if (StringUtils.isGraphic(vehicle.getLicensePlate())) {
                text.append(vehicle.getLicensePlate());
            }

            infoString = lookupText("km_carsharing_fueltype", vehicle.getFuelType());
            if (StringUtils.isGraphic(infoString)) {
                // A newline is inserted only after a plate, so the fuel line never begins the text
                // with a blank line.
                if (text.length() > 0) {
                    text.append("\n");
                }
                final int start = text.length();
                text.append(infoString);
                final int end = text.length();
                TextSpans.applyGreySmall(text, start, end);
            }

            // With neither plate nor fuel label, the right text is cleared and hidden.
            if (text.length() > 0) {
                holder.rightText.setText(text);
            } else {
                holder.rightText.setText(null);
                holder.rightText.setVisibility(View.GONE);
            }
        } else {
            holder.leftText.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Returns null for a null item, or when findResourceId finds no resource (id 0) for the
     * category and item. Otherwise it returns the resource text with its styling.
     */
    private CharSequence lookupText(final String category, final String item) {
        if (item == null) {
            return null;
        }

        final int identifier = ResourceLookup.findResourceId(getContext(), "string", category, item);

        if (identifier != 0) {
            return getContext().getText(identifier);
        } else {
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }
}
