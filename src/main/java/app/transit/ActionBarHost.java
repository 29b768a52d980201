/*
 * Abstract action bar host: subclasses supply title, subtitle, custom view, menu, inflater, finish
 * and hide, while the base class keeps an arbitrary tag and a visibility flag. setVisible only
 * records the flag, and isBackEnabled returns false unless a subclass overrides it.
 */
package app.transit;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public abstract class ActionBarHost {
	private Object tag;
	private boolean visible;

	public final void setTag(Object tag) {
		this.tag = tag;
	}

	public final Object getTag() {
		return tag;
	}

	abstract public CharSequence getTitle();

	abstract public void setTitle(CharSequence title);

	abstract public void setTitleRes(int resId);

	abstract public CharSequence getSubtitle();

	abstract public void setSubtitle(CharSequence subtitle);

	abstract public void setSubtitleRes(int resId);

	abstract public void setCustomView(View view);

	abstract public View getCustomView();

	abstract public Menu getMenu();

	abstract public MenuInflater getMenuInflater();

	abstract public void finish();

	abstract public void hide();

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isVisible() {
		return visible;
	}

	/**
	 * Defaults to false.
	 */
	public boolean isBackEnabled() {
		return false;
	}
}
