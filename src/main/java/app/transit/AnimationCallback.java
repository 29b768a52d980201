package app.transit;

/**
 * Both outcomes clear cameraMoving, so the next camera change counts as a user move.
 */
final class AnimationCallback implements com.google.android.gms.maps.d {
	private GoogleMapController controller;
	
	AnimationCallback(GoogleMapController controller) {
		this.controller = controller;
	}
	@Override
	public final void a() {
		controller.cameraMoving = false;
	}
	@Override
	public final void b() {
		controller.cameraMoving = false;
	}
}
