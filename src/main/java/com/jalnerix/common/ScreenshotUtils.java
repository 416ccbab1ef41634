package com.jalnerix.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.jalnerix.control.ScreenshotSaver;

/** Pictures of what a view shows, saved as PNG files. */
public final class ScreenshotUtils {

    private ScreenshotUtils() {
    }

    public static String getStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Draws the view into a new bitmap; null when it has no size yet. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        new ScreenshotSaver(bitmap, path, null).run();
    }
}
