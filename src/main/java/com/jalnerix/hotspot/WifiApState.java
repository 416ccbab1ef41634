package com.jalnerix.hotspot;

/** The portable hotspot's states, in the order of the platform's numbers 10 to 14. */
public enum WifiApState {
    WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
}
