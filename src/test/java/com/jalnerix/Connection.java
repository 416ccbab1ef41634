package com.jalnerix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Changes the phone's connection as its radios report it, and tells the app as the phone does. */
public final class Connection {
    private Connection() {
    }

    /** Wi-Fi joined to the network (to none for null); the phone online over the transport (offline for null). */
    public static void to(Context context, String ssid, String bssid, Integer transport) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setNetworkId(ssid == null ? -1 : 1);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                transport == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, transport, 0,
                        true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
