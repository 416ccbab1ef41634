/*
 * Callbacks for a skin download: content length, byte progress, error code and finished file.
 */
package com.jalnerix.config;

import java.io.File;

public interface SkinDownloadListener {
	void onDownloadComplete(File path);
	void onDownloadError(int errorCode);
	void onContentLength(int length);
	void onProgress(int progress);
}
