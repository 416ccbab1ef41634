package com.jalnerix.state;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalnerix.util.WifiUtils;

/**
 * The Wi-Fi connection part of the service's state: connected (with the network's name),
 * disconnected, or off.
 */
public final class HotspotState {

    private HotspotState() {
    }

    /** Reads the connection now: OFF with Wi-Fi off, CON with a network, DISC otherwise. */
    public static StateEvent readHotspotEvent(Context context, Intent intent, Bundle state) {
        StateEvent event;
        if (!WifiUtils.isWifiEnabled(context)) {
            event = StateEvent.OFF;
        } else {
            String ssid = WifiUtils.getConnectedSsid(context);
            event = ssid == null ? StateEvent.DISC : StateEvent.CON;
            if (ssid != null) {
                putSsid(state, ssid);
            }
        }
        putStatus(state, event.name());
        return event;
    }

    public static void setEvent(Context context, StateEvent event, Bundle state) {
        putStatus(state, event.name());
    }

    public static String getSsid(Bundle state) {
        return state == null ? null : state.getString("ssid");
    }

    public static void putSsid(Bundle state, String ssid) {
        state.putString("ssid", ssid);
    }

    public static String getStatus(Bundle state) {
        return state == null ? null : state.getString("wifi");
    }

    public static void putStatus(Bundle state, String status) {
        state.putString("wifi", status);
    }
}
