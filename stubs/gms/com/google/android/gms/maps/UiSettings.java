// Stand-in for Google Play services' UiSettings: which gestures and controls the map offers; here ignored, as the map takes no gestures.
package com.google.android.gms.maps;

public final class UiSettings {
	UiSettings() {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
