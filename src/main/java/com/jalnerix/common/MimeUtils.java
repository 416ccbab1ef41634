package com.jalnerix.common;

import android.webkit.MimeTypeMap;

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
        return MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
    }

    /** The MIME type of an extension; "application/octet-stream" when it is unknown. */
    public String getMimeType(String extension) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "application/octet-stream" : type;
    }
}
