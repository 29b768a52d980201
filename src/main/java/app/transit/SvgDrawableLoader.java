/*
 * Loads SVG markup through ResourceManager and renders it as a PictureDrawable. loadXml keeps the
 * loaded text in xml and a working copy in the shared SvgState; replaceInXml edits only the copy
 * and resetXml restores it, so substitutions can be applied and undone between renders. loadXml
 * must run first, or the edit methods throw IllegalStateException.
 */
package app.transit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.view.View;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class SvgDrawableLoader extends Renderer {
    private static final String TAG = SvgDrawableLoader.class.getSimpleName();

    private final Context context;
    private final SvgState state = new SvgState();
    private String xml = null;

    public SvgDrawableLoader(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        this.context = context;
    }

    public final void loadXml(String resourceName) throws AdjustmentLoadException {
        this.xml = ResourceManager.getInstance().readResourceText(resourceName);
        this.state.xml = this.xml;
    }

    public final void resetXml() {
        // Checks the working copy rather than xml, but loadXml sets both together.
        if (this.state.xml == null) throw new IllegalStateException("No xml loaded");
        this.state.xml = this.xml;
    }

    public final void replaceInXml(String search, String replace) {
        if (this.state.xml == null) throw new IllegalStateException("No xml loaded");
        // Replacements accumulate on the working copy until resetXml.
        this.state.xml = this.state.xml.replace(search, replace);
    }

    @Override
    protected final Object render(RenderState state) {
        return renderSvg((SvgState)state);
    }

    private static Drawable renderSvg(SvgState state) {
        try {
            SVG svg = SVG.getFromString(state.xml);
            return new PictureDrawable(svg.renderToPicture());
        } catch (SVGParseException e) {
            AppLog.warn(TAG, e);
        }
        return null;
    }

    // Switches the view to a software layer unless it already uses one.
    public static void useSoftwareLayer(View view) {
        // setLayerType is only available from Honeycomb on; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    public final RenderState createState() {
        // Returns the live state object, not a copy, so later edits change what it describes.
        return state;
    }
}
