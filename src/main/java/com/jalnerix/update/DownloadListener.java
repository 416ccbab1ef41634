/*
 * Callbacks, invoked on the thread running ApkDownloader, for a download's progress and outcome.
 */
package com.jalnerix.update;

import java.io.File;

public interface DownloadListener
{
    void onError(int p0);
    
    void onTotalLength(int p0);
    
    void onProgress(int p0);
    
    void onDownloaded(File p0);
}
