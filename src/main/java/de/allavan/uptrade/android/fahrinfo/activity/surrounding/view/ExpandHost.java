/*
 * Contract for the view that holds expand panels: it receives its manager, exposes the container
 * for panel views, and takes a client view plus title texts.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * The view that shows the panels of an ExpandViewManager, under a title and a subtitle.
 */
public interface ExpandHost {

   void setExpandViewManager(ExpandViewManager<?> manager);

   ViewGroup getContainer();

   void setClientView(View view);

   void setTitle(String title);

   void setSubTitle(String subTitle);
}
