/*
 * Info item that loads its icon from an app resource id on every getIcon call, so each line gets
 * its own drawable instance.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Info line whose icon is a drawable resource of the app.
 */
public final class DrawableInfoItem extends InfoItem
{
    private final int drawableId;

    public DrawableInfoItem(String key, String text, int drawableId)
    {
        super(key, text);
        this.drawableId = drawableId;
    }

    @Override
    public Drawable getIcon(Context context)
    {
        return context.getResources().getDrawable(drawableId);
    }
}
