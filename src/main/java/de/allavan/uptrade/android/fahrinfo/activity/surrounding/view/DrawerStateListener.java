/*
 * Receives a drawer's open/closed changes and the heights it animates toward.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.view;

public interface DrawerStateListener {

	public void onOpenStateChanged(boolean open);
	
	public void onHeightChanged(int height);
	
}
