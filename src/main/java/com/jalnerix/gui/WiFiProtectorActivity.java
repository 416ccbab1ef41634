/*
 * Shows whether the current Wi-Fi network is in a warning state. It does this by looking up the
 * gateway's MAC address and the IP that ARP ties to that MAC, then comparing that IP with the
 * gateway. A switch lets the user turn Wi-Fi off. A refresh starts a worker thread whose run only
 * posts message 1 to refreshHandler. refreshProtectionStatus is the static routine that rebuilds
 * the screen from the activity it is given. Tapping the switch turns Wi-Fi off and starts another
 * refresh. A receiver for the refresh_ui action is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.jalnerix.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.common.HandlerMessages;
import com.jalnerix.common.StringUtils;
import com.jalnerix.config.SkinApplier;
import com.jalnerix.net.ArpUtils;
import com.jalnerix.util.WifiUtils;

public class WiFiProtectorActivity extends BestActionBarActivity implements
        View.OnClickListener, Runnable {

    private IntentFilter intentFilter;
    SwitchCompat wifiSwitch;
    ImageView wifiImage;
    TextView statusText;
    TextView attackIpText;
    TextView attackMacText;
    private Handler refreshHandler = new ProtectorHandler(this);
    private BroadcastReceiver refreshReceiver = new RefreshUiReceiver(this);

    WifiManager wifiManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifiprotectorlayout);
        intentFilter = new IntentFilter();
        // Only this custom action is listened for, so the receiver fires only when some component
        // broadcasts it.
        intentFilter.addAction("com.jalnerix.protector.action.refresh_ui");

        getSupportActionBar().setTitle(R.string.wifi_protector);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        statusText = (TextView) findViewById(R.id.statusText);
        attackIpText = (TextView) findViewById(R.id.attackIPText);
        attackMacText = (TextView) findViewById(R.id.attackMacText);
        wifiImage = (ImageView) findViewById(R.id.wifiImage);
        wifiSwitch = (SwitchCompat) findViewById(R.id.wifiSwitch);
        wifiSwitch.setOnClickListener(this);

        // The screen starts in the normal state; the refresh started below may change it.
        statusText.setText(getString(R.string.status) + ": "
                + getString(R.string.normal));

        SkinApplier.applyActionBarBackground(getSupportActionBar());
        SkinApplier.applyImageFilter(wifiImage, false);
        try {
            // Registration failures are swallowed, so the screen still opens without
            // broadcast-driven refreshes; onDestroy likewise ignores a failure to unregister.
            registerReceiver(refreshReceiver, intentFilter);
        } catch (Exception exception) {
            // Never mind for doing nothing...
        }

        startRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(refreshReceiver);
        } catch (Exception exception) {
            // Never mind for doing nothing...
        }
    }

    /**
     * Each call starts a new short-lived thread that only posts a message, so repeated calls just
     * queue more refresh messages.
     */
    final void startRefresh() {
        new Thread(this).start();
    }

    /**
     * Checks whether another host answers with the gateway's MAC address and updates the UI.
     */
    static void refreshProtectionStatus(WiFiProtectorActivity activity) {
        // All work is skipped once the activity is finishing.
        if (!activity.isFinishing()) {
            // Every refresh first resets the screen to the normal state, hiding both detail
            // layouts and clearing the texts, so a refresh that finds nothing leaves no earlier
            // warning on screen.
            activity.statusText.setText(activity.getString(R.string.status) + ": "
                    + activity.getString(R.string.normal));
            View wifiLayout = activity.findViewById(R.id.wifilayout);
            if (wifiLayout != null) {
                wifiLayout.setVisibility(View.GONE);
            }
            activity.wifiImage.setImageResource(R.drawable.ic_protector_ok);
            View attackLayout = activity.findViewById(R.id.attacklayout);
            if (attackLayout != null) {
                attackLayout.setVisibility(View.GONE);
            }
            activity.attackIpText.setText("");
            activity.attackMacText.setText("");
            // With no connection info, the screen keeps the normal state set just above.
            if (activity.wifiManager.getConnectionInfo() != null) {
                // The DHCP system property is tried first; WifiUtils.getGateway is used only when
                // that property is empty.
                String gateway = SystemProperties.get("dhcp.wlan0.gateway");
                if (StringUtils.isEmpty(gateway)) {
                    gateway = WifiUtils.getGateway();
                }
                if (!StringUtils.isEmpty(gateway)) {
                    String gatewayMac = null;
                    String macOwnerIp = null;
                    // Any failure in the ARP lookups is swallowed and leaves macOwnerIp null,
                    // which the branches below treat as normal.
                    try {
                        gatewayMac = ArpUtils.getMacAddress(gateway);
                        macOwnerIp = ArpUtils.getIpAddress(gateway, gatewayMac);
                    } catch (Throwable throwable) {
                    }
                    if (!StringUtils.isEmpty(macOwnerIp) && !gateway.equals(macOwnerIp)) {
                        activity.statusText.setText(activity.getString(R.string.status) + ": "
                                + activity.getString(R.string.under_attack));
                        activity.wifiImage.setImageResource(R.drawable.ic_protector_attack);
                        View attackWifiLayout = activity.findViewById(R.id.wifilayout);
                        if (attackWifiLayout != null) {
                            attackWifiLayout.setVisibility(View.VISIBLE);
                        }
                        // The detail layout is shown and the switch checked only while Wi-Fi is
                        // enabled; otherwise only the status text and icon change.
                        if (activity.wifiManager.isWifiEnabled()) {
                            View attackInfoLayout = activity.findViewById(R.id.attacklayout);
                            if (attackInfoLayout != null) {
                                attackInfoLayout.setVisibility(View.VISIBLE);
                            }
                            activity.wifiSwitch.setChecked(true);
                        }
                        activity.attackIpText.setText(activity.getString(R.string.attacker_mac) + ": "
                                + gatewayMac);
                        if (!StringUtils.isEmpty(macOwnerIp)) {
                            activity.attackMacText.setText(activity.getString(R.string.attacker_ip) + ": "
                                    + macOwnerIp.toUpperCase());
                        }
                        // Clears any tint so the warning icon shows in its own colors; the normal
                        // branch reapplies the skin filter instead.
                        activity.wifiImage.setColorFilter(null);
                    } else if (!StringUtils.isEmpty(macOwnerIp) && gateway.equals(macOwnerIp)
                            || StringUtils.isEmpty(macOwnerIp)) {
                        // Repeats the reset done at the top and restores the skin filter that the
                        // warning branch removed.
                        activity.statusText.setText(activity.getString(R.string.status) + ": "
                                + activity.getString(R.string.normal));
                        View normalWifiLayout = activity.findViewById(R.id.wifilayout);
                        if (normalWifiLayout != null) {
                            normalWifiLayout.setVisibility(View.GONE);
                        }
                        activity.wifiImage.setImageResource(R.drawable.ic_protector_ok);
                        View normalAttackLayout = activity.findViewById(R.id.attacklayout);
                        if (normalAttackLayout != null) {
                            normalAttackLayout.setVisibility(View.GONE);
                        }
                        activity.attackIpText.setText("");
                        activity.attackMacText.setText("");
                        SkinApplier.applyImageFilter(activity.wifiImage, false);
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Runs on the worker thread and only posts message 1; the view updates happen wherever
        // refreshHandler handles that message.
        HandlerMessages.sendEmptyMessage(refreshHandler, 1);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.wifiSwitch) {
            // A tap always turns Wi-Fi off rather than toggling it, and then refreshes the status.
            wifiManager.setWifiEnabled(false);
            startRefresh();
        }
    }
}
