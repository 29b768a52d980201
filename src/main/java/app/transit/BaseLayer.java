/*
 * Adapts a drawer panel to the ExpandItem interface of ExpandViewManager by routing matches to
 * canHandle, getHeight to getViewHeight and release to clear. It keeps the Context and
 * SurroundingController given at construction for subclasses, and attach does nothing.
 */
package app.transit;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandItem;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandViewManager;

/**
 * Base of the drawer panels for a selected map element. A subclass tells in canHandle which
 * elements it shows, builds the view in createView and forgets its selection in clear.
 */
public abstract class BaseLayer implements ExpandItem<OverlayElement> {

    private final Context context;
    private final SurroundingController controller;

    public BaseLayer(Context context, SurroundingController controller) {
        this.context = context;
        this.controller = controller;
    }

    public final Context getContext() {
        return context;
    }

    public final SurroundingController getController() {
        return controller;
    }

    public abstract boolean canHandle(Object data);

    /**
     * Forgets the element last shown. A panel that keeps none has nothing to drop.
     */
    public void clear() {
    }

    /**
     * The height of the last view created, 0 before one exists.
     */
    public abstract int getViewHeight();

    @Override
    public final boolean matches(OverlayElement data) {
        return canHandle(data);
    }

    /**
     * The panels ask nothing of their manager.
     */
    @Override
    public final void attach(ExpandViewManager<OverlayElement> manager) {
    }

    @Override
    public final void release() {
        // Every release by the manager therefore drops the panel's selection.
        clear();
    }

    @Override
    public final int getHeight() {
        return getViewHeight();
    }

}
