/*
 * Volley POST request that sends text fields and local files as a multipart/form-data body and
 * returns the reply as a string. addTextParam and addFileParam fill two maps before the request is
 * queued. getBody rebuilds the whole body from those maps into one shared buffer on each call.
 * parseNetworkResponse decodes the reply with the charset named in its headers.
 */
package com.jalnerix.scan.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;


import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request {
	private final Response.Listener listener;
/**
 * Name-to-value maps; a repeated name replaces the earlier value, and the same name may appear in
 * both maps.
 */
private Map textParams = null;
private Map fileParams = null;


@Override
protected final void deliverResponse(Object response) {
	String response1 = (String)response;
	if (listener != null) {
		listener.onResponse(response1);
	}
}

public MultipartRequest (String url, Response.Listener listener,
		Response.ErrorListener errorListener) {
	// 1 = POST
	super(1, url, errorListener);
	this.listener = listener;

	textParams = new HashMap();
	fileParams = new HashMap();
	// 30-second timeout, one retry, and a backoff multiplier of 1 so the timeout does not grow.
	setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
}

/**
 * Set once per instance from the clock; the same value appears in the Content-Type header and in
 * every delimiter.
 */
private final String boundary = "Volley-" + System.currentTimeMillis();
private final String newline = "\r\n";
private final String twoHyphens = "--";

private void writeBoundaryLine () throws IOException {
	// Writes straight into body. This keeps the right order next to out's writes because
	// DataOutputStream passes bytes through without buffering.
	body.write((this.twoHyphens + boundary + this.newline).getBytes());
}

@Override
public final String getBodyContentType() {
	return "multipart/form-data;boundary=" + this.boundary;
}

/**
 * Because this is a field, c() clears it first so each call builds exactly one copy.
 */
ByteArrayOutputStream body = new ByteArrayOutputStream();

@Override
public final byte[] getBody() {
	try {
		body.reset();
		DataOutputStream out = new DataOutputStream(body);

		// Parts follow HashMap iteration order, not the order they were added.
		for (Object key : this.textParams.keySet()) {
			String value = (String)textParams.get(key);
			this.writeBoundaryLine();
			out
			.writeBytes("Content-Type: text/plain; charset=UTF-8"
					+ this.newline);
			out.writeBytes("Content-Disposition: form-data; name=\""
					+ key + "\"" + this.newline);
			out.writeBytes("Content-Transfer-Encoding: 8bit" + this.newline
					+ this.newline);
			// writeBytes keeps only the low byte of each char, so keys must be ASCII and values
			// are URL-encoded first: "a b&c" is sent as "a+b%26c".
			out.writeBytes(URLEncoder.encode(value, "UTF-8"));
			out.writeBytes(this.newline);
		}

		for (Object key : this.fileParams.keySet()) {
			// The map value is a filesystem path. A missing file throws FileNotFoundException, and
			// getBody then returns null.
			String sourceFileUri = (String)this.fileParams.get(key);
			this.writeBoundaryLine();
			File sourceFile = new File(sourceFileUri);
			out.writeBytes("Content-Type: application/octet-stream"
					+ this.newline);
			out.writeBytes("Content-Disposition: form-data; name=\""
					+ key + "\"; filename=\""
					+ URLEncoder.encode(sourceFile.getName(), "UTF-8") + "\""
					+ this.newline);
			out.writeBytes("Content-Transfer-Encoding: binary" + this.newline
					+ this.newline);
			FileInputStream fileInputStream = new FileInputStream(sourceFile);
			final int bufSize = 4096;
			byte[] buffer = new byte[bufSize];
			int bytesRead;
			// File bytes go to body in 4096-byte chunks with no encoding.
			while ((bytesRead = fileInputStream.read(buffer)) != -1) {
				body.write(buffer, 0, bytesRead);
			}
			fileInputStream.close();
			out.writeBytes(this.newline);
		}

		// One blank line follows the last part, then the closing "--" + boundary + "--" delimiter.
		out.writeBytes(this.newline);

		out
		.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens
				+ this.newline);

		return body.toByteArray();
	} catch (IOException e) {
		e.printStackTrace();
		return null;
	}
}

public final void addTextParam (String name, String value) {
	this.textParams.put(name, value);
}

public final void addFileParam (String name, String value) {
	this.fileParams.put(name, value);
}

@Override
protected final Response parseNetworkResponse(
		NetworkResponse response) {
	String str;
	try {
		// The charset comes from Content-Type and defaults to ISO-8859-1; an unsupported name
		// falls back to the platform default charset.
		str = new String(response.data, HttpHeaderParser.parseCharset(response.headers,
		"ISO-8859-1"));
	} catch (UnsupportedEncodingException e) {
		str = new String(response.data);
	}
	return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
}
}
