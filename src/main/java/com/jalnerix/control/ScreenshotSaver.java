/*
 * Writes a bitmap as a PNG to a path on whatever thread runs it. It reports the outcome once
 * through the optional listener: the saved path on success, or null for a missing or recycled
 * bitmap, failed compression, or any throwable.
 */
package com.jalnerix.control;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public final class ScreenshotSaver implements Runnable
{
    private Bitmap bitmap;
    private String path;
    private SavePathListener listener;

    public ScreenshotSaver(final Bitmap bitmap, final String path, final SavePathListener listener)
    {
        this.path = path;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        if(bitmap == null || bitmap.isRecycled())
        {
            if(listener != null)
            {
                listener.onSaved(null);
            }
            return;
        }
        try
        {
            final File file = new File(path);
            if (file.exists())
            {
                // An existing file is first renamed to the path plus the current milliseconds and
                // that copy deleted, which clears the target path before writing.
                final File f = new File(file.getAbsolutePath() + System.currentTimeMillis());
                file.renameTo(f);
                f.delete();
            }
            final FileOutputStream fos = new FileOutputStream(path);
            final boolean compressed;
            try
            {
                // PNG is lossless, so compress ignores the quality value 90.
                compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
            finally
            {
                // Closed in finally so the stream is released even when compress throws.
                fos.close();
            }
            // The path is reported only if compression succeeded and the file exists after
            // writing. Otherwise the listener gets null.
            if(listener != null && compressed && file.exists())
            {
                listener.onSaved(file.getPath());
            }
            else if(listener != null)
            {
                listener.onSaved(null);
            }

        }
        catch (Throwable t)
        {

            // Any Throwable, OutOfMemoryError included, is logged and reported as null.
            Log.e("LongScreenshotSave", "Throwable", t);
            t.printStackTrace();
            if(listener != null)
            {
                listener.onSaved(null);
            }
        }
    }
}
