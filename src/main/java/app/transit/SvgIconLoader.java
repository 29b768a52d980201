/*
 * Loads an SVG once per instance and reuses the cached loader on every call, so later path
 * arguments have no effect. For each request it resets the XML, replaces {icon_color} and
 * {bg_color} with the given colours, and builds a Drawable.
 */
package app.transit;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class SvgIconLoader implements IconLoader {

	private final Context context;
	private SvgDrawableLoader cachedSvg = null;
	private IconRenderer cachedResource = null;

	public SvgIconLoader(Context context) {
		 this.context = context;
	}

	private SvgDrawableLoader loadSvg(String path) throws LoadException {
		if (this.cachedSvg == null) {
			SvgDrawableLoader svgDrawableLoader = new SvgDrawableLoader(context);
			svgDrawableLoader.setFilterCallback(FilterCallback.getInstance());
			try {
				svgDrawableLoader.loadXml(path);
			} catch (AdjustmentLoadException e) {
				throw new LoadException(e);
			}
			this.cachedSvg = svgDrawableLoader;
		}
		return this.cachedSvg;
	}

	@Override
	public final Drawable loadIcon(String path, int iconColor, int bgColor) throws LoadException {
		// Masking drops alpha, so 0x80FF0000 becomes "#ff0000"; %06x keeps six digits with leading
		// zeros.
		String itemStrokeRgbHex = String.format("#%06x", iconColor & 0x00FFFFFF);
		String bgColorHex = String.format("#%06x", bgColor & 0x00FFFFFF);
		SvgDrawableLoader drawable = loadSvg(path);
		// Resetting restores the loaded XML, so placeholders from the template are present again
		// rather than replaced by an earlier call's colours.
		drawable.resetXml();
		drawable.replaceInXml("{icon_color}", itemStrokeRgbHex);
		drawable.replaceInXml("{bg_color}", bgColorHex);
		return (Drawable) drawable.build();
	}
}
