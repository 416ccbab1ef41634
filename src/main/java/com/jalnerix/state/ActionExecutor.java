/*
 * Turns each StateAction into a system call. ON and OFF switch Wi-Fi through the application's
 * WifiManager, ADD stores a cell for a network through Activation, and other actions do nothing.
 * The reason and the date are not read.
 */
package com.jalnerix.state;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import java.util.Date;

/** Carries out the planner's actions: Wi-Fi on or off, or learning the current cell. */
public final class ActionExecutor {

    private ActionExecutor() {
    }

    public static void execute(Context context, StateAction action, Object reason, Date date, Bundle state) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        switch (action) {
            case ON:
                wifi.setWifiEnabled(true);
                break;
            case OFF:
                wifi.setWifiEnabled(false);
                break;
            case ADD:
                // The network name and the cell range both come from the one bundle, so it must
                // carry both.
                Activation.addCell(context, HotspotState.getSsid(state),
                        ServiceActions.getRangeStart(state), ServiceActions.getRangeEnd(state));
                break;
            default:
                break;
        }
    }
}
