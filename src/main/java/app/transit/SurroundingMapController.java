/*
 * Ties the generic surroundings controller to its fragment: request names become the fragment
 * title, and initialization opens the options screen.
 */
package app.transit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

final class SurroundingMapController extends SurroundingController {
	private SurroundingMapFragment fragment;
	
	SurroundingMapController(SurroundingMapFragment fragment,
		Activity context, Bundle settings, View container, Bundle savedInstanceState)
	{
		super(context, settings, container, savedInstanceState);
		this.fragment = fragment;
		// the base constructor names the request before this field is set
		if (getSettings().getQuery() != null) setRequestName(getSettings().getQuery());
	}
	
	@Override
	protected final void setRequestName(String requestName) {
		if (fragment != null) fragment.setTitle(requestName);
	}
	@Override
	public final void onInitialize() {
		// Opens the options screen with request code 1; the fragment applies its result to the map
		// state.
		fragment.openOptions();
	}
}
