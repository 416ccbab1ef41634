/*
 * Decides which WebView requests get an empty reply, using host fragments that are decoded once
 * into a shared static array. loadBlockedHosts must run first. Until it does, blockedHosts is null
 * and every request passes through. interceptRequest checks only the host of a WebResourceRequest,
 * while interceptUrl checks a whole URL string. Both return null to let the WebView load normally.
 */
package com.jalnerix.util;

import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

import com.jalnerix.security.ByteCodec;

public final class AdBlocker {
	/**
	 * Stays null until loadBlockedHosts succeeds, and isBlockedHost treats null as an empty list.
	 */
	private static String[] blockedHosts = null;
	/**
	 * Encoded host fragments, each run through ByteCodec.decode. An entry that fails to decode is
	 * skipped and does not stop the others from loading.
	 */
	private static String[] encodedHosts = new String[] { "Y2Jqcy5iYWlkdS5jb20=",
			"YmFpZHVzdGF0aWMuY29t", "aG0uYmFpZHUuY29t", "ZWl2LmJhaWR1LmNvbQ==",
			"dGFvYmFvY2RuLmNvbQ==", "YWxpY2RuLmNvbQ==",
			"cG9zLmJhaWR1LmNvbQ==", "c3RhdGljLjM2MGJ1eWltZy5jb20=",
			"eC5qZC5jb20=", "YWQueGlhb21pLmNvbQ==", "c3RhZGlnLmlmZW5nLmNvbQ==",
			"Y256ei5jb20=", "ZG91YmxlY2xpY2submV0",
			"Z29vZ2xlLWFuYWx5dGljcy5jb20=", "Z29vZ2xlc3luZGljYXRpb24uY29t",
			"cC50YW54LmNvbQ==", "bnNjbGljay5iYWlkdS5jb20=" };

	public static void loadBlockedHosts() {
		try {
			List<String> decodedHosts = new ArrayList<String>();
			for (int index = 0; index < encodedHosts.length; index++) {
				try {
					String decoded = new String(
							ByteCodec
									.decode(encodedHosts[index]));
					decodedHosts.add(decoded);
				} catch (Exception e) {
				}
			}
			// Copies the decoded entries into an exact-size array, so skipped entries leave no
			// gaps. An outer failure resets the array to null, which turns blocking off.
			blockedHosts = new String[decodedHosts.size()];
			for (int index = 0; index < decodedHosts.size(); index++) {
				blockedHosts[index] = decodedHosts.get(index);
			}
		} catch (Exception e) {
			blockedHosts = null;
		}
	}

	private static boolean isBlockedHost(String hostName) {
		boolean blocked = false;
		if (blockedHosts != null) {
			for (int index = 0; index < blockedHosts.length; index++) {
				// This is a substring match, so a fragment also matches subdomains and any host
				// that contains it as text.
				if (hostName.contains(blockedHosts[index])) {
					blocked = true;
					break;
				}
			}
		}
		return blocked;
	}

	public static WebResourceResponse interceptRequest(
			WebResourceRequest request) {
		try {
			if (request.getUrl() != null && request.getUrl().getHost() != null) {
				if (isBlockedHost(request.getUrl().getHost())) {
					// An empty stream gives the WebView a zero-length HTML page in place of the
					// real resource.
					WebResourceResponse response = new WebResourceResponse(
							"text/html", "UTF-8", new BlankInputStream());
					return response;
				}
			}
		} catch (Exception e) {
			Log.e("e", "e", e);
		}
		return null;
	}

	public static WebResourceResponse interceptUrl(String url) {
		try {
			// Matches against the full URL text, not just the host, so a fragment in the path or
			// query also blocks the request.
			if (url != null && isBlockedHost(url)) {
				WebResourceResponse response = new WebResourceResponse(
						"text/html", "UTF-8", new NullInputStream());
				return response;
			}
		} catch (Exception e) {
			Log.e("e", "e", e);
		}
		return null;
	}
}
