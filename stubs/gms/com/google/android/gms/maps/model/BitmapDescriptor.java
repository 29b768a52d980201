// Stand-in for Google Play services' BitmapDescriptor: the image a marker shows; nothing is drawn, so it keeps none.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
