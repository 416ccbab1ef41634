/*
 * Downloads a URL into a named file under the jalnerix/skin folder on external storage. run() is
 * meant for a worker thread, and it reports length, cumulative progress, errors and the finished
 * file to a SkinDownloadListener on that same thread. cancel() may be called from another thread;
 * the volatile flag is checked before connecting and after each chunk is read.
 */
package com.jalnerix.config;

import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.OkUrlFactory;

import android.os.Environment;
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

public final class SkinDownloader implements Runnable {
	private final String TAG = "SkinDownloaderRunnable";
	private static int bufferSize = 8096;
	private String url, fileName = "temp.apk";
	private volatile boolean cancelled;
	private File targetFile;
	private File skinDir;
	private SkinDownloadListener listener;
	private OkHttpClient client = new Builder().build();

	public SkinDownloader(String url, String fileName, SkinDownloadListener listener) {
		this.fileName = fileName;
		this.url = url;
		this.listener = listener;

		// Each level is created with mkdir, which makes one folder only, so jalnerix must exist
		// before skin is created inside it.
		skinDir = new File(Environment.getExternalStorageDirectory(), "jalnerix");
		if (!skinDir.exists()) {
			skinDir.mkdir();
		}
		skinDir = new File(skinDir, "skin");
		if (!skinDir.exists()) {
			skinDir.mkdir();
		}

		// Any earlier file of this name is removed when the downloader is constructed, not when
		// run starts.
		targetFile = new File(skinDir, fileName);
		// Delete existing files with the same name
		if (targetFile != null && targetFile.exists()) {
			targetFile.delete();
		}
	}

	@Override
	public final void run() {
		if (StringUtils.isEmpty(url) || cancelled) {
			return;
		}
		URL Url = null;
		FileOutputStream fos = null;
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		byte[] data = new byte[bufferSize];
		int total = 0;
		int buffered = 0;
		boolean completed = false;
		try {
			if (cancelled) {
				return;
			}
			Url = new URL(url);
			urlConnection = new OkUrlFactory(client).open(Url);
			urlConnection.setConnectTimeout(10000);
			urlConnection.setReadTimeout(10000);
			urlConnection.connect();
			// getContentLength gives -1 when the server sends no length, and that value is passed
			// on as it is.
			int contentLength = urlConnection.getContentLength();

			// Notify length of the input stream
			if (listener != null) {
				listener.onContentLength(contentLength);
			}

			inputStream = urlConnection.getInputStream();
			bis = new BufferedInputStream(inputStream);
			fos = new FileOutputStream(targetFile);

			while ((buffered = bis.read(data)) != -1) {
				// Returning here still runs the finally block, which closes the streams; completed
				// stays false, so no completion callback fires and the partial file is left on
				// disk.
				if (cancelled) {
					return;
				}
				fos.write(data, 0, buffered);
				total += buffered;

				// Notify read progress
				if (listener != null) {
					listener.onProgress(total);
				}
			}
			completed = true;

		} catch (SocketTimeoutException e) {
			if (listener != null) {
				// Error code 1 means a connect or read timeout after 10 seconds; code 2 covers any
				// other socket failure or exception.
				listener.onDownloadError(1);
			}
		} catch (SocketException e) {
			if (listener != null) {
				listener.onDownloadError(2);
			}
		} catch (Throwable e) {
			Log.e(TAG, "Exception", e);
			if (listener != null) {
				listener.onDownloadError(2);
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				// We are trying to close the stream, just ignore the error
			}
			// Completion is reported only after the streams are closed, so the listener receives
			// the whole file.
			if (completed && !cancelled && listener != null && targetFile != null
					&& targetFile.exists()) {
				listener.onDownloadComplete(targetFile);
			}
		}
	}

	public final void cancel() {
		this.cancelled = true;
	}

}
