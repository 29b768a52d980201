package app.transit;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

/**
 * Drives an ActionBarContextView as an action mode, forwarding menu clicks and lifecycle calls to
 * an ActionModeCallback.
 */
public final class ActionModeWrapper extends ActionBarHost 
    implements androidx.appcompat.view.menu.MenuBuilder.Callback 
{
  private Context context;
  private androidx.appcompat.view.menu.MenuBuilder menu;
  private boolean finished;
  private ActionBarContextView contextView;
  private ActionModeCallback callback;
  /**
   * Held weakly so this mode does not keep the custom view alive.
   */
  private WeakReference<View> customViewRef;
  private boolean titleOptional;


  public ActionModeWrapper (Context context, ActionBarContextView callback, 
      ActionModeCallback cb, boolean ensureSubtitle) 
  {
    this.context = context;
    this.contextView = callback;
    this.callback = cb;
    this.menu = new androidx.appcompat.view.menu.MenuBuilder(callback.getContext()).setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    this.menu.setCallback(this);
    this.titleOptional = ensureSubtitle;
  }
  
  @Override
  public void setSubtitle(CharSequence subtitle) {
    this.contextView.setSubtitle(subtitle);
  }



  @Override
  public void setTitle(CharSequence title) {
    this.contextView.setTitle(title);
  }



  @Override
  public void setTitleRes(int resId) {
    CharSequence title = this.context.getString(resId);
    setTitle(title);
  }



  @Override
  public void setSubtitleRes(int resId) {
    CharSequence title = this.context.getString(resId);
    setSubtitle(title);
  }



  @Override
  public void setVisible(boolean b) {
    super.setVisible(b);
    // Visibility is also mirrored to the context view's title-optional flag.
    this.contextView.setTitleOptional(b);
  }
  
  @Override
  public boolean isBackEnabled() 
  {
    return this.contextView.isTitleOptional();
  }

  @Override
  public final void setCustomView(View customView) {
    contextView.setCustomView(customView);
    // Null clears the reference, so getCustomView then returns null.
    customViewRef = customView != null ? new WeakReference<View>(customView)
        : null;
  }
  
  @Override
  public final void finish() {
    this.callback.onPrepareActionMode(this, this.menu);
  }

  @Override
  public final void hide() {
    // Guarded so the accessibility event and the destroy callback fire only once per wrapper.
    if (this.finished)
      return;
    this.finished = true;
    // Announces the window state change to accessibility services.
    this.contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    this.callback.onDestroyActionMode(this);
  }

  @Override
  public final Menu getMenu() {
    return this.menu;
  }
  
  @Override
  public final CharSequence getTitle() {
    return this.contextView.getTitle();
  }

  @Override
  public final CharSequence getSubtitle() {
    return this.contextView.getSubtitle();
  }

  @Override
  public final View getCustomView() {
    // Returns null when no view was set or the view has been garbage-collected.
    return this.customViewRef != null ? this.customViewRef.get() : null;
  }

  @Override
  public final MenuInflater getMenuInflater() {
    // Creates a new inflater on each call, bound to the context view's context.
    return new androidx.appcompat.view.SupportMenuInflater(this.contextView.getContext());
  }
  
  @Override
  public final boolean onMenuItemSelected(androidx.appcompat.view.menu.MenuBuilder mb, final MenuItem item) 
  {
    // Menu item clicks go to the callback with this wrapper as the mode.
    return this.callback.onActionItemClicked(this, item);
  }

  @Override
  public final void onMenuModeChange(androidx.appcompat.view.menu.MenuBuilder mb) {
    finish();
    contextView.showOverflowMenu();
  }
}
