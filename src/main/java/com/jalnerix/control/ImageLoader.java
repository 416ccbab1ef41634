/*
 * Shows app icons and labels in list rows. Cached entries appear at once; otherwise an
 * ImageLoadTask is queued on one background thread. Entries are cached by package name in a
 * memory-bounded LRU cache. pendingViews maps each row key to the ImageView that currently wants
 * it, which lets tasks detect recycled rows. Tasks read the cancelled flag before doing work.
 */
package com.jalnerix.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
    private ExecutorService executor;
    LruCache bitmapCache;
    /**
     * Synchronized because ImageLoadTask reads it on the worker thread.
     */
    Map pendingViews = Collections.synchronizedMap(new WeakHashMap());
    PackageManager packageManager;
    boolean cancelled = false;

    public ImageLoader(final Context context) {
        cancelled = false;
        packageManager = context.getPackageManager();
        // One worker thread, so icon loads run one at a time in submission order.
        executor = Executors.newSingleThreadExecutor();
        final ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // One eighth of the memory class in bytes; a memory class of 64 gives 1048576 * 64 / 8 =
        // 8388608 bytes, as measured by ImageSizeCache.sizeOf.
        final int cacheSize = (1024 * 1024) * am.getMemoryClass() / 8;
        bitmapCache = new ImageSizeCache(this, cacheSize);
    }

    public final void display(final String packageName, final int uid, final ImageView imageView, final TextView titleView, final ApplicationInfo appInfo) {
        if (cancelled) {
            return;
        }
        // Combining package name and uid, e.g. "com.example.app_10057", gives two rows for the
        // same package under different uids separate keys.
        final String key = String.format("%s_%s", packageName, uid);
        // A recycled view drops the key of its earlier row, so that row's pending load gives up.
        pendingViews.values().remove(imageView);
        pendingViews.put(key, imageView);
        // loaded entries are cached by package name
        final ImageCacheEntry entry = (ImageCacheEntry) bitmapCache.get(packageName);
        if (entry != null) {
            titleView.setText(entry.label);
            // A recycled or missing bitmap is loaded again, while the cached label is shown
            // meanwhile.
            if (entry.bitmap != null && !entry.bitmap.isRecycled()) {
                imageView.setImageBitmap(entry.bitmap);
            } else {
                submitLoad(key, packageName, imageView, titleView, appInfo);
            }
        } else {
            submitLoad(key, packageName, imageView, titleView, appInfo);
        }
    }

    private void submitLoad(final String key, final String packageName, final ImageView imageView,
                            final TextView titleView, final ApplicationInfo appInfo) {
        if (cancelled) {
            return;
        }
        final ImageLoadTask task = new ImageLoadTask(this, key, packageName, imageView, titleView, appInfo);
        executor.submit(task);
    }
}
