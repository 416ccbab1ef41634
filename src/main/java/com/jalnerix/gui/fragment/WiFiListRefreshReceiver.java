/*
 * Routes three app-wide refresh broadcasts to the Wi-Fi list fragment: it reloads the list, checks
 * again whether the protector service runs, or rescans after location is turned on.
 */
package com.jalnerix.gui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerix.security.WifiStatusChecker;

final class WiFiListRefreshReceiver extends BroadcastReceiver {
    final WiFiListFragment fragment;

    WiFiListRefreshReceiver(WiFiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The literal is compared with equals, so a null action matches no branch and the
        // broadcast is ignored.
        if ("com.jalnerix.wifi.action.refresh_ui".equals(intent.getAction())) {
            fragment.loadWiFiList();
        } else if ("com.jalnerix.protector.action.refresh_ui".equals(intent.getAction())) {
            //再次校验保护服务状态
            if (fragment.wifiAdapter != null) {
                // The adapter may still be null, and then the service status update is skipped.
                fragment.wifiAdapter.setShowConnected(WifiStatusChecker.isServiceRunning(context));
            }
        } else if ("com.jalnerix.location.action.refresh_ui".equals(intent.getAction())) {
            //用户开启了定位，重新刷新wifi列表
            fragment.refreshLayout.setRefreshing(true);
            // The spinner is shown first so that the rescan has visible progress.
            fragment.rescanIfGranted();
        }
    }
}
