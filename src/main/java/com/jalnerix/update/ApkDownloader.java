/*
 * Downloads a file over HTTP into an app-specific temporary folder and reports total length,
 * progress, errors and completion to a DownloadListener. The constructor picks the folder and
 * deletes any leftover target file, and setFileName may change the target before run. run streams
 * the response to disk. cancel, called from another thread, sets a volatile flag that run checks
 * before connecting and after each read.
 */
package com.jalnerix.update;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.OkUrlFactory;

import android.content.Context;
import android.util.Log;

import com.jalnerix.common.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public final class ApkDownloader implements Runnable
{
    private final String logTag;
    private File downloadDir;
    private File apkFile;
    private String fileName;
    private DownloadListener listener;
    private volatile boolean cancelled;
    private OkHttpClient client;
    private String downloadUrl;
    private static int bufferSize;
    
    static {
        ApkDownloader.bufferSize = 8096;
    }
    
    public ApkDownloader(final Context context, final String url, final DownloadListener listener) {
        this.logTag = "UpdateDownloaderRunnable";
        this.fileName = "temp.apk";
        this.cancelled = false;
        this.client = new Builder().build();
        this.downloadUrl = url;
        this.listener = listener;
        // the app's own folder on the storage, not its shared root, which any app can write
        this.downloadDir = context.getExternalFilesDir(null);
        if (this.downloadDir != null && this.downloadDir.exists()) {
            // Downloads go into a hidden .temp subfolder, which is created on first use.
            this.downloadDir = new File(String.valueOf(this.downloadDir.getAbsolutePath()) + "/.temp");
            if (this.downloadDir != null && !this.downloadDir.exists()) {
                this.downloadDir.mkdirs();
            }
        }
        else {
            // Fallback when external storage is unavailable: a temp folder under the app's
            // internal data path, built from the package name.
            this.downloadDir = new File("/data/data/" + context.getPackageName() + "/temp");
            if (this.downloadDir != null && !this.downloadDir.exists()) {
                this.downloadDir.mkdirs();
            }
        }
        this.apkFile = new File(this.downloadDir, this.fileName);
        // A stale file from an earlier run is removed so the new download starts from an empty
        // target.
        if (this.apkFile != null && this.apkFile.exists()) {
            this.apkFile.delete();
        }
    }
    
    public final void setFileName(final String fileName) {
        this.fileName = fileName;
        // Must be called before run, since run writes to apkFile; an existing file of that name is
        // deleted.
        this.apkFile = new File(this.downloadDir, this.fileName);
        if (this.apkFile != null && this.apkFile.exists()) {
            this.apkFile.delete();
        }
    }
    
    @Override
    public final void run() {
        if (!StringUtils.isEmpty(this.downloadUrl) && !this.cancelled) {
            final byte[] buffer = new byte[ApkDownloader.bufferSize];
            BufferedInputStream bufferedInputStream = null;
            Object rawStream = null;
            FileOutputStream fileOutputStream = null;
            boolean completed = false;
            try {
                if (this.cancelled) {
                    return;
                }
                final URL url = new URL(this.downloadUrl);
                final HttpURLConnection httpURLConnection = new OkUrlFactory(this.client).open(url);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.connect();
                // getContentLength returns -1 when the server sends no length, and that value is
                // passed on unchanged.
                final int contentLength = httpURLConnection.getContentLength();
                if (this.listener != null) {
                    this.listener.onTotalLength(contentLength);
                }
                rawStream = httpURLConnection.getInputStream();
                bufferedInputStream = new BufferedInputStream((InputStream)rawStream);
                fileOutputStream = new FileOutputStream(this.apkFile);
                long total = 0L;
                int read;
                while ((read = bufferedInputStream.read(buffer)) != -1) {
                    // A cancel during the transfer takes effect after the current read; the
                    // partial file is left on disk, and the cancelled check below suppresses
                    // onDownloaded.
                    if (this.cancelled) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                    total += read;
                    if (this.listener != null) {
                        // Progress is the cumulative byte count, comparable with the total length
                        // reported earlier.
                        this.listener.onProgress((int)total);
                    }
                }
                completed = true;
            }
            catch (SocketException ex) {
                if (this.listener != null) {
                    this.listener.onError(2);
                }
            }
            catch (SocketTimeoutException ex) {
                if (this.listener != null) {
                    this.listener.onError(1);
                }
            }
            catch (Throwable t) {
                Log.e("UpdateDownloaderRunnable", "Exception", t);
                if (this.listener != null) {
                    this.listener.onError(2);
                }
            }
            finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (rawStream != null) {
                        ((InputStream)rawStream).close();
                    }
                    if (bufferedInputStream != null) {
                        bufferedInputStream.close();
                    }
                }
                catch (Exception ex) {}
                // onDownloaded fires only when the read loop ended without an exception, no cancel
                // was seen, and the file exists.
                if (completed && !this.cancelled && this.listener != null && this.apkFile != null && this.apkFile.exists()) {
                    this.listener.onDownloaded(this.apkFile);
                }
            }
        }
    }
    
    /**
     * Only sets the flag; run notices it before connecting or after the next read, and a run that
     * has already finished is unaffected.
     */
    public final void cancel() {
        this.cancelled = true;
    }
}
