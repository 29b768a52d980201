/*
 * Hosts the Google map for the surroundings screen and builds its controllers only once the map is
 * ready. onCreateView inflates the layout and requests the map, and onMapReady creates the
 * SurroundingMapController and the GoogleMapController and links them. Because the controllers
 * appear late, saved state, options results and the menu are held back and applied in onMapReady.
 * Lifecycle calls are forwarded to the MapView, and a granted fine location permission recreates
 * the view so the location layer can be enabled.
 */
package app.transit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class SurroundingMapFragment extends BaseFragment implements OnMapReadyCallback, ItemFilter {
	/**
	 * Saved-state key marking that controller state was written; only a bundle carrying it is kept
	 * for restoring.
	 */
	private static final String STATE_KEY = SurroundingMapFragment.class.getName() + ".havestate";
	private MapView mapView;
	private View rootView = null;
	private GoogleMapController mapController;
	private SurroundingController controller;
	/**
	 * Options result that arrived before the controller existed; it is applied and cleared in
	 * onMapReady.
	 */
	private FilterState pendingOptions = null;
	/**
	 * Set when the menu was built, possibly before a controller could add its items; onMapReady
	 * then invalidates the menu once.
	 */
	private boolean menuCreated = false;
	/**
	 * Saved bundle waiting for onMapReady; it is also copied into each new saved state until it is
	 * consumed.
	 */
	private Bundle savedState;
	private Bundle savedMapState;
	public SurroundingMapFragment() {}
	public SurroundingMapFragment(SurroundingSettings settings) {
		Bundle bdl = new Bundle();
		bdl.putParcelable("surroundingSettings", settings);
		setArguments(bdl);
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null && savedInstanceState.getBoolean(STATE_KEY, false)) {
			savedState = savedInstanceState;
		}
		// Request code 4444 is matched in onRequestPermissionsResult.
		PermissionHelper.checkLocationPermission(this, 4444);
		initMap();
	}
	private void initMap() {
		setHasOptionsMenu(true);
		
		MapsInitializer.initialize(getActivity());
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = rootView;
		// The existing view is reused when DepartureText.removeViews accepts it; otherwise the old
		// controllers are dropped and a new map view is created.
		if(root != null && DepartureText.removeViews(root)) {
			return root;
		}
		controller = null;
		mapController = null;
		root = inflater.inflate(R.layout.fragment_surrounding_googlemaps, container, false);
		mapView = (MapView) root.findViewById(R.id.google_mapview);
		// Map state comes from the nested MAPSTATE bundle that onSaveInstanceState writes.
		mapView.onCreate(savedInstanceState != null? savedInstanceState.getBundle("MAPSTATE"): savedMapState);
		// getMapAsync ends in onMapReady, where the controllers are built.
		mapView.getMapAsync(this);
		return rootView = root;
	}

	@Override
	public final void onStart() {
		super.onStart();
		// A nonzero request code lets checkPlayServices show its error dialog when services are
		// missing, need an update or are disabled.
		MapsHelper.checkPlayServices(getActivity(), 32);
	}

	@Override
	public final void onResume() {
		super.onResume();
		mapView.onResume();
		getCallback().addFilter(this);
		getActivity().invalidateOptionsMenu();

		// controller stays null until the map is ready, so layers are resumed only after that.
		SurroundingController c = controller;
		if(c != null) {
			c.resumeLayers();
		}
	}
	
	@Override
	public final void onPause() {
		mapView.onPause();
		SurroundingController c = controller;
		if(c != null) {
			c.pauseLayers();
		}
		getCallback().removeFilter(this);
		super.onPause();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		Bundle ss = savedState;
		if(ss != null) {
			// A state not yet consumed is copied first, so it survives a save that happens before
			// the map is ready.
			outState.putAll(ss);
		}
		
		if(mapView != null) {
			Bundle mbundle = new Bundle();
			mapView.onSaveInstanceState(mbundle);
			outState.putBundle("MAPSTATE", mbundle);
		}

		SurroundingController c = controller;
		if(c != null) {
			// The flag is written only together with controller state, so onCreate keeps only
			// bundles that hold it.
			outState.putBoolean(STATE_KEY, true);
			c.saveState(outState);
			mapController.saveState(outState);
		}
	}

	@Override
	public final void onDestroyView() {
		MapView mv = mapView;
		if(mv != null) {
			GoogleMapController gmc = mapController;
			if(gmc != null) {
				GoogleMap mapInstance = gmc.getMap();
				// Clears the camera, marker, click and long-click listeners that GoogleMapController set to itself, so
				// the map stops calling the old controller.
				mapInstance.setOnMapClickListener(null);
				mapInstance.setOnMarkerClickListener(null);
				mapInstance.setOnMapLongClickListener(null);
				mapInstance.setOnCameraChangeListener(null);
			}
			mv.onDestroy();
			mv.setOnClickListener(null);
			mv.setOnTouchListener(null);
			mapView = null;
		}
		rootView = null;
		super.onDestroyView();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menuCreated = true;
		SurroundingController c = controller;
		if(c != null) {
			c.onCreateOptionsMenu(menu, inflater);
		}
	}
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		SurroundingController c = controller;
		return (c != null && c.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the code openOptions sets on the options fragment.
		if(requestCode == 1) {
			if(resultCode == Activity.RESULT_OK) {
				FilterState result = data.getParcelableExtra(SurroundingOptionsFragment.OPTIONS_KEY);
				SurroundingController c = controller;
				if(c != null) {
					c.getMapState().setMapState(result);
				}
				else {
					// Held until onMapReady builds the controller.
					pendingOptions = result;
				}
			}
		}
	}
	@Override
	public final CharSequence getDefaultSubtitle() {
		return getString(R.string.title_fragment_surrounding);
	}
	
	// Called once the map is ready
	@Override
	public final void onMapReady(GoogleMap mapInstance) {
		View root = rootView;
		// The menu may have been built while controller was null; invalidating it lets the new
		// controller add its items.
		if(menuCreated) {
			menuCreated = false;
			getActivity().invalidateOptionsMenu();
		}
		Bundle ss = savedState;
		SurroundingController ctrl = new SurroundingMapController(this, getActivity(), getArguments(), root, ss);
		GoogleMapController mapCtrl = new GoogleMapController(getActivity(), mapInstance, root);
		if(ss != null) {
			// Saved state is used once: after restoring, it is dropped so later saves don't copy
			// it again.
			mapCtrl.restoreState(ss);
			savedState = null;
		}
		TextView vInfo = (TextView) root.findViewById(R.id.tv_info_overlay);
		ctrl.addListener(new ZoomHintPresenter(ctrl, vInfo));
		ctrl.setController(mapCtrl);
		mapController = mapCtrl;
		controller = ctrl;
		FilterState p = pendingOptions;
		if(p != null) {
			ctrl.getMapState().setMapState(p);
			pendingOptions = null;
		}
		// Runs last, after the controller, the map controller and any pending options are in
		// place.
		ctrl.updateMapView();
	}
	
	public final void openOptions() {
		SurroundingOptionsFragment options = SurroundingOptionsFragment.newInstance(controller.getMapState());
		options.setTargetFragment(this, 1);
		startFragment(options);
	}
	@Override
	public final boolean onSelected(int index) {
		SurroundingController c = controller;
		// True only when a controller exists and it collapsed an open drawer.
		return c != null && c.collapseDrawerIfOpen();
	}
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 4444) {
			boolean refresh = false;
			String permission;
			int result;
			for(int i = 0; i < permissions.length; i++) {
				permission = permissions[i];
				result = grantResults[i];
				// A single granted fine location entry is enough to trigger the refresh.
				if(permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result == PackageManager.PERMISSION_GRANTED) {
					refresh = true;
					break;
				}
			}
			if(refresh) {
				// Recreate the view so that the location layer gets enabled
				initMap();
				// Clearing rootView stops onCreateView from reusing the old view, so detach and
				// attach inflate a new map, whose controller can then enable the location layer.
				rootView = null;
				getFragmentManager().beginTransaction().detach(this).attach(this).commit();
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
