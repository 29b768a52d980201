package app.transit;

import android.graphics.Bitmap;

public final class BitmapLruCache extends Cache {

	@Override
	protected final int sizeOf(Object value) {
		Bitmap bitmap = (Bitmap) value;
		// Sizes are in KiB, matching the 16 * 1024 capacity. For example, a 100x100 ARGB_8888
		// bitmap gives 400 * 100 / 1024 = 39.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	BitmapLruCache() {
		//16MB
		super(16 * 1024);
	}
}
