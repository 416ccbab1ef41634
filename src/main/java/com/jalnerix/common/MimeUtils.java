package com.jalnerix.common;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/** File extensions of addresses and their MIME types. */
public final class MimeUtils {
    private static final MimeUtils INSTANCE = new MimeUtils();

    private MimeUtils() {
    }

    public static MimeUtils getInstance() {
        return INSTANCE;
    }

    /** The extension of a file address, lower case; "" when it has none. */
    public static String getExtension(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (extension.isEmpty() && name.lastIndexOf('.') >= 0) {
            // a name the map refuses, such as one with a space or a quote: the text after its last dot
            extension = name.substring(name.lastIndexOf('.') + 1);
        }
        return extension.toLowerCase(Locale.ROOT);
    }

    /** The MIME type of an extension; "application/octet-stream" when it is unknown. */
    public String getMimeType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }
}
