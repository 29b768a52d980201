/*
 * Render state for SVG drawables whose identity is only the SVG text: equals, hashCode and copy
 * all consider xml alone, so two states with equal markup are interchangeable.
 */
package app.transit;

import android.graphics.drawable.Drawable;

final class SvgState extends RenderState<Drawable> {
    String xml = null;

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof SvgState)) {
            return false;
        }
        SvgState rhs = (SvgState)o;

        if (!Equality.equal(xml, rhs.xml)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + (xml == null ? 0 : xml.hashCode());
        return result;
    }

    @Override
    public final RenderState<Drawable> copy() {
        SvgState result = new SvgState();
        result.xml = xml;
        return result;
    }
}
