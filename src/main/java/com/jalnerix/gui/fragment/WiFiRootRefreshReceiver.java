/*
 * Calls refreshState on the root fragment when the transfer refresh action arrives; other actions
 * are ignored, and the music and transfer fragments react to the same action.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WiFiRootRefreshReceiver extends BroadcastReceiver {
    final WiFiRootFragment fragment;

    WiFiRootRefreshReceiver(WiFiRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.jalnerix.transfer.action.refresh_ui".equals(intent.getAction())) {
            fragment.refreshState();
        }
    }
}
