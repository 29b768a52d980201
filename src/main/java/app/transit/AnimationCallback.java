/*
 * Clears the controller's cameraMoving flag when an animated camera move finishes or is cancelled,
 * so later camera changes count as user moves.
 */
package app.transit;

import com.google.android.gms.maps.GoogleMap;

final class AnimationCallback implements GoogleMap.CancelableCallback {
	private GoogleMapController controller;
	
	AnimationCallback(GoogleMapController controller) {
		this.controller = controller;
	}
	@Override
	public final void onFinish() {
		controller.cameraMoving = false;
	}
	@Override
	public final void onCancel() {
		controller.cameraMoving = false;
	}
}
