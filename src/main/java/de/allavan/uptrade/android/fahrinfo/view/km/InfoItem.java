/*
 * Describes one labelled line of a vehicle panel: subclasses pass the key and text to the
 * constructor and supply an icon per context, which may be absent.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One line of a vehicle panel: an icon before a text. The key names what the line tells.
 */
public abstract class InfoItem
{
    private final String key;
    private final String text;

    /**
     * Key and text are stored as given, and nothing here rejects null.
     */
    protected InfoItem(String key, String text)
    {
        this.key = key;
        this.text = text;
    }

    public final String getKey()
    {
        return key;
    }

    public final String getText()
    {
        return text;
    }

    /**
     * Returns the icon, or null when there is none.
     */
    public abstract Drawable getIcon(Context context);
}
