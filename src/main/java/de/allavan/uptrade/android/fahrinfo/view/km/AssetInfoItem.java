/*
 * Info item that resolves its icon on demand from ResourceManager bitmaps, trying the keys in
 * array order.
 */
package de.allavan.uptrade.android.fahrinfo.view.km;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.transit.ResourceManager;

/**
 * Info line whose icon comes from the downloaded resources: the first of the given keys that
 * names an image.
 */
public final class AssetInfoItem extends InfoItem
{
    private final String[] iconKeys;

    public AssetInfoItem(String key, String text, String[] iconKeys)
    {
        super(key, text);
        this.iconKeys = iconKeys;
    }

    @Override
    public Drawable getIcon(Context context)
    {
        // The first non-null bitmap wins; with no hit or an empty array the result is null and the
        // line shows no icon; each call builds a new drawable.
        for (String iconKey : iconKeys)
        {
            Bitmap bitmap = ResourceManager.getInstance().getBitmap(iconKey);
            if (bitmap != null)
                return new BitmapDrawable(context.getResources(), bitmap);
        }
        return null;
    }
}
