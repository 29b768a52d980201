/*
 * Describes a transport icon to render: colors, alpha, stroke width, padding, an image URI, and
 * either a numeric type id or a list of transport type names. equals and hashCode compare floats
 * in truncated thousandths and use the name list only when typeId is 0, and copy follows the same
 * rule.
 */
package app.transit;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

final class TransportIconState extends RenderState<Drawable> {

    Uri imageUri;
    int backgroundColor;
    int foregroundColor;
    float alpha;
    float strokeWidth;
    int padding;

    /**
     * A nonzero id identifies the type by itself; 0 means transportTypes decides instead.
     */
    int typeId;

    List<String> transportTypes;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TransportIconState)) {
            return false;
        }
        TransportIconState rhs = (TransportIconState)o;

        if (backgroundColor != rhs.backgroundColor)
            return false;
        if (foregroundColor != rhs.foregroundColor)
            return false;
        // Floats are compared in whole thousandths, as hashCode scales them, so rounding noise in
        // alpha or strokeWidth within the same thousandth does not make two states differ.
        if ((int)(alpha * 1000) != (int)(rhs.alpha * 1000))
            return false;
        if ((int)(strokeWidth * 1000) != (int)(rhs.strokeWidth * 1000))
            return false;
        if (padding != rhs.padding)
            return false;
        if (!Equality.equal(imageUri, rhs.imageUri))
            return false;
        if (typeId != rhs.typeId)
            return false;
        if (typeId == 0 && !Equality.equal(transportTypes, rhs.transportTypes))
            return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + backgroundColor;
        result = 31 * result + foregroundColor;
        // The cast truncates toward zero: alpha 0.9999 contributes 999, and 0.2504 and 0.2509 both
        // contribute 250.
        result = 31 * result + (int)(alpha * 1000);
        result = 31 * result + (int)(strokeWidth * 1000);
        result = 31 * result + padding;
        result = 31 * result + (imageUri == null ? 0 : imageUri.hashCode());
        // Mirrors equals: the id when set, otherwise the list's hash.
        result = 31 * result + (typeId != 0 ? typeId : (transportTypes == null ? 0 : transportTypes.hashCode()));
        return result;
    }

    /**
     * The padding between split icons follows the inset: half of it.
     */
    final void updateStrokeWidth() {
        // Keeps strokeWidth at half of alpha, e.g. alpha 0.4 gives 0.2; call it after changing
        // alpha so equals and hashCode see the matching value.
        strokeWidth = alpha * 0.5f;
    }

    @Override
    public final RenderState<Drawable> copy() {
        TransportIconState result = new TransportIconState();
        result.backgroundColor = backgroundColor;
        result.foregroundColor = foregroundColor;
        result.alpha = alpha;
        result.strokeWidth = strokeWidth;
        result.padding = padding;
        result.imageUri = imageUri;
        result.typeId = typeId;
        // The list is copied so later changes to this state's list do not reach the copy; with a
        // nonzero typeId the copy leaves it null, which equals ignores.
        if (typeId == 0 && transportTypes != null) {
            result.transportTypes = new ArrayList<String>(transportTypes);
        }
        return result;
    }
}
