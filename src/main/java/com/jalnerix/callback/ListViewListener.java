package com.jalnerix.callback;

import java.util.List;

/**
 * onWifiStateChanged and onConnectivityChanged carry no data. Only onListUpdated carries a list.
 */
public interface ListViewListener {

    void onWifiStateChanged();

    void onConnectivityChanged();

    void onListUpdated(List list);
}
