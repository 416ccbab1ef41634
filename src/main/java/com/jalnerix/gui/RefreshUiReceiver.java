/*
 * Broadcast receiver that calls WiFiProtectorActivity.startRefresh when it gets the
 * com.jalnerix.protector.action.refresh_ui action; any other action, or a null one, is ignored.
 */
package com.jalnerix.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshUiReceiver extends BroadcastReceiver {

    final WiFiProtectorActivity activity;

    RefreshUiReceiver(WiFiProtectorActivity wiFiProtectorActivity) {
        activity = wiFiProtectorActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.jalnerix.protector.action.refresh_ui".equals(action)) {
            activity.startRefresh();
        }
    }

}
