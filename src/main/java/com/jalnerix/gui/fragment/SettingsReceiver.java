/*
 * Applies two app broadcasts to SettingsFragment. The refresh_ui action calls
 * refreshActivateState, and the ui_permission action checks the activate preference before
 * toggling the service. Other actions are ignored.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SettingsReceiver extends BroadcastReceiver {
    SettingsReceiver(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if("com.jalnerix.wifi.action.refresh_ui".equals(intent.getAction())) {
            this.fragment.refreshActivateState();
        } else if("com.jalnerix.wifi.action.ui_permission".equals(intent.getAction())) {
            this.fragment.activatePreference.setChecked(true);
            this.fragment.toggleService();
        }

    }

    final SettingsFragment fragment;
}
