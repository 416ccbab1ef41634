/*
 * Lists nearby Wi-Fi networks from the latest scan, adds the keys saved in WifiRecordStore, and
 * asks the server for more through WebApi. onViewCreated reads the "iswifikey" and "iswifilogin"
 * arguments, wires the pull-to-refresh layout, the adapter and a receiver for three refresh_ui
 * actions, starts WifiMonitor, then lists and rescans. onDestroyView stops the monitor and
 * unregisters the receiver. Scan, Wi-Fi state and connectivity callbacks all rebuild the list
 * through loadWiFiList; itemsLoaded only redraws the adapter and onEmpty only stops the spinner.
 * Each rebuild that finds networks while online sends another server request.
 */
package com.jalnerix.gui.fragment;

import android.Manifest;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnerix.R;
import com.jalnerix.adapter.WifiListAdapter;
import com.jalnerix.callback.ListLoadListener;
import com.jalnerix.callback.ListViewListener;
import com.jalnerix.database.WifiRecordStore;
import com.jalnerix.model.WifiNetworkItem;
import com.jalnerix.security.WifiStatusChecker;
import com.jalnerix.stats.WifiMonitor;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The nearby Wi-Fi networks, strongest first, with their saved passwords and the keys the server
 * knows; pull down to scan again. The "wifikey" route shows only the networks with a saved key.
 */
public class WiFiListFragment extends Fragment implements ListViewListener, ListLoadListener,
        SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    WifiMonitor wifiController;
    WifiListAdapter wifiAdapter;
    SwipyRefreshLayout refreshLayout;
    boolean isWifiLogin;
    private boolean isWifiKey;
    private ListView listView;
    /**
     * Created with the fragment, so the same instance is registered in onViewCreated and
     * unregistered in onDestroyView.
     */
    private final WiFiListRefreshReceiver receiver = new WiFiListRefreshReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wifilistlayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments neither mode is on.
        isWifiKey = arguments != null && arguments.getBoolean("iswifikey");
        isWifiLogin = arguments != null && arguments.getBoolean("iswifilogin");
        refreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipyrefreshlayout);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.list);
        listView.setEmptyView(view.findViewById(R.id.wifiListEmpty));
        wifiController = new WifiMonitor(getContext(), this);
        wifiAdapter = new WifiListAdapter(getActivity(), wifiController.getWifiManager(), false, false);
        listView.setAdapter(wifiAdapter);
        listView.setOnItemClickListener(this);
        registerForContextMenu(listView);
        IntentFilter filter = new IntentFilter("com.jalnerix.wifi.action.refresh_ui");
        filter.addAction("com.jalnerix.protector.action.refresh_ui");
        filter.addAction("com.jalnerix.location.action.refresh_ui");
        getActivity().registerReceiver(receiver, filter);
        // Monitoring starts before the first load, so later scan and state changes reach the
        // callbacks below.
        wifiController.startMonitoring(false);
        // The list is first filled from the scan the system already holds, and then a fresh scan
        // is requested.
        loadWiFiList();
        rescanIfGranted();
    }

    @Override
    public void onDestroyView() {
        // Pairs with startMonitoring(false) and registerReceiver in onViewCreated, so each new
        // view registers once and unregisters once.
        wifiController.stopMonitoring(false);
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The context menu is registered only for listView, so menuInfo is the list's
        // AdapterContextMenuInfo and its position indexes the adapter.
        WifiNetworkItem entry = wifiAdapter.getNetwork(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        WiFiListMenuItemListener listener = new WiFiListMenuItemListener(this, entry);
        menu.setHeaderTitle(entry.getScanResult().SSID);
        // Item 1 appears only for the connected network and item 2 for every network; both go to
        // one WiFiListMenuItemListener bound to this entry.
        if (entry.isConnected()) {
            menu.add(0, 1, 0, R.string.cancel).setOnMenuItemClickListener(listener);
        }
        menu.add(0, 2, 0, R.string.password).setOnMenuItemClickListener(listener);
    }

    /** A row tap does what its key does: connect with the known key, or ask for one. */
    @Override
    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
        row.findViewById(R.id.keyImage).performClick();
    }

    /** Lists the latest scan: one row a network name, strongest signal first. */
    void loadWiFiList() {
        // Monitor and server callbacks can arrive after the fragment is detached, when getContext
        // would be null.
        if (!isAdded()) {
            return;
        }
        List<ScanResult> results = null;
        try {
            results = wifiController.getWifiManager().getScanResults();
        } catch (SecurityException e) {
            // not allowed to read the scan: nothing to list
        }
        // A SecurityException or a null result both become an empty list, which still stops the
        // spinner below.
        if (results == null) {
            results = new ArrayList<ScanResult>();
        }
        Map<String, String> keys = savedKeys();
        WifiInfo connection = wifiController.getWifiManager().getConnectionInfo();
        String connectedBssid = connection == null ? null : connection.getBSSID();
        Map<String, WifiNetworkItem> bySsid = new HashMap<String, WifiNetworkItem>();
        for (ScanResult result : results) {
            WifiNetworkItem known = bySsid.get(result.SSID);
            // Skips null or empty names and any result no stronger than the one already kept for
            // that name; for one SSID, levels -70 then -55 keep the -55 entry, while -55 then -70
            // keep the first.
            if (result.SSID == null || result.SSID.isEmpty() || known != null && known.getScanResult().level >= result.level) {
                continue;
            }
            // When there is no connection connectedBssid is null, and equals(null) is false, so no
            // row is marked connected.
            WifiNetworkItem item = new WifiNetworkItem(result.SSID, result, result.BSSID.equals(connectedBssid));
            item.setPassword(keys.get(result.SSID));
            // Saved keys are looked up by SSID, so in the key route a name is listed only when it
            // has a saved password; otherwise every name is listed.
            if (!isWifiKey || item.getPassword() != null) {
                bySsid.put(result.SSID, item);
            }
        }
        List<WifiNetworkItem> items = new ArrayList<WifiNetworkItem>(bySsid.values());
        // The order comes from WifiNetworkItem's natural ordering.
        Collections.sort(items);
        // The adapter also gets whether the WifiStatusChecker service is running.
        wifiAdapter.setItems(items, WifiStatusChecker.isServiceRunning(getContext()));
        refreshLayout.setRefreshing(false);
        // The server lookup is skipped when no network was found or the device is offline; this
        // fragment is passed to it as the listener.
        if (!items.isEmpty() && WifiUtils.isNetworkConnected(getContext())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            WebApi.getWiFisLists(getContext(), items, this, prefs, false, null);
        }
    }

    /**
     * The store is opened only for this read, and finally closes it even when loading throws.
     */
    private Map<String, String> savedKeys() {
        WifiRecordStore store = new WifiRecordStore(getContext());
        try {
            store.open();
            return store.loadCredentials();
        } finally {
            store.close();
        }
    }

    /** Scans again when the app may read the scan; without the permission it only stops the spinner. */
    void rescanIfGranted() {
        // Reading scan results needs fine location; without that permission the spinner from a
        // pull would otherwise keep turning.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            wifiController.requestScan();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        rescanIfGranted();
    }

    @Override
    public void onListUpdated(List list) {
        loadWiFiList();
    }

    @Override
    public void onWifiStateChanged() {
        loadWiFiList();
    }

    @Override
    public void onConnectivityChanged() {
        loadWiFiList();
    }

    @Override
    public void itemsLoaded(List items) {
        if (isAdded()) {
            // Only redraws the rows; the list itself is not rebuilt here.
            wifiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmpty() {
        if (isAdded()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
