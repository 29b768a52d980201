/*
 * Adapts a framework ActionMode.Callback to the app's ActionModeCallback, whose events name an
 * ActionBarHost instead of an ActionMode. Each event turns the host into an ActionModeWrapper and
 * the menu or item into an appcompat wrapper, then forwards the call to the wrapped callback. Host
 * and menu wrappers are cached, so the create, prepare, click and destroy calls for one host or
 * menu hand the callback the same objects.
 */
package app.transit;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

public final class ActionModeCallbackWrapper implements ActionModeCallback {

	public ActionModeCallbackWrapper(Context context, ActionMode.Callback callback) {

		this.context = context;
		this.callback = callback;

		actionModes = new ArrayList<>();
		menuMap = new ArrayMap<>();
	}

	@Override
	public final boolean onCreateActionMode(ActionBarHost view, Menu menu) {
		return callback.onCreateActionMode(getActionMode(view), wrapMenu(menu));
	}

	@Override
	public final boolean onPrepareActionMode(ActionBarHost view, Menu menu) {
		return callback.onPrepareActionMode(getActionMode(view), wrapMenu(menu));
	}

	@Override
	public final boolean onActionItemClicked(ActionBarHost view, MenuItem item) {
		// A new item wrapper is built on every click; the item must implement SupportMenuItem or
		// the cast throws ClassCastException.
		return callback.onActionItemClicked(getActionMode(view), new androidx.appcompat.view.menu.MenuItemWrapperICS(context, (androidx.core.internal.view.SupportMenuItem)item));
	}

	@Override
	public final void onDestroyActionMode(ActionBarHost view) {
		callback.onDestroyActionMode(getActionMode(view));
	}

	/**
	 * Looks the menu up in menuMap and builds a MenuWrapperICS only on a miss; the menu must
	 * implement SupportMenu.
	 */
	private Menu wrapMenu(Menu menu) {

		Menu result = menuMap.get(menu);

		if(result == null) {
			result = new androidx.appcompat.view.menu.MenuWrapperICS(context, (androidx.core.internal.view.SupportMenu)menu);
			menuMap.put(menu, result);
		}
		return result;
	}

	/**
	 * Linear search comparing wrappedMode by identity; an unknown host gets a new wrapper
	 * appended, which later calls then reuse.
	 */
	public final ActionMode getActionMode(ActionBarHost host) {

		final int count = actionModes.size();
		for(int i = 0; i < count; i++) {
			final ActionModeWrapper mode = actionModes.get(i);
			if(mode != null && mode.wrappedMode == host) {
				return mode;
			}
		}

		ActionModeWrapper mode = new ActionModeWrapper(context, host);
		actionModes.add(mode);
		return mode;
	}

	private Context context;

	private ActionMode.Callback callback;

	private ArrayList<ActionModeWrapper> actionModes;

	private ArrayMap<Menu, Menu> menuMap;
}
