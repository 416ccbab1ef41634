/*
 * Holds two file helpers: a recursive copy that reports success as a boolean, and a bitmap
 * sample-size calculation that picks a downscale factor from decoded image bounds and a requested
 * size.
 */
package com.jalnerix.util;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {
    /**
     * Copy recursive.
     *
     * @param sourceLocation
     *            the source location
     * @param targetLocation
     *            the target location
     * @return true if everything was copied, false otherwise
     */
    public static boolean copyRecursive(final File sourceLocation,
                                        final File targetLocation) {
        // A single failure in a subtree returns false at once; files copied before it are kept.
        boolean flag1 = true;
        if (sourceLocation.isDirectory()) {
            // The target directory is created only if absent; failing to create it stops the copy
            // of this branch.
            if (!targetLocation.exists() && !targetLocation.mkdir()) {
                flag1 = false;
            } else {
                // Names come from list() while the loop bound comes from a fresh listFiles() call,
                // so both reads must see the same directory contents.
                final String as[] = sourceLocation.list();
                for (int i = 0; i < sourceLocation.listFiles().length; i++) {
                    if (!copyRecursive(new File(sourceLocation, as[i]), new File(
                            targetLocation, as[i]))) {
                        return false;
                    }
                }
            }
        } else {
            // A non-directory source is streamed byte for byte into the target, creating or
            // overwriting it.
            try (final InputStream inputStream = new FileInputStream(sourceLocation);
                 final OutputStream outputStream = new FileOutputStream(targetLocation)) {
                // The 64 KiB buffer is reused for every chunk; read returns -1 at the end, which
                // stops the loop.
                final byte abyte0[] = new byte[65536];
                int j;
                while ((j = inputStream.read(abyte0)) > 0) {
                    outputStream.write(abyte0, 0, j);
                }
                // The try-with-resources block closes both streams again on exit; a second close
                // of a file stream does nothing more.
                inputStream.close();
                outputStream.close();
            } catch (final IOException ioexception) {
                Log.e("ioe", "ioe", ioexception);
                flag1 = false;
            }
        }
        return flag1;
    }

    /**
     * Computes a sample size that keeps the decoded bitmap near the requested
     * dimensions and below twice the requested pixel count.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options,
                                            final int reqWidth, final int reqHeight) {
        // The bounds must already be filled in options, for example by an inJustDecodeBounds
        // decode.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int heightRatio;
        if (height > reqHeight || width > reqWidth) {
            // Each ratio is rounded, and the smaller of the two is kept so neither side drops far
            // below its request; e.g. 1000x100 against 100x100 gives width ratio 10, height ratio
            // 1, so 1.
            heightRatio = Math.round(height / (float) reqHeight);
            final int widthRatio = Math.round(width / (float) reqWidth);
            if (heightRatio > widthRatio) {
                heightRatio = widthRatio;
            }
            inSampleSize = heightRatio;
        }
        final float totalPixels = width * height;
        // The factor then rises until the sampled pixel count fits under twice the requested area;
        // continuing the example, 100000 pixels against a cap of 20000 goes 1, 2 (25000), 3
        // (11111), returning 3.
        for (float totalReqPixelsCap = reqWidth * reqHeight * 2; totalPixels
                / (inSampleSize * inSampleSize) > totalReqPixelsCap; inSampleSize++) {
        }
        return inSampleSize;
    }

}
