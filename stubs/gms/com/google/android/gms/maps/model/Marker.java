// Stand-in for Google Play services' Marker: a marker on the map; it keeps its position (image and anchor are not drawn), and remove()
// takes it off the map that added it. Equality is identity, one object per marker.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
	private final Collection<Marker> owner;
	private LatLng position;

	/** Made by the map from the options; owner is the map's marker list. */
	public Marker(MarkerOptions options, Collection<Marker> owner) {
		this.owner = owner;
		position = options.getPosition();
	}

	public void remove() {
		owner.remove(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setIcon(BitmapDescriptor icon) {
	}

	public void setAnchor(float u, float v) {
	}
}
