/*
 * On any broadcast it is registered for, calls SecurityCheckerFragment.updateWifiState with the
 * fragment it was built with; the intent is not read.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keeps the security check's Wi-Fi switch in step with Wi-Fi. */
final class WifiStateReceiver extends BroadcastReceiver {
    private final SecurityCheckerFragment fragment;

    WifiStateReceiver(SecurityCheckerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SecurityCheckerFragment.updateWifiState(fragment);
    }
}
