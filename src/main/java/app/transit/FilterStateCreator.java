/*
 * Parcelable creator for FilterState. createFromParcel delegates to the Parcel constructor, which
 * reads the count-then-pairs layout written by writeToParcel.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class FilterStateCreator implements Parcelable.Creator<FilterState> {
  
  @Override
  public final FilterState[] newArray (int size) {
    return new FilterState[size];
  }

  @Override
  public final FilterState createFromParcel (Parcel source) {
    return new FilterState(source);
  }

}
