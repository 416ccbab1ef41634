/*
 * Loads one app's icon and label on the loader's single worker thread, caches them under the
 * package name, and then hands itself to the UI thread through ImageDisplayTask. Before and after
 * the load it checks whether the row's key still maps to a view in the loader's pending map, so a
 * row recycled for another app stops early. ImageDisplayTask reads the bitmap, label, imageView
 * and titleView fields that this run sets.
 */
package com.jalnerix.control;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

final class ImageLoadTask implements Runnable {
    final ImageLoader owner;

    Bitmap bitmap;
    String label;
    private String viewKey;
    private String packageName;
    ImageView imageView;
    TextView titleView;
    private ApplicationInfo appInfo;

    public ImageLoadTask(final ImageLoader owner, final String key, final String packageName, final ImageView imageView,
                         final TextView titleView, final ApplicationInfo appInfo) {
        this.owner = owner;
        viewKey = key;
        this.packageName = packageName;
        this.imageView = imageView;
        this.titleView = titleView;
        this.appInfo = appInfo;
    }

    @Override
    public final void run() {
        // Skips the work entirely if the row was recycled or the loader cancelled before this task
        // started.
        if (isViewReused() || owner.cancelled) {
            return;
        }
        try {
            final Drawable drawable = appInfo.loadIcon(owner.packageManager);
            label = appInfo.loadLabel(owner.packageManager).toString();
            if (drawable != null) {
                // Icons with no backing bitmap, such as vector or adaptive ones, are drawn at their
                // intrinsic size onto a new ARGB_8888 bitmap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!(drawable instanceof BitmapDrawable)) {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        final Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        drawable.draw(canvas);
                    } else {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                } else {
                    // Before Lollipop the icon is cast directly; any other drawable type throws
                    // ClassCastException, which the handler below turns into a null bitmap.
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            }

            // Cached even when the drawable is null, so a later display finds an entry with a null
            // bitmap and loads again.
            owner.bitmapCache.put(packageName, new ImageCacheEntry(owner, label, bitmap));
        } catch (final Exception ex) {
            // On failure the entry keeps whatever label was already loaded, possibly null, with a
            // null bitmap, so the row shows the launcher icon.
            bitmap = null;
            owner.bitmapCache.put(packageName, new ImageCacheEntry(owner, label, bitmap));
        } catch (OutOfMemoryError out) {
            // An OutOfMemoryError while drawing is treated like any other failure.
            bitmap = null;
            owner.bitmapCache.put(packageName, new ImageCacheEntry(owner, label, bitmap));
        }
        // Checked again because the row may have been recycled, or the loader cancelled, while the
        // icon was loading.
        if (isViewReused() || owner.cancelled) {
            return;
        }
        // The image view's context must be an Activity, whose runOnUiThread queues the display
        // work on the main thread.
        final ImageDisplayTask task = new ImageDisplayTask(this);
        ((Activity) imageView.getContext()).runOnUiThread(task);
    }

    /**
     * True when the key no longer maps to any view, which happens once display gives this task's
     * ImageView to another row.
     */
    private boolean isViewReused() {
        ImageView current = (ImageView) owner.pendingViews.get(viewKey);
        return current == null;
    }
}
