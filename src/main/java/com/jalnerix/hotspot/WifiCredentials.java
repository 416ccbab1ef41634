package com.jalnerix.hotspot;

/** The name and password a hotspot is set up with. */
public class WifiCredentials {
    final String ssid;
    final String password;

    public WifiCredentials(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}
