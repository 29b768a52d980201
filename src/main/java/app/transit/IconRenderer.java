/*
 * Builds a MarkerIcon for a transit line by trying a series of sources and stopping at the first
 * that yields a drawable: bitmap files, an SVG template filled with the line name and colors, a
 * generic vehicle bitmap, and finally a drawn text label. setSource stores the line in the single
 * IconKey that createState hands out, and render reads it back from that state. sameKey and
 * hashKey define which lines share an icon. The Paint and Rect used for text are created on first
 * use and then reused.
 */
package app.transit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.widget.TextView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads icons for lines in the map view.
 * <p>
 * Lookup order:
 * <ol>
 * <li>Bitmap <b>icons/{@code iType}/{@code iNumber}</b>.
 * <li>SVG template <b>icons/lines/{@code alias of iType}</b> filled with line name and colors.
 * <li>Bitmap <b>icons/{@code iType}/{@code iId}</b>.
 * <li>Bitmap <b>icons/lines/{@code iNumber}</b>.
 * <li>Vehicle icon <b>icons/{@code iType}/{@code iType}</b> without line name.
 * <li>String length limited fallback text.
 * </ol>
 * <p>
 * If no icon can be created, an empty icon is returned.
 */
public class IconRenderer extends Renderer
{
  private static final String TAG                     = IconRenderer.class.getSimpleName();

  /**
   * The placeholder icon has no drawable and type 0; render returns it when even the text fallback
   * fails.
   */
  private static MarkerIcon EMPTY_ICON = new MarkerIcon(null, null, null, 0);

  // SVG files may limit the length of the inserted text by a comment:
  //     <!-- maxTextLength=NUMBER; -->
  private static final Pattern TEXT_LENGTH_PATTERN = Pattern.compile("<!-- *maxTextLength=([0-9]+); *-->");

  /**
   * Each renderer has exactly one key; createState returns it, so setSource changes the state that
   * any holder of it sees.
   */
  private final IconKey key = new IconKey();
  private       Paint   paint  = null;
  private       Rect    bounds = null;

  private final Context             context;


  public IconRenderer(Context context)
  {
    this.context = context;
  }


  /**
   * Determines whether the two lines are displayed with the same icon:
   * same color, text color, name and vehicle type.
   */
  public static boolean sameKey(TransitLine line1, TransitLine line2)
  {
    // Two null lines are equal and one null line is not, which matches hashKey giving null the
    // hash 0.
    if (line1 == null) return line2 == null;
    if (line2 == null) return false;

    if (line1.getColor()     != line2.getColor())           return false;
    if (line1.getTextColor() != line2.getTextColor())       return false;
    if (!line1.getName().equals(line2.getName()))           return false;
    if (!line1.getVehicleType().equals(line2.getVehicleType())) return false;

    return true;
  }

  public static int hashKey(TransitLine line)
  {
    if (line == null)
      return 0;

    int hash = 0;
    // Hashes the same four fields that sameKey compares, so lines that sameKey treats as equal get
    // equal hashes.
    hash = hash * 31 + line.getColor();
    hash = hash * 31 + line.getTextColor();
    String name = line.getName();
    hash = hash * 31 + (name == null ? 0 : name.hashCode());
    String vehicleType = line.getVehicleType();
    hash = hash * 31 + (vehicleType == null ? 0 : vehicleType.hashCode());
    return hash;
  }


  public final void setSource(TransitLine line)
  {
    key.source = line;
  }


  private static Drawable renderSvg(String fileId, String text, String color, String textColor)
  {
    try
    {
      final ResourceManager rm = ResourceManager.getInstance();
      ManifestResource manifestResource = rm.findEntry(fileId);
      // A missing entry or unreadable text returns null, which render treats as a signal to try
      // the next source.
      String svgString = manifestResource == null ? null : rm.readEntryText(manifestResource);
      if (svgString == null)
        return null;

      int textLine = parseMaxTextLength(svgString);
      // Example: a template limited to maxTextLength=3 rejects the name "S12a", which has 4
      // characters, so render moves on to the next source; -1 means there is no limit.
      if (textLine >= 0 && text.length() > textLine)
        // Text does not fit
        return null;

      svgString = svgString.replace("{name}", text) // The name may contain further substitution sequences.
                           .replace("{background_color}", color)
                           .replace("{text_color}", textColor);
      SVG svg = SVG.getFromString(svgString);

      // Rendering to a Picture keeps the icon as vector drawing commands rather than a fixed-size
      // bitmap.
      return new PictureDrawable(svg.renderToPicture());
    }
    catch (AdjustmentLoadException e)
    {
      AppLog.warn(TAG, e);
    }
    catch (SVGParseException e)
    {
      AppLog.warn(TAG, e);
    }
    return null;
  }

  /** @return Text length limit or -1 if none. */
  private static int parseMaxTextLength(String text)
  {
    Matcher m = TEXT_LENGTH_PATTERN.matcher(text);
    // Only the first marker comment counts; a number too large for int is ignored and treated as
    // no limit.
    if (m.find())
      try
      {
        return Integer.parseInt(m.group(1));
      }
      catch (NumberFormatException e) { }
    return -1;
  }


  private static Drawable decodeDrawable(String fileId)
  {
    try
    {
      // A load failure reported as AdjustmentLoadException returns null, so render continues down
      // its list of sources.
      Drawable result = Drawable.createFromStream(ResourceManager.getInstance().openStream(fileId), "");
      if (result instanceof BitmapDrawable)
      {
        Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
        // Marks the bitmap as having alpha so its transparent areas stay transparent when drawn
        // over the map.
        if (Build.VERSION.SDK_INT >= 12)
          bitmap.setHasAlpha(true); // Available from API level 12
      }
      return result;
    }
    catch (AdjustmentLoadException e)
    {
      return null;
    }
  }

  private Drawable renderText(final String text, final String color, final float width, final float height)
  {
    Paint  paint  = this.paint;
    Rect   bounds = this.bounds;
    // The bold, anti-aliased paint and its bounds rect are built on the first call and cached in
    // the fields for later calls.
    if (paint == null)
    {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setDither(true);
      paint.setSubpixelText(false);
      paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
      bounds = new Rect();

      this.paint  = paint;
      this.bounds = bounds;
    }

    // Get default text size
    TextView textView = new TextView(context);
    // API 23 and above offer a setTextAppearance without a context; older versions need the
    // overload that takes the context.
    if (Build.VERSION.SDK_INT >= 23)
      textView.setTextAppearance(android.R.style.TextAppearance_Medium);
    else
      textView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
    paint.setTextSize(textView.getTextSize());

    final int length = text.length();

    paint.getTextBounds(text, 0, length, bounds);

    paint.setColor(Color.parseColor(color));
    paint.getTextBounds(text, 0, length, bounds);

    // The bitmap is at least the requested size and grows to fit the text; for example, a 30x25
    // request with 42x18 text bounds gives a 42x25 bitmap.
    int w = Math.max((int) width,  bounds.width());
    int h = Math.max((int) height, bounds.height());

    BitmapDrawable result = null;
    try
    {
      // get width and height and create bitmap
      final Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

      // draw line code with center aligned on canvas frame
      Canvas canvas = new Canvas(picture);
      // Subtracting the measured bounds centers the glyph box on the canvas; bounds.top is
      // negative because it lies above the baseline.
      canvas.drawText(text,
                      (w - bounds.left - bounds.right) * 0.5f,
                      (h - bounds.bottom - bounds.top) * 0.5f,
                      paint);

      result = new BitmapDrawable(context.getResources(), picture);
      result.setBounds(0, 0, bounds.width(), bounds.height());
    }
    catch (IllegalArgumentException e)
    {
      // A failed bitmap creation, for example with a zero width, is logged and leaves result null,
      // so render falls back to EMPTY_ICON.
      AppLog.error(TAG, e.getMessage());
    }
    return result;
  }


  @Override
  public final RenderState createState()
  {
    return key;
  }

  @Override
  protected final MarkerIcon render(RenderState s)
  {
    // The state must be the IconKey from createState, with setSource already called, because the
    // line is read from it.
    final IconKey key = (IconKey) s;
    TransitLine line = key.source;

    // The line name and line id are converted through AppConfig before they are used as path
    // segments.
    String iNumber = AppConfig.toFileName(line.getName());
    String iId     = AppConfig.toFileId(line.getLineId());

    String iType   = line.getVehicleType();
    String color   = line.getColorHex();
    String text    = line.getTextColorHex();

    // mode becomes the MarkerIcon type: 3 includes FLAG_LINENUM, 2 does not, and 7 also adds
    // FLAG_ALT.
    int mode       = 3;
    String fileId  = "icons/" + iType + "/" + iNumber;
    Drawable result = decodeDrawable(fileId);
    if (result == null)
    {
      // The template name is the vehicle type mapped through the ICON_ALIAS_KEY mapping, or the
      // type itself if it has no alias, lower-cased with German rules.
      fileId = "icons/lines/" + AppConfig.getInstance().getMapping(AppConfig.ICON_ALIAS_KEY).lookupOrSelf(iType).toLowerCase(Locale.GERMAN);
      result = renderSvg(fileId, iNumber, color, text);
    }
    if (result == null)
    {
      fileId = "icons/" + iType + "/" + iId;
      result = decodeDrawable(fileId);
    }
    if (result == null)
    {
      fileId = "icons/lines/" + iNumber;
      result = decodeDrawable(fileId);
    }
    if (result == null)
    {
      // Only the generic vehicle icon clears the line-number bit, because it shows no line name.
      mode   = 2;
      fileId = "icons/" + iType + "/" + iType;
      result = decodeDrawable(fileId);
    }
    if (result == null)
    {
      // The text label displays the line name again, so the line-number bit is restored.
      mode   = 3;
      float d = context.getResources().getDisplayMetrics().density;

      String label = iNumber.trim();

      // Labels longer than 8 characters are cut at the first space if it falls within the first 8
      // positions, otherwise to 7 characters plus an ellipsis; "Airport Express" becomes "Airport"
      // and "ABCDEFGHIJ" becomes "ABCDEFG…".
      if (label.length() > 8)
      {
        int    pos   = label.indexOf((int)' ');
        String short_label;
        if (pos >= 0 && pos <= 8)
          short_label = label.substring(0, pos);
        else
          short_label = label.substring(0, 8 - 1) + "\u2026";

        label  = short_label;
        mode   = 7;
      }

      // Each character gets 10 dp of width and the label 25 dp of height, scaled by the display
      // density; a 3-character label at density 2 requests 60x50 pixels.
      int lineWidth  = label.length() * 10;
      fileId = "fallback:" + label;
      result = renderText(label, color, d * (float) lineWidth, d * 25.0f);
    }
    if (result == null)
      return EMPTY_ICON;
    // fileId records which source produced the drawable; MarkerIcon equality compares it together
    // with the mode.
    return new MarkerIcon(result, fileId, iNumber, mode);
  }

}
