/*
 * LRU cache for ImageCacheEntry values that measures each entry as its bitmap's byte count plus
 * its label's length, so ImageLoader's limit counts bytes.
 */
package com.jalnerix.control;

import android.util.LruCache;

import com.jalnerix.common.StringUtils;

final class ImageSizeCache extends LruCache {
    final ImageLoader owner;

    ImageSizeCache(final ImageLoader owner, final int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected final int sizeOf(final Object key, final Object value) {
        int cacheSize = 0;
        final ImageCacheEntry entry = (ImageCacheEntry) value;
        if (entry != null) {
            int bitmapSize = 0;
            // An entry with no bitmap and an empty label counts as size 0.
            if (entry.bitmap != null) {
                // Bytes per row times rows gives the bitmap's pixel memory.
                bitmapSize = entry.bitmap.getRowBytes() * entry.bitmap.getHeight();
            }
            int labelSize = 0;
            if (!StringUtils.isEmpty(entry.label)) {
                labelSize = entry.label.length();
            }
            // For example, a 48x48 ARGB_8888 icon takes 9216 bytes; with the label "Mail"
            // the total is 9220.
            cacheSize = bitmapSize + labelSize;
        }
        return cacheSize;
    }
}
