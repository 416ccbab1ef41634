/*
 * Callback receiving a ready bitmap with its path, or notice that it was cleared.
 */
package com.jalnerix.control;

import android.graphics.Bitmap;

public interface ScreenshotListener
{
    void onImageReady(final Bitmap bitmap, final String path);


    void onCleared();
}
