/*
 * Base for icon items that stores the anchor point, defaulting to 0.5 horizontally and 1
 * vertically. It appends both values after MapItem's parcel data.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.items;

import android.os.Parcel;

public abstract class IconMapItem extends MapItem implements IIconMapItem {
    private float anchorX = 0.5F;
    private float anchorY = 1;
    
    public IconMapItem(boolean location, boolean persistent) {
        super(location, persistent);
    }

    /**
     * Restores the defaults; the anchors change only through this method and the Parcel
     * constructor.
     */
    public final void resetAnchor() {
        anchorX = 0.5F;
        anchorY = 1;
    }
    
    @Override
    public final float getAnchorX() {
        return anchorX;
    }

    @Override
    public final float getAnchorY() {
        return anchorY;
    }
    
    // PARCELABLE

    public IconMapItem(Parcel in) {
        super(in);
        // Read after the superclass data, in the same order writeToParcel writes them.
        this.anchorX = in.readFloat();
        this.anchorY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.anchorX);
        dest.writeFloat(this.anchorY);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
