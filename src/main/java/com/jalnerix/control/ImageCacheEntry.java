/*
 * Cache value pairing an app's label with its icon bitmap; either one may be null after a failed
 * load.
 */
package com.jalnerix.control;

import android.graphics.Bitmap;

final class ImageCacheEntry {
    String label;
    Bitmap bitmap;
    final ImageLoader owner;

    public ImageCacheEntry(final ImageLoader owner, final String label, final Bitmap bitmap) {
        this.owner = owner;
        this.label = label;
        this.bitmap = bitmap;
    }
}
