/*
 * Calls refreshState on the transfer fragment whenever the transfer refresh action is received;
 * any other action is ignored, and the music and root fragments share this action.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WiFiTransferRefreshReceiver extends BroadcastReceiver {
    final WiFiTransferFragment fragment;

    WiFiTransferRefreshReceiver(WiFiTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.jalnerix.transfer.action.refresh_ui".equals(intent.getAction())) {
            fragment.refreshState();
        }
    }
}
