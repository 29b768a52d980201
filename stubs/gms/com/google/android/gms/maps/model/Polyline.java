// Stand-in for Google Play services' Polyline: a line on the map; it keeps its points, and remove() takes it
// off the map that added it. Equality is identity, one object per line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
	private final Collection<Polyline> owner;
	private final List<LatLng> points;

	/** Made by the map from the options; owner is the map's line list. */
	public Polyline(PolylineOptions options, Collection<Polyline> owner) {
		this.owner = owner;
		points = new ArrayList<>(options.getPoints());
	}

	public void remove() {
		owner.remove(this);
	}

	public List<LatLng> getPoints() {
		return new ArrayList<>(points);
	}
}
