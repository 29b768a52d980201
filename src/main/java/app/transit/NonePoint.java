/*
 * Null-object point with kind and category -1, no tags and isPresent false, equal only to itself.
 * Its CREATOR always returns the shared TransitPoint.NONE, so reading one from a parcel yields
 * that same instance.
 */
package app.transit;

import android.os.Parcelable;

import java.util.List;

final class NonePoint extends TransitPoint
{
  public static final Parcelable.Creator<TransitPoint> CREATOR = new TransitPointCreator();

  @Override
  public final int getKind()
  {
    return -1;
  }

  @Override
  public final int getCategory()
  {
    return -1;
  }

  @Override
  public final List<String> getTags()
  {
    return null;
  }

  // Presence

  @Override
  public final boolean isPresent()
  {
    return false;
  }


  @Override
  public final int describeContents()
  {
    return 0;
  }

  @Override
  public final boolean equals(Object o)
  {
    return o == this;
  }

  @Override
  public final int hashCode()
  {
    // A constant hash is consistent with identity-only equals.
    return 0;
  }
}
