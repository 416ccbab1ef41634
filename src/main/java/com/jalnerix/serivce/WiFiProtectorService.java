package com.jalnerix.serivce;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.jalnerix.R;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.WiFiProtectorActivity;
import com.jalnerix.net.ArpUtils;
import com.jalnerix.util.WifiUtils;

/**
 * ARP protection: every few seconds it reads the gateway's hardware address from the ARP table.
 * When the address changes, or another IP address claims it, it warns with a notification that
 * opens the protector screen.
 */
public class WiFiProtectorService extends Service implements Runnable {
    static final long CHECK_MILLIS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String gatewayMac;
    private String gatewayIp;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(this);
        handler.post(this);
        sendBroadcast(new Intent("com.jalnerix.protector.action.refresh_ui"));
        return START_STICKY;
    }

    @Override
    public void run() {
        String gateway = WifiUtils.getGateway();
        if (gateway == null || !gateway.equals(gatewayIp)) {
            // the network changed: learn the new gateway's hardware address
            gatewayMac = null;
            gatewayIp = gateway;
        }
        try {
            String mac = StringUtils.isEmpty(gateway) ? null : ArpUtils.getMacAddress(gateway);
            if (mac != null) {
                boolean spoofed = !gateway.equals(ArpUtils.getIpAddress(gateway, mac));
                if (spoofed || gatewayMac != null && !gatewayMac.equalsIgnoreCase(mac)) {
                    WifiUtils.buildNotification(this, R.string.wifi_protector, getString(R.string.wifi_protector),
                            getString(R.string.under_attack), R.drawable.ic_protector_attack,
                            WiFiProtectorActivity.class, false, null);
                } else {
                    gatewayMac = mac;
                }
            }
        } catch (Exception e) {
            // no ARP table to read: nothing to check this time
        }
        handler.postDelayed(this, CHECK_MILLIS);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        WifiUtils.cancelNotification(this, R.string.wifi_protector);
        sendBroadcast(new Intent("com.jalnerix.protector.action.refresh_ui"));
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
