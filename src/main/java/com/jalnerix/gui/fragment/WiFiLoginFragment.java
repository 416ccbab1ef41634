/*
 * Joins a Wi-Fi network through WifiManager and follows the result through connection broadcasts.
 * onViewCreated takes the ScanResult and any known password from the arguments, hides the name
 * field, and also the password field for an open network, then registers a receiver for
 * supplicant, network-state and connectivity changes. A click checks the inputs and calls connect,
 * which adds and enables a WifiConfiguration and sets connecting; doWiFiActionByState and
 * onConnected act only while that flag is set. On success the credentials are saved, a shared key
 * is reported as working, and the activity closes, first opening the share screen when the
 * "create" argument is set.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.common.StringUtils;
import com.jalnerix.database.WifiRecordStore;
import com.jalnerix.gui.BestToast;
import com.jalnerix.util.WebApi;
import com.jalnerix.util.WifiUtils;

/**
 * Connects to a Wi-Fi network: the one the list handed over, or one whose name is typed in. An
 * open network connects at once; a secured one needs its password, of at least 8 characters.
 * The network is added to the phone's saved networks and its password to the app's saved keys.
 */
public class WiFiLoginFragment extends Fragment implements View.OnClickListener {
    /**
     * The length check applies only to secured networks: 7 characters are rejected and 8 pass.
     */
    static final int MIN_PASSWORD = 8;
    View snackLayout;
    /**
     * Set by connect and cleared on success or on an authentication failure; while it is false the
     * state callbacks ignore everything.
     */
    boolean connecting;
    private TextView statusText;
    private EditText ssidInput;
    private EditText passwordInput;
    private ScanResult scanResult;
    private String ssid;
    private String password;
    /**
     * Records that AUTHENTICATING was seen, so a later DISCONNECTED counts as a wrong password and
     * not as an unrelated drop.
     */
    private boolean authenticating;
    /** The key came with the network (a shared one): how connecting with it went is reported. */
    private boolean sharedKey;
    private final WiFiLoginStateReceiver receiver = new WiFiLoginStateReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wifiloginlayout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        snackLayout = view.findViewById(R.id.contentLayout);
        statusText = (TextView) view.findViewById(R.id.statusText);
        ssidInput = (EditText) view.findViewById(R.id.ssidEditText);
        passwordInput = (EditText) view.findViewById(R.id.passwordEditText);
        view.findViewById(R.id.btnLogin).setOnClickListener(this);
        Bundle arguments = getArguments();
        scanResult = arguments == null ? null : (ScanResult) arguments.getParcelable(Constants.EXTRA_SCAN_RESULT);
        if (scanResult != null) {
            ((TextView) view.findViewById(R.id.title)).setText(scanResult.SSID);
            ssidInput.setVisibility(View.GONE);
            String known = arguments.getString(Constants.EXTRA_PASSWORD);
            if (known != null) {
                passwordInput.setText(known);
                // Only a key that came in the arguments counts as shared, and editing the field
                // does not clear the flag.
                sharedKey = true;
            }
            // An open network needs no password field; with no ScanResult the field stays, since
            // openness can't be judged.
            if (WifiUtils.isOpenNetwork(scanResult)) {
                passwordInput.setVisibility(View.GONE);
            }
        }
        IntentFilter filter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The name comes from the ScanResult when there is one; a typed name is trimmed, but the
        // password is not.
        ssid = scanResult != null ? scanResult.SSID : ssidInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        // A typed-in network is always treated as secured, because there is no scan result to
        // judge it by.
        boolean open = scanResult != null && WifiUtils.isOpenNetwork(scanResult);
        if (StringUtils.isEmpty(ssid)) {
            show(getString(R.string.is_empty, getString(R.string.ssid)));
        } else if (!open && StringUtils.isEmpty(password)) {
            show(getString(R.string.is_empty, getString(R.string.password)));
        } else if (!open && password.length() < MIN_PASSWORD) {
            show(getString(R.string.too_short, getString(R.string.password), String.valueOf(MIN_PASSWORD)));
        } else {
            connect(open);
        }
    }

    private void connect(boolean open) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and passphrase in double quotes; for example the name
        // Home is set as "Home".
        config.SSID = "\"" + ssid + "\"";
        if (open) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int networkId = wifi.addNetwork(config);
        // addNetwork returns -1 on failure, and then enableNetwork is skipped; true as its second
        // argument disables the other networks so this one is tried.
        connecting = networkId != -1 && wifi.enableNetwork(networkId, true);
        wifi.saveConfiguration();
        show(getString(connecting ? R.string.connecting : R.string.failure));
    }

    /** Follows the connection; a drop after the password was sent means the password was wrong. */
    void doWiFiActionByState(NetworkInfo.DetailedState state) {
        // Ignores null states and every state while no connect is pending.
        if (!connecting || state == null) {
            return;
        }
        if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
            authenticating = true;
        } else if (state == NetworkInfo.DetailedState.DISCONNECTED && authenticating) {
            connecting = false;
            authenticating = false;
            reportSharedKey(false);
            show(getString(R.string.authentication_failed));
        } else if (state == NetworkInfo.DetailedState.CONNECTED) {
            // onConnected still compares the connected SSID, so a CONNECTED state for another
            // network does nothing.
            onConnected();
        }
    }

    private void reportSharedKey(boolean worked) {
        if (sharedKey) {
            // sharedKey is set only when a ScanResult came in the arguments, so scanResult.BSSID
            // is available here.
            WebApi.postLinkRate(getContext(), ssid, scanResult.BSSID, worked);
        }
    }

    /**
     * Connected to the network being joined: the key is saved and the screen closes; opened to
     * share a hotspot, it goes on to share the network.
     */
    void onConnected() {
        // Also returns when the fragment is detached or the device is connected to a different
        // network.
        if (!connecting || !isAdded() || !ssid.equals(WifiUtils.getConnectedSsid(getContext()))) {
            return;
        }
        // Cleared first, so repeated CONNECTED broadcasts save and report only once.
        connecting = false;
        WifiRecordStore store = new WifiRecordStore(getContext());
        store.open();
        // A typed-in network has no scan result, so it is stored with empty capabilities.
        store.saveCredentials(ssid, password, scanResult == null ? "" : scanResult.capabilities);
        store.close();
        reportSharedKey(true);
        BestToast.showToast(getContext(), R.string.success, Toast.LENGTH_SHORT);
        if (getArguments() != null && getArguments().getBoolean("create")) {
            // A typed-in network is looked up in the scan results by name; if none is found,
            // sharing is skipped.
            ScanResult network = scanResult != null ? scanResult : WifiUtils.findScanResult(
                    (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE), ssid);
            if (network != null) {
                WifiUtils.openShare(getActivity(), network, password);
            }
        }
        // The activity closes whether or not sharing was opened.
        getActivity().finish();
    }

    private void show(String message) {
        statusText.setText(message);
        snackLayout.setVisibility(View.VISIBLE);
        // Removing the pending hide restarts the 3000 ms timer, so each new message stays up for a
        // full three seconds.
        snackLayout.removeCallbacks(hide);
        snackLayout.postDelayed(hide, 3000);
    }

    /**
     * One instance is made at construction, so removeCallbacks finds the runnable posted earlier.
     */
    private final Runnable hide = new HideViewRunnable(this);
}
