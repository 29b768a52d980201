/*
 * Renders marker bitmaps that consist of an optional frame drawable with either a photo from a
 * content URI, a single resource icon, or up to four transport-type icons tiled inside it. The
 * setters fill the single TransportIconState that createState hands out, and render passes that
 * state to drawMarker. In that state, backgroundColor holds the marker size in pixels,
 * foregroundColor the frame drawable id, alpha the inset fraction and padding the layout mode. A
 * positive size must be set through setSize or setSizeFrom before rendering, or drawMarker throws.
 */
package app.transit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws marker icons: a background frame with a contact photo, a resource icon or up to four transport type icons.
 */
public class MarkerDrawer extends Renderer
{
  private static final String TAG = MarkerDrawer.class.getSimpleName();


  /**
   * PADDING_FRAME centers the content box in the frame; PADDING_DIAGONAL centers it horizontally
   * and pins it to the top edge.
   */
  public static final int PADDING_FRAME           = 0;
  public static final int PADDING_DIAGONAL        = 1;

  /**
   * One state object is reused for every render, and the setters change it in place.
   */
  private final TransportIconState options = new TransportIconState();

  /**
   * Scratch rect that receives the frame's padding in drawMarker and is reused across renders.
   */
  private final Rect    bounds     = new Rect();
  private final Context context;


  public MarkerDrawer(Context context)
  {
    if (context == null) throw new NullPointerException("context == null");

    this.context = context;
  }


  /** All options have default values. */
  public final void reset()
  {
    // Size 0 means a size must be set again before drawing, because drawMarker rejects a size of 0
    // or less.
    options.backgroundColor = 0;
    options.foregroundColor = R.drawable.map_icon_background_bordered;
    options.alpha         = 0.0f;
    options.padding       = 0;
    options.imageUri    = null;
    options.typeId      = 0;
    options.transportTypes = null;
  }

  public final void setPoint(AbstractPoint p)
  {
    // The content sources are cleared first so that a previous point's photo or icons never carry
    // over.
    options.imageUri    = null;
    options.typeId      = 0;
    options.transportTypes = null;

    List<String> types = p.getIconIds();
    // A non-empty icon id list takes priority and skips the place-type icon entirely.
    if (types != null && !types.isEmpty())
    {
      options.transportTypes = types;
      return;
    }

    int placeType = p.getPlaceType();
    // Type 1 uses the contact photo with the contact icon as fallback for a ContactPlace, and the
    // address icon otherwise; 2 uses the POI icon and 3 the address icon; any other type leaves
    // typeId at 0 and no photo.
    switch (placeType)
    {
    case 1:
      if (p instanceof ContactPlace)
      {
        options.imageUri = BitmapUtil.contactPhotoUri(((ContactPlace) p).getContactId());
        options.typeId = R.drawable.ic_point_contact;
      }
      else
        options.typeId = R.drawable.ic_point_address;
      break;

    case 2: options.typeId = R.drawable.ic_point_poi; break;
    case 3: options.typeId = R.drawable.ic_point_address; break;
    }
  }

  public final void setSize(int spx)
  {
    // The pixel size is stored in backgroundColor, which drawMarker reads as the marker size.
    options.backgroundColor = spx;
  }

  public final void setIcon(int drawable, float inset, int padding)
  {
    options.foregroundColor = drawable;
    options.alpha         = inset;
    // drawMarker later multiplies strokeWidth by the size to get the gap between tiled icons and
    // around a single image.
    options.updateStrokeWidth();
    options.padding       = padding;
  }

  public final void setFallbackIcon(int drawable)
  {
    // The fallback icon replaces any photo or transport list, since drawMarker checks imageUri
    // first, then typeId, then the transport types.
    options.typeId      = drawable;
    options.imageUri    = null;
    options.transportTypes = null;
  }

  /** Sets the transport types whose icons are drawn; clears image URI and fallback icon. */
  public final void setStops(List<String> stops)
  {
    options.transportTypes = stops;
    options.imageUri    = null;
    options.typeId      = 0;
  }


  /**
   * Set size from given draw view.
   * Inner box is smallest of layout parameters and view.
   */
  public final void setSizeFrom(View view)
  {
    TransportIconState p = options;

    // ( Calculate default size from view that needs a marker )

    final ViewGroup.LayoutParams params = view.getLayoutParams();

    int layoutSize;
    if (params == null)
      layoutSize = 0;
    else
    {
      int paramW = params.width;
      int paramH = params.height;
      if (paramW < 0 || paramH < 0)            // MATCH_PARENT or WRAP_CONTENT
        layoutSize = 0;
      else
        layoutSize = Math.min(paramW - view.getPaddingLeft() - view.getPaddingRight(),
                              paramH - view.getPaddingTop()  - view.getPaddingBottom());
    }
    // The size comes from the layout size, then from the smaller measured view dimension, then
    // from the marker_size dimension, whichever is first above 0.
    int layoutViewSize = layoutSize > 0 ? layoutSize : Math.min(view.getWidth(), view.getHeight());
    layoutViewSize     = layoutViewSize > 0 ? layoutViewSize : view.getResources().getDimensionPixelSize(R.dimen.marker_size);
    p.backgroundColor = layoutViewSize;
  }


  public static final int MAX_TRANSPORT_ICON_COUNT = 4;

  /** Loads icon bitmaps for a list of transport types. */
  private static List<Drawable> loadStopBitmaps(Context context, List<String> transportTypes)
  {
    ArrayList<Drawable> icons = new ArrayList<Drawable>();

    int i = 0;
    for (String type : transportTypes)
    {
      // Only types whose bitmap exists use up one of the four slots; missing ones are skipped.
      if (i >= MAX_TRANSPORT_ICON_COUNT) break;
      String fileId = "icons/" + type + "/" + type;
      Bitmap bitmap = ResourceManager.getInstance().getBitmap(fileId);
      if (bitmap != null)
      {
        icons.add(new BitmapDrawable(context.getResources(), bitmap));
        i++;
      }
    }
    return icons;
  }

  private static void drawInRect(Canvas canvas, Drawable drawable, int l, int t, int r, int b)
  {
    int w  = r - l;
    int h  = b - t;
    // Fits the drawable into the largest square centered in the rect and keeps its aspect ratio;
    // in a 40x30 rect, a 20x10 drawable becomes 30 wide and 15 tall, centered.
    int wh = Math.min(w, h);

    int hwh = wh / 2;
    int dw  = drawable.getIntrinsicWidth();
    int dh  = drawable.getIntrinsicHeight();

    int cx = (r + l) / 2;
    int cy = (b + t) / 2;
    // Square drawables, and those with no intrinsic size (reported as negative), fill the whole
    // square.
    if (dw == dh || dw < 0 || dh < 0)
    {
      l = cx - hwh;
      t = cy - hwh;
      r = l + wh;
      b = t + wh;
    }
    else if (dw >= dh)
    {
      dh = dh * wh / dw;
      hwh = dh / 2;
      l  = cx - wh / 2;
      t  = cy - hwh;
      r  = l + wh;
      b  = t + dh;
    }
    else          // dw < dh
    {
      dw = dw * wh / dh;
      hwh = dw / 2;
      l  = cx - hwh;
      t  = cy - wh / 2;
      r  = l + dw;
      b  = t + wh;
    }
    drawable.setBounds(l, t, r, b);
    drawable.draw(canvas);
  }

  private Drawable loadUri(Uri imageUri)
  {
    InputStream in = null;
    try
    {
      in = context.getContentResolver().openInputStream(imageUri);
      // Any failure to open or decode the stream is logged and returns null, so drawMarker falls
      // back to the resource icon.
      return Drawable.createFromStream(in, imageUri.toString());
    }
    catch (Exception e)
    {
      AppLog.warn(TAG, e);
      return null;
    }
    finally
    {
      // The stream is closed on every path, and errors while closing are ignored.
      if (in != null)
        try { in.close(); } catch (IOException e) { }
    }
  }

  private Drawable drawMarker(RenderState<Drawable> s)
  {
    TransportIconState ms = (TransportIconState) s;

    int size       = ms.backgroundColor;
    // Inset and spacing scale with the size; with size 100 and inset 0.08, each side shrinks by 8
    // px.
    int inset      = (int) (ms.alpha * size);
    int padding    = (int) (ms.strokeWidth * size);
    int layout     = ms.padding;
    int fallbackId = ms.typeId;
    if (size <= 0)         throw new IllegalArgumentException("size <= 0");
    Rect padding_rect = bounds;

    Drawable frame      = null;
    int      width, height;
    boolean  hasPadding = false;
    if (ms.foregroundColor != 0)
    {
      frame      = context.getResources().getDrawable(ms.foregroundColor);
      // getPadding fills padding_rect and reports whether the frame defines content padding.
      hasPadding = frame.getPadding(padding_rect);
      if (hasPadding)
      {
        int l = padding_rect.left + padding_rect.right;
        int t = padding_rect.top + padding_rect.bottom;
        if (l > t)
        {
          // The frame grows along the axis with more padding so the inner area stays square; size
          // 100 with 20 px horizontal and 10 px vertical padding gives a 110x100 frame with a
          // 90x90 inside.
          width  = size - t + l;
          height = size;
        }
        else if (l < t)
        {
          width  = size;
          height = size - l + t;
        }
        else
        {
          width  = size;
          height = size;
        }
      }
      else
      {
        // Without padding, the frame keeps its intrinsic aspect ratio with its short side set to
        // size; a 60x40 frame at size 100 becomes 150x100.
        height = frame.getIntrinsicHeight();
        width  = frame.getIntrinsicWidth();
        if (width == height || width < 0 || height < 0)
        {
          width  = size;
          height = size;
        }
        else if (width >= height)
        {
          width = width * size / height;
          height = size;
        }
        else                  // width < height
        {
          height = height * size / width;
          width  = size;
        }
      }
    }
    else
    {
      width  = size;
      height = size;
    }

    int l, t, r, b;
    if (hasPadding)      // add padding rectangle
    {
      l = padding_rect.left;
      t = padding_rect.top;
      r = width - padding_rect.right;
      b = height - padding_rect.bottom;
    }
    else      // place a box of the marker size in the frame, shrunk by the inset
    {
      switch (layout)
      {
      case PADDING_FRAME:
        // Places a size by size box centered in the frame, or pinned to the top in the diagonal
        // layout; each side is then shrunk by the inset.
        l = (int) (width / 2.0f - size / 2.0f);
        t = (int) (height / 2.0f - size / 2.0f);
        r = (int) (width / 2.0f + size / 2.0f);
        b = (int) (height / 2.0f + size / 2.0f);
        break;

      case PADDING_DIAGONAL:
        l = (int) (width / 2.0f - size / 2.0f);
        t = 0;
        r = (int) (width / 2.0f + size / 2.0f);
        b = size;
        break;

      default:
        throw new UnsupportedOperationException();
      }
      r -= inset;
      t += inset;
      b -= inset;
      l += inset;
    }
    final Bitmap    picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    final Canvas    canvas  = new Canvas(picture);
    if (frame != null)
    {
      frame.setBounds(0, 0, width, height);
      frame.draw(canvas);
    }

    // The center of the content box is the split point for tiling several transport icons.
    int x1 = (r + l) / 2;
    int y1 = (b + t) / 2;

    Drawable image = null;
    // Content priority: photo from the URI, then the fallback resource, then the transport icons.
    if (ms.imageUri != null)
      image = loadUri(ms.imageUri);
    if (image == null)
    {
      if (fallbackId != 0)
        try
        {
          image = context.getResources().getDrawable(fallbackId);
        }
        catch (Resources.NotFoundException e)
        {
          // A fallback id that does not resolve falls back to the station icon.
          image = context.getResources().getDrawable(R.drawable.ic_point_station);
        }
      else
      {
        List<Drawable> stopDrawables = loadStopBitmaps(context, ListUtil.copyOf(ms.transportTypes));
        // When no transport bitmap loads, the station icon is shown alone as a single image.
        if (stopDrawables.isEmpty()) stopDrawables.add(context.getResources().getDrawable(R.drawable.ic_point_station));
        // Two icons sit side by side; three use two top quarters and a full-width bottom half;
        // four fill the quadrants, with a gap of padding on each side of the center lines. Only
        // the single-icon case sets image, so only it gets the padded draw below.
        switch (Math.min(stopDrawables.size(), MAX_TRANSPORT_ICON_COUNT))
        {
        case 1:
          image = stopDrawables.get(0);
          break;

        case 2:
          drawInRect(canvas, stopDrawables.get(0), l, t, x1 - padding, b);
          drawInRect(canvas, stopDrawables.get(1), x1 + padding, t, r, b);
          break;

        case 3:
          drawInRect(canvas, stopDrawables.get(0), l, t, x1 - padding, y1);
          drawInRect(canvas, stopDrawables.get(1), x1 + padding, t, r, y1);
          drawInRect(canvas, stopDrawables.get(2), l, y1 + padding, r, b);
          break;

        case 4:
          drawInRect(canvas, stopDrawables.get(0), l, t, x1 - padding, y1 - padding);
          drawInRect(canvas, stopDrawables.get(1), x1 + padding, t, r, y1 - padding);
          drawInRect(canvas, stopDrawables.get(2), l, y1 + padding, x1 - padding, b);
          drawInRect(canvas, stopDrawables.get(3), x1 + padding, y1 + padding, r, b);
          break;

        default:
          throw new UnsupportedOperationException();
        }
      }
    }
    if (image != null)
      drawInRect(canvas, image, l + padding, t + padding, r - padding, b - padding);

    return new BitmapDrawable(context.getResources(), picture);
  }


  @Override
  public final RenderState createState()
  {
    return options;
  }

  @Override
  protected final Object render(RenderState s)
  {
    return drawMarker(s);
  }
}
