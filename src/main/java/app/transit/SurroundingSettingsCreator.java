/*
 * Parcelable creator for SurroundingSettings: it rebuilds instances through the parcel
 * constructor, which reads fields in writeToParcel's order, and allocates typed arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class SurroundingSettingsCreator implements Parcelable.Creator
{
    @Override
    public SurroundingSettings[] newArray(int size)
    {
        return new SurroundingSettings[size];
    }

    @Override
    public SurroundingSettings createFromParcel(Parcel parcel)
    {
        return new SurroundingSettings(parcel);
    }
}
