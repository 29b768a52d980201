/*
 * Abstract styled group that stores marker anchor coordinates, defaulting to 0.5 and 1.0, on top
 * of ElementGroup's flags and children. Parceling writes the anchors after the group's fields, and
 * the Parcel constructor reads them back in that order.
 */
package app.transit;

import android.os.Parcel;

public abstract class StyledElementBase extends ElementGroup implements StyledElement {

    public StyledElementBase(boolean withLoc, boolean persistent) {
        super(withLoc, persistent);
    }

    @Override
    public final float getAnchorX() {
        return this.anchorX;
    }

    @Override
    public final float getAnchorY() {
        return this.anchorY;
    }

    /**
     * Restores the same defaults the field initializers set.
     */
    public final void reset() {
        this.anchorX = 0.5f;
        this.anchorY = 1.0f;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(this.anchorX);
        out.writeFloat(this.anchorY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StyledElementBase(Parcel parcel) {
        super(parcel);
        this.anchorX = parcel.readFloat();
        this.anchorY = parcel.readFloat();
    }

    private float anchorX = 0.5f;

    private float anchorY = 1.0f;

}
