/*
 * Page action that opens a surroundings map fragment, built from the given settings, once it is
 * attached.
 */
package app.transit;

final class SurroundingMapPage extends AbstractKmAction {
	private SurroundingSettings settings;
	SurroundingMapPage(SurroundingSettings settings) {
		this.settings = settings;
	}
	@Override
	protected final void onAttached() {
		resolveCode(new SurroundingMapFragment(settings));
	}
}
