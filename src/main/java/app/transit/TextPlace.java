/*
 * Point described only by free text: a name with an optional address and location, each passed to
 * AbstractPoint with a null first argument. The display name is the plain name.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class TextPlace extends AbstractPoint {
    public static final Parcelable.Creator<TextPlace> CREATOR;

    static {
        CREATOR = new TextPlaceCreator();
    }

    public TextPlace() {
        this(null, null, null);
    }

    public TextPlace(String aName) {
        super(null, aName, null, null);
    }

    public TextPlace(String aName, String aAddress, GeoPoint aLocation) {
        super(null, aName, aAddress, aLocation);
    }

    public TextPlace(Parcel in) {
        super(in);
    }

    public final int describeContents() {
        return 0;
    }

    public final String getDisplayName() {
        return super.getName();
    }

    public final int getPlaceType() {
        return 4;
    }

    /**
     * Present only when the name holds at least one graphic character: null or "   " gives false,
     * while " A" gives true.
     */
    public final boolean isPresent() {
        String name = super.getName();
        return name != null && TextUtils.isGraphic(name);
    }
}
