/*
 * Records a crash report to a text file on external storage and then ends the process. As the
 * uncaught-exception handler, uncaughtException logs the throwable, passes it to saveCrashLog and
 * then kills the current process. saveCrashLog creates the log directory if needed. It then writes
 * device build properties, the active flag, a timestamp, the method label, any VolleyError details
 * and the stack trace. The shared instance and its log directory are fixed on first use.
 */
package com.jalnerix.crash;

import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;

import com.jalnerix.common.DateUtils2;
import com.jalnerix.common.StringUtils;
import com.android.volley.VolleyError;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {

	private static CrashReporter instance;
	private String logDir;

	/** Creates a new instance of CrashReporter */
	public CrashReporter() {
		// Resolved once here from external storage, so every report from this instance goes to the
		// same directory.
		logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "jalnerix" + File.separator + "wifilg";
	}

	public static CrashReporter getInstance() {

		if (instance == null) {
			instance = new CrashReporter();
		}

		return instance;
	}

	/**
	 * Returns "" for null. Otherwise it renders the full trace through a PrintWriter. If that runs
	 * out of memory it falls back to the message alone, and if even that fails it returns "".
	 */
	private static String stackTraceToString(Throwable throwable) {
		if (throwable == null) {
			return "";
		} else {
			try {

				StringWriter stringBuffer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(stringBuffer);
				throwable.printStackTrace(printWriter);
				StringBuffer buffer = stringBuffer.getBuffer();
				return buffer.toString();

			} catch (OutOfMemoryError e) {
				try {
					StringBuilder sb = new StringBuilder();
					// Appending a null message writes the text "null".
					sb.append(throwable.getMessage());
					return sb.toString();
				} catch (OutOfMemoryError e1) {

				}

			}
		}

		return "";
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable throwable) {

		try {
			Log.e("CrashHandler", "error", throwable);
			// With isActive false and this label, the file gets the lines "isActive:false" and
			// "MethodName:catchit".
			saveCrashLog(throwable, false, "catchit");
		} catch (Exception e) {
			Log.e("crash handler", "load file failed...", e.getCause());
		}
		// Reached after the save returns or fails with an Exception, so the process does not go on
		// running after the uncaught throwable.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public final String getLogDir() {
		return logDir;
	}

	/**
	 * ex may be null. isActive and method are written as labels, and an empty method is left out.
	 * Nothing is written when getExternalStorageDirectory returns null, and failures are rethrown
	 * unchecked.
	 */
	public final void saveCrashLog(Throwable ex, boolean isActive, String method) {
		try {
			if (Environment.getExternalStorageDirectory() != null) {
				File file = new File(logDir);
				if (!file.isDirectory()) {
					if (!file.mkdirs()) {
						file.mkdirs();
					}
				}
				String phoneModel = SystemProperties.get("ro.product.model");
				String cpuAbi = SystemProperties.get("ro.product.cpu.abi");
				// FileOutputStream without append mode truncates the file, so each call replaces
				// the previous report and only the latest one is kept.
				BufferedWriter bos = new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(
								logDir + File.separator + "errwifi.lg"),
								"UTF-8"));
				try {
				String aVersion = SystemProperties
						.get("ro.build.version.sdk");
				String rVersion = SystemProperties
						.get("ro.build.version.release");
				String manufacturer = SystemProperties
						.get("ro.product.manufacturer");

				String product = SystemProperties
						.get("ro.product.name");
				// Properties that come back empty are left out, so the set of header lines varies
				// by device.
				bos.write("JalneRix\n");
				if (!StringUtils.isEmpty(phoneModel)) {
					bos.write("Model:" + phoneModel + "\n");
				}
				if (!StringUtils.isEmpty(manufacturer)) {
					bos.write("Manufacturer:" + manufacturer + "\n");
				}
				if (!StringUtils.isEmpty(aVersion)) {
					bos.write("Version:" + aVersion + "\n");
				}
				if (!StringUtils.isEmpty(rVersion)) {
					bos.write("Release Version:" + rVersion + "\n");
				}
				if (!StringUtils.isEmpty(product)) {
					bos.write("ProductName:" + product + "\n");
				}
				if (!StringUtils.isEmpty(cpuAbi)) {
					bos.write("CPU:" + cpuAbi + "\n");
				}

				bos.write("isActive:" + isActive + "\n");
				bos.write(DateUtils2.formatDateTime(System.currentTimeMillis())
						+ "\n");
				if (!StringUtils.isEmpty(method)) {
					bos.write("MethodName:" + method + "\n");
				}
				if (ex != null) {
					// For VolleyError errors the message and raw response body go before
					// the stack trace; the body is decoded with the platform default charset.
					if (ex instanceof VolleyError) {
						bos.write("message:"
								+ ((VolleyError) ex).getMessage()
								+ "\n");
						if (((VolleyError) ex).networkResponse != null) {
							bos.write(new String(((VolleyError) ex).networkResponse.data) + "\n");
						}

					}
				}
				// For a null ex this writes only an empty line, because stackTraceToString returns
				// "".
				bos.write(stackTraceToString(ex) + "\n");
				} finally {
				bos.close();
				}
			}
		} catch (Throwable e) {
			// write failures propagate to the caller unchecked
			throw sneakyThrow(e);
		}

	}

	/**
	 * The cast is to an erased type parameter, so checked exceptions pass through without being
	 * declared. The RuntimeException return type only lets callers write throw sneakyThrow(e);
	 * nothing is ever returned.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
