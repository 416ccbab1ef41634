/*
 * Turns any text into lowercased, HTML-escaped text, with script blocks and a fixed list of
 * keywords removed. Null input gives an empty string.
 */
package com.jalnerix.util;

import java.util.regex.Pattern;

public final class HtmlSanitizer {
	// Removes script blocks, then lowercases and strips script-related keywords
	public static String sanitize(String input) {
		// Stays empty if any step below throws, because the catch swallows the error.
		String output = "";
		try {
			// "&" is escaped before the other characters so the entities added afterwards are not
			// escaped again. For example, "<b>" becomes "&lt;b&gt;".
			output = input == null ? "" : Pattern.compile(
					"<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>",
					Pattern.CASE_INSENSITIVE).matcher(input).replaceAll("")
					.toLowerCase().replaceAll("script", "").replaceAll("\\.js", "")
					.replaceAll("\\.css", "").replaceAll("function", "")
					.replaceAll("alert", "").replaceAll("location", "")
					.replaceAll("document", "").replaceAll("history", "")
					.replaceAll("window", "").replaceAll("refresh", "")
					.replaceAll("meta", "").replaceAll("settimeout", "")
					.replaceAll("response", "").replace("&", "&amp;")
					.replace("<", "&lt;").replace(">", "&gt;")
					.replace("\"", "&quot;").replace("'", "&#39;");
		} catch (Exception e) {
		}
		return output;
	}
}
