/*
 * Caches bitmaps by string key under a size budget counted in kilobytes.
 */
package app.transit;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> {

	@Override
	protected final int sizeOf(String key, Bitmap bitmap) {
		// Row bytes times height gives the pixel data size, and integer division rounds it down,
		// so a 1000-byte bitmap weighs 0 against the budget.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	BitmapLruCache() {
		//16MB
		super(16 * 1024);
	}
}
