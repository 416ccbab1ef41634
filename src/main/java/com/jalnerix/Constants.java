package com.jalnerix;

/**
 * Intent extras, preference keys and the phone's web server ports. Several screens name the same
 * value differently; those names hold the same value.
 */
public final class Constants {
    /** The address the browser opens. */
    public static final String EXTRA_URL = "url";
    public static final String URL_EXTRA = EXTRA_URL;
    public static final String urlExtra = EXTRA_URL;
    public static final String urlExtraKey = EXTRA_URL;
    public static final String URL_LINK = EXTRA_URL;
    public static final String EXTRA_BSSID = EXTRA_URL;

    public static final String EXTRA_SCAN_RESULT = "scanresult";
    public static final String EXTRA_SSID = "ssid";
    public static final String EXTRA_WIFI_NAME = EXTRA_SSID;
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_HAS_PASSWORD = "haspassword";
    public static final String EXTRA_KEY_PLAIN = "keyplain";
    public static final String EXTRA_KEYPLAIN = EXTRA_KEY_PLAIN;
    public static final String EXTRA_HOTSPOT_ID = "hotspotid";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_CONNECTABLE = EXTRA_HAS_PASSWORD;
    public static final String EXTRA_MATCHED_SCAN = EXTRA_SCAN_RESULT;
    public static final String EXTRA_WIFI_LOGIN = "wifilogin";
    public static final String EXTRA_FROM_QR_SCAN = "fromqrscan";
    public static final String EXTRA_FROM_BACKUP = "frombackup";
    public static final String EXTRA_FROM_NEARBY_MAP = "fromnearbymap";

    /** True until the intro has been seen; the Tools tab opens the intro while it is. */
    public static final String KEY_FIRST_RUN = "firstrun";
    public static final String PREF_FIRST_RUN = KEY_FIRST_RUN;
    public static final String PREF_SHOW_STORE_INTRO = "showstoreintro";
    public static final String PREF_SHAKE_SENSITIVITY = "preference_shake_sensitivity";
    public static final String shakeSensitivityKey = PREF_SHAKE_SENSITIVITY;
    public static final String PREF_HOTSPOT_SSID = "hotspotssid";
    public static final String HOTSPOT_SSID_KEY = PREF_HOTSPOT_SSID;
    public static final String PREF_HOTSPOT_PASSWORD = "hotspotpassword";
    public static final String PREF_HOTSPOT_SECURITY = "hotspotsecurity";
    public static final String HOTSPOT_SECURITY_KEY = PREF_HOTSPOT_SECURITY;

    /** Ports of the phone's web server; the second is used when the first is taken. */
    public static final int serverPort = 8088;
    public static final int fallbackServerPort = 8089;
    public static final int defaultPort = serverPort;
    public static final int alternatePort = fallbackServerPort;
    public static final String port = String.valueOf(serverPort);
    public static final String secondPort = String.valueOf(fallbackServerPort);
    public static final String altPort = secondPort;
    /** Set by the file transfer service when it runs on the second port. */
    public static boolean usingFallbackPort;

    /** Whether the status notification is shown, as last read by the manager service. */
    public static boolean showStatusNotification;

    private Constants() {
    }
}
