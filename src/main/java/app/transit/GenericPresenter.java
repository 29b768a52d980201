/*
 * Map panel presenter that accepts only a TextStyledElement whose point is a Platform. It shows
 * the icons of the lines serving that stop in one reused MultiDrawableLineView. Each line is fed
 * in turn to an IconRenderer backed by the shared render cache, so equal lines get their cached
 * icon back. The shown map drops any icon equal to one already added.
 */
package app.transit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import de.allavan.uptrade.android.fahrinfo.view.MultiDrawableLineView;

/**
 * Panel for a stop, the generic point of the map: the icons of the lines that serve it, each
 * distinct icon once. Vehicles and provider stations have panels of their own.
 */
public final class GenericPresenter extends BaseLayer {

    private final IconRenderer renderer;
    /**
     * Used as a set: it is cleared on each createView, and only whether put returns null matters,
     * never the stored value.
     */
    private final ArrayMap<MarkerIcon, Boolean> shown = new ArrayMap<MarkerIcon, Boolean>();
    private MultiDrawableLineView view;

    public GenericPresenter(Context context, SurroundingController controller) {
        super(context, controller);
        renderer = new IconRenderer(context);
        // The app-wide cache, so icons rendered here are shared with every other renderer that
        // uses it.
        renderer.setFilterCallback(FilterCallback.getInstance());
    }

    @Override
    public boolean canHandle(Object data) {
        return data instanceof TextStyledElement && ((TextStyledElement) data).getPoint() instanceof Platform;
    }

    @Override
    public View createView(Object data, ViewGroup parent) {
        final Platform stop = (Platform) ((TextStyledElement) data).getPoint();
        // The view is built once and refilled on every call, so each call replaces the icons of
        // the previous stop.
        if (view == null) {
            view = new MultiDrawableLineView(getContext(), null);
        }
        view.clearDrawables();
        shown.clear();
        for (TransitLine line : stop.getLines()) {
            // The line becomes the renderer's state; build then renders it or returns the cached
            // icon for an equal line.
            renderer.setSource(line);
            final MarkerIcon icon = (MarkerIcon) renderer.build();
            // Plain icons are left out; put returns null only for an icon not shown yet.
            if (!icon.isPlain() && shown.put(icon, Boolean.TRUE) == null) {
                view.addDrawable(icon.getDrawable());
            }
        }
        return view;
    }

    @Override
    public int getViewHeight() {
        // 0 before the first createView. After that it is the view's laid-out height, which
        // Android reports as 0 until layout has run.
        return view == null ? 0 : view.getHeight();
    }

}
