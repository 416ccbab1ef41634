package com.jalnerix.hotspot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The phone's Wi-Fi and its portable hotspot. The hotspot calls are hidden platform methods,
 * reached by reflection; where the platform has none the hotspot reads as failed and switching it
 * throws.
 */
public class HotspotManager {
    private final WifiManager wifiManager;

    public HotspotManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    /** Turns Wi-Fi on or off; turning it on switches the hotspot off first. */
    public void setWifiEnabledExclusive(boolean enabled) {
        if (enabled && isWifiApEnabled()) {
            setWifiApEnabled(null, false);
        }
        wifiManager.setWifiEnabled(enabled);
    }

    /**
     * Turns the hotspot on with the configuration, Wi-Fi going off once it has started, or off.
     * Throws where the platform has no hotspot call or refuses it, Wi-Fi left as it was.
     */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        boolean started;
        try {
            Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            started = (Boolean) method.invoke(wifiManager, config, enabled);
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException("the platform refused the portable hotspot", e);
        }
        if (enabled && started) {
            wifiManager.setWifiEnabled(false);
        }
        return started;
    }

    public WifiApState getWifiApState() {
        try {
            int state = (Integer) wifiManager.getClass().getMethod("getWifiApState").invoke(wifiManager);
            // Older platforms number the states 0 to 4, newer ones 10 to 14.
            return WifiApState.values()[state % 10];
        } catch (Exception e) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
    }

    public boolean isWifiApEnabled() {
        return getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED;
    }
}
