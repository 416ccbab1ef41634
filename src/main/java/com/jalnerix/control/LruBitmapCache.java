/*
 * Bitmap cache for Volley's ImageLoader, keyed by URL and sized in kilobytes to one eighth of the
 * VM's maximum heap.
 */
package com.jalnerix.control;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class LruBitmapCache extends LruCache implements ImageCache {

    public LruBitmapCache() {
        // With a 256 MB maximum heap: 268435456 / 1024 = 262144 KB, divided by 8 gives 32768 KB.
        this((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
    }

    private LruBitmapCache(final int sizeInKilobytes) {
        super(sizeInKilobytes);
    }

    @Override
    protected int sizeOf(final Object key, final Object value) {
        final Bitmap bitmap = (Bitmap) value;
        // Measured in whole kilobytes, rounded down, so a bitmap under 1 KB counts as 0.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public final Bitmap getBitmap(final String url) {
        return (Bitmap) get(url);
    }

    @Override
    public final void putBitmap(final String url, final Bitmap bitmap) {
        put(url, bitmap);
    }
}
