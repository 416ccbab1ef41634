/*
 * Turns Wi-Fi and connectivity broadcasts into calls on the login fragment. Supplicant-state and
 * network-state changes are both reduced to a NetworkInfo.DetailedState and passed to
 * doWiFiActionByState. A connectivity change calls onConnected only when a network is connected
 * and the fragment's connecting flag is set.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalnerix.util.WifiUtils;

final class WiFiLoginStateReceiver extends BroadcastReceiver {
    final WiFiLoginFragment fragment;

    WiFiLoginStateReceiver(WiFiLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DetailedState detailedState = null;
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState s = intent
                    .getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // If the new-state extra is missing, the broadcast is dropped without a call.
            if (null != s) {
                // getDetailedStateOf maps the supplicant state onto the same DetailedState scale
                // that NETWORK_STATE_CHANGED reports, so both broadcasts feed one handler.
                detailedState = WifiInfo.getDetailedStateOf(s);

                fragment.doWiFiActionByState(detailedState);
            }

        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // If the NetworkInfo extra is missing, this broadcast is dropped as well.
            if (null != networkInfo) {
                detailedState = networkInfo.getDetailedState();
                fragment.doWiFiActionByState(detailedState);
            }

        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            /**
             * 有网络连接状态改变会收到网络状态变更广播,需要加以判断
             * 		否则网络切换到3g/2g网络时也会通知该广播
             */
            if (WifiUtils.isNetworkConnected(fragment.getActivity().getBaseContext()) && fragment.connecting) {

                fragment.onConnected();
            }
        }
    }
}
