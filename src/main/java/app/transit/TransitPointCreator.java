/*
 * Parcel creator that ignores the parcel contents and always returns the shared TransitPoint.NONE;
 * newArray returns an empty array of the requested size.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class TransitPointCreator implements Parcelable.Creator<TransitPoint>
{
  @Override
  public final TransitPoint[] newArray(int size)
  {
    return new TransitPoint[size];
  }

  @Override
  public final TransitPoint createFromParcel(Parcel source)
  {
    return TransitPoint.NONE;
  }
}
