/*
 * Holds the settings for a text span image, comparing and hashing all seven fields so that two
 * states with identical settings are equal, while copy makes an independent snapshot of them.
 */
package app.transit;

import android.text.style.ImageSpan;

final class TextSpanState extends RenderState<ImageSpan> {
    String text;
    int backgroundColor;
    int textAppearance;
    float textSize;
    int textColor;
    int paddingHorizontal;
    int paddingVertical;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof TextSpanState)) {
            return false;
        }
        TextSpanState rhs = (TextSpanState)o;
        if (!Equality.equal(text, rhs.text))
            return false;
        if (backgroundColor != rhs.backgroundColor) {
            return false;
        }
        if (textAppearance != rhs.textAppearance) {
            return false;
        }
        if (textSize != rhs.textSize) {
            return false;
        }
        if (textColor != rhs.textColor) {
            return false;
        }
        if (paddingHorizontal != rhs.paddingHorizontal) {
            return false;
        }
        if (paddingVertical != rhs.paddingVertical) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + (text == null ? 0 : text.hashCode());
        result = 31 * result + backgroundColor;
        result = 31 * result + textAppearance;
        // The float size enters the hash through its bit pattern, so 12f and 12.5f give different
        // contributions.
        result = 31 * result + Float.floatToIntBits(textSize);
        result = 31 * result + textColor;
        result = 31 * result + paddingHorizontal;
        result = 31 * result + paddingVertical;
        return result;
    }

    @Override
    public final RenderState<ImageSpan> copy() {
        // Every field is a primitive or an immutable String, so this field-by-field copy is
        // unaffected by later edits to the original.
        TextSpanState result = new TextSpanState();
        result.text = text;
        result.backgroundColor = backgroundColor;
        result.textAppearance = textAppearance;
        result.textSize = textSize;
        result.textColor = textColor;
        result.paddingHorizontal = paddingHorizontal;
        result.paddingVertical = paddingVertical;
        return result;
    }
}
