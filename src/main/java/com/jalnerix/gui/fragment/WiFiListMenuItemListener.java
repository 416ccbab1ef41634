/*
 * Handles the two context-menu items of a Wi-Fi list entry. Item 1 forgets the network the device
 * is connected to now. Item 2 opens the Wi-Fi tools screen in create mode with this entry's scan
 * result.
 */
package com.jalnerix.gui.fragment;

import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalnerix.Constants;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.WifiNetworkItem;

final class WiFiListMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final WiFiListFragment fragment;
    private final WifiNetworkItem entry;


    WiFiListMenuItemListener(WiFiListFragment fragment,
                             WifiNetworkItem entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            //取消连接
            case 1:
                // If the controller, its WifiManager or the connection info is missing, item 1
                // does nothing.
                if (null != fragment.wifiController
                        && null != fragment.wifiController.getWifiManager()) {
                    WifiInfo ci = fragment.wifiController.getWifiManager()
                            .getConnectionInfo();
                    if (null != ci) {
                        // The id comes from the current connection, not from the entry the menu
                        // was opened on.
                        int networkId = ci.getNetworkId();
                        fragment.wifiController.getWifiManager().removeNetwork(networkId);
                        // saveConfiguration writes the removal to the stored network list.
                        fragment.wifiController.getWifiManager().saveConfiguration();
                    }
                }
                break;
            // 修改WiFi
            case 2:
                Bundle extras = new Bundle();

                extras.putParcelable(Constants.EXTRA_SCAN_RESULT, entry.getScanResult());

                // The login flag is added only when true, so the tools screen finds it absent
                // rather than false.
                if (fragment.isWifiLogin) {
                    extras.putBoolean(Constants.EXTRA_WIFI_LOGIN, fragment.isWifiLogin);
                }
                WiFiToolsActivity.startWithExtras(fragment.getActivity(), "create", extras);
                break;
        }
        // Returns true for every id, unknown ones included, so the click always counts as
        // consumed.
        return true;
    }
}
