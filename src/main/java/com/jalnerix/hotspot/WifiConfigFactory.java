package com.jalnerix.hotspot;

import android.net.wifi.WifiConfiguration;

/** Hotspot configurations: open, WPA or WPA2 with a pre-shared key. */
public final class WifiConfigFactory {

    private WifiConfigFactory() {
    }

    private static WifiConfiguration base(WifiCredentials credentials) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = credentials.ssid;
        return config;
    }

    public static WifiConfiguration createOpenConfig(WifiCredentials credentials) {
        WifiConfiguration config = base(credentials);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    public static WifiConfiguration createWpaConfig(WifiCredentials credentials) {
        WifiConfiguration config = base(credentials);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        config.preSharedKey = credentials.password;
        return config;
    }

    public static WifiConfiguration createWpa2Config(WifiCredentials credentials) {
        WifiConfiguration config = base(credentials);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.preSharedKey = credentials.password;
        return config;
    }
}
