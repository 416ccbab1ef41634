package com.jalnerix.serivce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/** Stops the file transfer service when Wi-Fi goes off: no one can reach it then. */
final class WifiStateReceiver extends BroadcastReceiver {
    private final FileTransferSerivice service;

    WifiStateReceiver(FileTransferSerivice service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                == WifiManager.WIFI_STATE_DISABLED) {
            service.stopSelf();
        }
    }
}
