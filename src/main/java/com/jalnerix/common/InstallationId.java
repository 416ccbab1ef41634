/*
 * Returns a per-installation id kept in a file named INSTALLATION under a jalnerix folder on
 * external storage, creating the file on first use and caching the id in a static field for the
 * process.
 */
package com.jalnerix.common;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class InstallationId {
	private static String installationId = null;
	 
	/**
	 * Synchronized so concurrent first calls cannot both create the file; after an exception the
	 * cache stays null and the next call tries again.
	 */
	public synchronized static String getInstallationId() {
		if (installationId == null) {
			final String jalnerixPath = Environment
					.getExternalStorageDirectory().getPath() + "/jalnerix/";
			File installation = new File(jalnerixPath, "INSTALLATION");
			try {
				if (!installation.exists()) {
					// The jalnerix directory is not created here; if it is absent the write fails
					// and surfaces as a RuntimeException.
					FileOutputStream out = new FileOutputStream(installation);
					UUID longId = UUID.randomUUID();
					// A long's decimal text is at most 20 characters, which is under the 24-byte
					// limit below.
					long bbId = Math.abs(longId.getLeastSignificantBits());
					out.write(String.valueOf(bbId).getBytes());
					out.close();
				}

				// A file longer than 24 bytes gives an empty id, and that empty id is cached like
				// any other.
				if (installation.length() > 24) {
					installationId = "";
				} else {
					RandomAccessFile f = new RandomAccessFile(installation, "r");
					byte[] bytes = new byte[(int) f.length()];
					f.readFully(bytes);
					f.close();
					installationId = new String(bytes);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return installationId;
	}
	
}
