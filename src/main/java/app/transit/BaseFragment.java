/*
 * Base full-screen fragment that replaces the fragment container and keeps its finished flag,
 * cache flags and title across recreation. finish pops the parent back stack at once when resumed,
 * and otherwise onResume does it later. Results from setResult go to the target fragment in
 * onPause. Children started through start or startFragment get this fragment as target when they
 * have none. getSubject creates a shared FilterCallback cache or takes one from up the target
 * chain, and onAttach requires an activity that provides a tab stack.
 */
package app.transit;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabStackProvider;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

public abstract class BaseFragment extends androidx.fragment.app.Fragment implements TitledDialog {
	private static final String logTag = BaseFragment.class.getSimpleName();
	
	private static final String finishedKey = BaseFragment.class.getName()+".FINISHED";
	private static final String autoCacheKey = BaseFragment.class.getName()+".AUTOCACHE";
	private static final String inheritCacheKey = BaseFragment.class.getName()+".INHERITCACHE";
	private static final String titleKey = BaseFragment.class.getName()+".TITLE";
	private ChoiceCallback callback;
	/**
	 * Resolved lazily by getSubject, and it may stay null.
	 */
	private FilterCallback<? super Object> subject = null;
	private boolean finished = false;
	private boolean autoCache = false;
	private boolean inheritCache = true;
	private Routable tabManager = null;
	private CharSequence title = null;
	private boolean pendingResult = false;
	private Intent resultIntent;
	private int resultCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The flags are restored before super.onCreate runs.
		if (savedInstanceState != null) {
			finished = savedInstanceState.getBoolean(finishedKey, false);
			autoCache = savedInstanceState.getBoolean(autoCacheKey, false);
			// The false default applies only if the key is missing. onSaveInstanceState always
			// writes it, so a restored fragment keeps its own value.
			inheritCache = savedInstanceState.getBoolean(inheritCacheKey, false);
			title = savedInstanceState.getCharSequence(titleKey);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(finishedKey, finished);
		outState.putBoolean(autoCacheKey, autoCache);
		outState.putBoolean(inheritCacheKey, inheritCache);
		outState.putCharSequence(titleKey, title);
	}
	
	@Override
	public final void onAttach(Context activity) {
		super.onAttach(activity);
		
		// The callback is attached before the tab-stack check, so it is set even when an exception
		// follows.
		attachCallback();
		
		// Throws RuntimeException when the activity is not a TabStackProvider or when its tab
		// stack is null.
		if (activity instanceof TabStackProvider) {
		  tabManager = ((TabStackProvider) activity).getTabStack();
		  if (tabManager == null) {
		    throw new RuntimeException("Tab manager not found.");
		  }
		} else {
      throw new RuntimeException("Activity is not a "+TabStackProvider.class.getSimpleName());			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A finish() made while isResumed() was false completes here. Because finished is saved, this also
		// happens after recreation.
		if (finished) {
			getParentFragmentManager().popBackStack();
		} else {
			 // Each resume sends DialogHelper.resolveTitle(this) to the callback, not the stored
			 // title field.
			 updateTitle(DialogHelper.resolveTitle(this));
		}
	}
	
	@Override
	public void onPause() {
		if (pendingResult) {
			// Delivered once per setResult, because pendingResult is cleared right after.
			deliverResult(resultCode, resultIntent);
			pendingResult = false;
		}

		super.onPause();
	}

	protected void attachCallback() {
		DialogHelper.attachCallback(this);
	}

	@Override
	public final void setCallback(ChoiceCallback callback) {
		this.callback = callback;
	}

	public final void deliverResult(int code, Intent data) {
		final androidx.fragment.app.Fragment target = getTargetFragment();
		if (target != null) {
			// With no target fragment, the result is dropped.
			target.onActivityResult(getTargetRequestCode(), code, data);
		}
	}
	
	public final void setResult(int resultCode, Intent data) {
		this.resultCode = resultCode;
		this.resultIntent = data;
		this.pendingResult = true;
	}

	public CharSequence getDefaultSubtitle() {
		return null;
	}
	
	public final void setTitle(CharSequence title) {
		this.title = title;
		if (isResumed()) {
			updateTitle(title);
		}
	}
	
  protected void updateTitle(CharSequence title) {
  	// A null title falls back to DialogHelper.resolveTitle. callback must have been set, or this
  	// throws NullPointerException.
  	callback.onTitleChanged(this, title == null ? DialogHelper.resolveTitle(this) : title);
	}

  @Override
	public final CharSequence getDefaultTitle() {
    return DialogHelper.resolveTitle(this);
	}

	@Override
	public final CharSequence getTitle() {
		// With no title set, this returns getDefaultSubtitle, which is null unless a subclass
		// overrides it.
		return title == null ? getDefaultSubtitle() : title;
	}

	protected final ChoiceCallback getCallback() {
		return callback;
	}
	
	@Override
	public final void show2(androidx.fragment.app.FragmentTransaction trans, String tag) {
		 trans.replace(R.id.fragment_container, this, tag);
	}

	public final boolean isFinished() {
		return finished;
	}
	
	public void finish() {
		finished = true;

		if (isResumed()) {
			// Pops the top entry of the parent back stack, whichever fragment that entry holds.
			getParentFragmentManager().popBackStack();
		}
	}
	
	public String getChildTag() {
		return getTag()+".child";
	}
	
	@Override
	public final int startFragment(androidx.fragment.app.Fragment fragment) {
		return start(fragment, getChildTag());
	}
	
	@Override
	public int start(androidx.fragment.app.Fragment fragment, String tag) {
    // Only a fragment with no target, while getParentFragment() is null, gets this fragment as target with request
    // code 32.
    if (fragment.getTargetFragment() == null && getParentFragment() == null) {
      fragment.setTargetFragment(this, 32);
		}
		return callback.start(fragment, tag);
	}
	
	public final int commitShowWithCode(final androidx.fragment.app.Fragment fragment, int requestCode) {
		// The target is set here, so start sees a non-null target and keeps requestCode instead of
		// using 32.
		fragment.setTargetFragment(this, requestCode);

		return startFragment(fragment);
	}

	public final androidx.fragment.app.Fragment findChild() {
		// Returns null when no child with getChildTag() is in the parent manager.
		return getParentFragmentManager().findFragmentByTag(getChildTag());
	}
	
	public final void enableInheritCache() {
		inheritCache = true;
	}
	
	public final void setSubject(FilterCallback<? super Object> cb) {
		subject = cb;
	}
	
	public final void notifySubject() {
		final FilterCallback<? super Object> subject = getSubject();

		if (subject != null) {
			subject.evictAll();
		}
	}
	
	public final FilterCallback<? super Object> getSubject() {
		// The order is: the existing subject, then a new FilterCallback if autoCache is set, then
		// the target's subject if inheritCache is set and the target is a BaseFragment. That last
		// step recurses up the target chain. If the chain yields null, the field stays null and is
		// resolved again on the next call.
		if (subject == null) {
			if (autoCache) {
				subject = new FilterCallback<Object>();
			} else if (inheritCache) {
				final androidx.fragment.app.Fragment parent = getTargetFragment();
				
				if (parent instanceof BaseFragment) {
					subject = ((BaseFragment)parent).getSubject();
				}
			}
		}
		
		return subject;
	}

	public final void showRouteMap(final TripLeg sectionDetail, androidx.fragment.app.Fragment activity) {
		// The map shows the path with an end marker when the path has points, a start marker in
		// every case, and a destination marker when the destination has a description.
		SurroundingSettings settings = new SurroundingSettings().reset();
		settings.addFlag(3);

		final FilterState mapState = new FilterState();
		mapState.setEnabled("oepnv", true);
		settings.setMapState(mapState);

		final Leg route = sectionDetail.getRoute();
		final Track path = route.getGeoPath();

		final GeoPoint pathStartPoint;
		final GeoPoint pathEndPoint;

		if (route.isFootpath()) {
			settings.setQuery(getActivity().getString(R.string.PersonalTimetable_googlemaps_footroute_headline));
		} else {
			settings.setQuery(getActivity().getString(R.string.PersonalTimetable_googlemaps_journey_headline));
		}

		// With an empty path, no line or end marker is added, and the start marker uses the leg's
		// start location.
		if (path.getPath().size() > 0) {
			settings.addItem(new BoundsElement(path, route.getPathColor(), true, true));
			
			pathStartPoint = path.getFirstPoint();
			pathEndPoint = path.getLastPoint();
			
			int icon =
					route.isFootpath() ?
							R.drawable.ic_point_foot_dest : R.drawable.ic_flag;
			final GeometryStyledElement icon1 = new GeometryStyledElement(pathEndPoint, icon);
			icon1.reset();
			settings.addItem(icon1);
		} else {
			pathStartPoint = sectionDetail.getStart().getPoint().getLocation();
		}

		int icon =
				route.isFootpath() ?
						R.drawable.ic_point_foot_start : R.drawable.ic_place;
		final GeometryStyledElement icon2 = new GeometryStyledElement(pathStartPoint, icon);
		icon2.reset();
		settings.addItem(icon2);

		final AbstractPoint destinationPlace = sectionDetail.getDestination().getPoint();
		// The destination marker is added only when the description is non-null and non-empty.
		if (destinationPlace.getDescription() != null && destinationPlace.getDescription().length() > 0) {
			settings.addItem(new PointStyledElement(destinationPlace, false, false));
		}

		MapsHelper.createMapPage(settings).attach(new TabFragmentAdapter(activity));
	}
	
	public final void setActionbarElevationEnabled(boolean enable) {
    androidx.appcompat.app.ActionBar actionbar = null;
		FragmentActivity activity = getActivity();
		if (activity instanceof AppCompatActivity) {
		  actionbar = ((AppCompatActivity)activity).getSupportActionBar();
		}
		if (actionbar != null) {
			// Elevation is the actionbar_elevation dimension when enabled and 0 otherwise.
			actionbar.setElevation(enable ? getResources().getDimension(R.dimen.actionbar_elevation):0);
		} else {
			AppLog.error(logTag, "setActionbarElevationEnabled: actionbar not found");
		}
		
		// Before Lollipop (API 21), a shadow drawable is set as the container's foreground, or
		// cleared when disabled.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			FrameLayout fragmentContainer = null;
			if (getActivity() != null) {
				fragmentContainer = getActivity().findViewById(R.id.fragment_container);
			}
			if (fragmentContainer != null) {
				fragmentContainer.setForeground(enable ? getResources().getDrawable(R.drawable.ab_solid_shadow_holo) : null);
			} else {
				AppLog.error(logTag, "setActionbarElevationEnabled: fragment container not found");
			}
		}
	}

	@Override
  public final androidx.fragment.app.Fragment getOwner() {
    return this;
  }
}
