/*
 * Sets a MarkerDrawer's frame drawable, inset fraction and layout from a background code. Only
 * codes 0, 1 and 2 are known; any other code throws UnsupportedOperationException.
 */
package app.transit;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public final class MarkerBackgrounds
{
  public static void apply(MarkerDrawer drawer, int code)
  {
    switch (code)
    {
    case 0:
      drawer.setIcon(R.drawable.map_icon_background, 0.08f, 0);
      break;

    case 1:
      drawer.setIcon(R.drawable.map_icon_background_bordered, 0.08f, 0);
      break;

    case 2:
      // The sign frame uses a larger inset of 0.12 and the layout pinned to the top edge.
      drawer.setIcon(R.drawable.map_icon_background_sign_nine, 0.12f, MarkerDrawer.PADDING_DIAGONAL);
      break;

    default:
      throw new UnsupportedOperationException();
    }
  }
}
