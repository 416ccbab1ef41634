/*
 * Asks the media scanner to index one file: the constructor connects, the connected callback
 * requests the scan, and the completion callback disconnects.
 */
package com.jalnerix.control;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
    private File file;

    private MediaScannerConnection scanner;

    public MediaScanner(final Context context, final File file)
    {
        try
        {
            this.file = file;
            scanner = new MediaScannerConnection(context, this);
            // Any exception from construction or connect is swallowed.
            scanner.connect();
        }
        catch(final Exception ex)
        {

        }
    }

    @Override
    public final void onMediaScannerConnected()
    {
        // A null MIME type lets the scanner infer the type from the file extension.
        scanner.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public final void onScanCompleted(final String path, final Uri uri)
    {
        scanner.disconnect();
    }
}
