/*
 * Recreates AugmentedMarker objects from a Parcel through the marker's Parcel constructor, and
 * allocates arrays of them for the Parcelable framework.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.os.Parcel;
import android.os.Parcelable;

final class AugmentedMarkerCreator implements Parcelable.Creator<AugmentedMarker> {

	                                 @Override
	public final AugmentedMarker createFromParcel(Parcel in) {
		                return new AugmentedMarker(in);
		        }

	                                @Override
	public final AugmentedMarker[] newArray(int size) {
		                return new AugmentedMarker[size];
		        }

}
