/*
 * Loads a drawable for an icon key in the given colours, or throws LoadException.
 */
package app.transit;

import android.graphics.drawable.Drawable;

public interface IconLoader {

    Drawable loadIcon(String iconKey, int textColor, int backgroundColor)
            throws LoadException;

}
