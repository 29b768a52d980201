/*
 * Contract between a bottom drawer layout and its child: the layout hands itself over, asks for a
 * height, and reports settling and collapsing.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

/**
 * The child of a BottomDrawerLayout, told when the drawer moves.
 */
public interface DrawerContent {

   void setDrawerLayout(BottomDrawerLayout drawerLayout);

   /**
    * The height the drawer keeps while open.
    */
   int getMinHeight();

   void onDrawerSettled();

   /**
    * Called before the drawer starts to close.
    */
   void onDrawerCollapsed();
}
