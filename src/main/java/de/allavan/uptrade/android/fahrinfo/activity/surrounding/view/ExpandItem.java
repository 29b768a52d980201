/*
 * Contract for one expandable panel: a typed matches test, attachment to its manager, view
 * creation from an untyped data object, a height and a release hook.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * A panel that an ExpandViewManager shows for the data it matches.
 */
public interface ExpandItem<T> {

   boolean matches(T data);

   void attach(ExpandViewManager<T> manager);

   /**
    * Returns the view showing the data, or null for none.
    */
   View createView(Object data, ViewGroup parent);

   /**
    * Called when the panel is no longer shown.
    */
   void release();

   int getHeight();
}
