/*
 * Checks ARP protection against an ARP table file the test writes, with the gateway taken from the
 * shadow WifiManager's DHCP info. arpTable() rewrites the file and points the static
 * ArpUtils.arpTable at it, so a later call changes what the next check reads. One test switches
 * the protector on and drives WiFiProtectorService until a notification appears. The other drives
 * WiFiProtectorActivity's status text through a refresh broadcast. After each test the path is set
 * back to /proc/net/arp.
 */
package com.jalnerix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.preference.CheckBoxPreference;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.jalnerix.R;
import com.jalnerix.gui.WiFiProtectorActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.fragment.WiFiSecurityFragment;
import com.jalnerix.serivce.WiFiProtectorService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** ARP protection on an ARP table the test writes, with the radio's gateway at 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ArpProtectionTest {
    /**
     * The first line of each written table, in the kernel's column layout.
     */
    private static final String HEADER = "IP address       HW type     Flags       HW address            Mask     Device\n";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void gatewayFromTheRadio() {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    @After
    public void realTableAgain() {
        // arpTable is static, so without this reset the next test would read a file left by this
        // one.
        ArpUtils.arpTable = "/proc/net/arp";
    }

    /**
     * Overwrites the whole file on every call. A second call therefore replaces the table, rather
     * than adding to it.
     */
    private void arpTable(String rows) throws IOException {
        File table = new File(app.getFilesDir(), "arp");
        try (FileWriter out = new FileWriter(table)) {
            out.write(HEADER + rows);
        }
        ArpUtils.arpTable = table.getPath();
    }

    private static String row(String ip, String mac) {
        // The columns are IP, HW type, flags, MAC, mask and device, spaced as in HEADER.
        return ip + "        0x1         0x2         " + mac + "     *        wlan0\n";
    }

    @Test
    public void protectorSwitchStartsTheWatchWhichWarnsWhenTheGatewayMacChanges() throws Exception {
        arpTable(row("127.0.0.1", "02:00:00:00:00:01"));
        FragmentActivity security = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "security")).setup().get();
        WiFiSecurityFragment fragment = (WiFiSecurityFragment) security.getSupportFragmentManager().findFragmentById(R.id.wifimainlayout);
        CheckBoxPreference protector = (CheckBoxPreference) fragment.findPreference("preference_protector");
        // The box is checked and the click handler called by hand, in the order a tap would do
        // both.
        protector.setChecked(true);
        fragment.onPreferenceClick(protector);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WiFiProtectorService.class.getName(), started.getComponent().getClassName());

        // Creating the service and running startCommand starts the watch on the gateway's MAC.
        Robolectric.buildService(WiFiProtectorService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While the gateway's MAC still matches the first reading, no warning is posted.
        assertNull(shadowOf(notifications).getNotification(R.string.wifi_protector));

        // With a new MAC in the table, advancing the looper 5 seconds lets the next check run and
        // post the warning.
        arpTable(row("127.0.0.1", "02:00:00:00:00:66"));
        ShadowLooper.idleMainLooper(5000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(notifications).getNotification(R.string.wifi_protector));
        // a phone drops a notification whose channel the app never made
        assertNotNull(notifications.getNotificationChannel(shadowOf(notifications).getNotification(R.string.wifi_protector).getChannelId()));
    }

    @Test
    public void protectorScreenShowsTheNormalStateThenNamesTheAddressThatClaimsTheGatewaysMac() throws Exception {
        arpTable(row("127.0.0.1", "02:00:00:00:00:01"));
        WiFiProtectorActivity screen = Robolectric.buildActivity(WiFiProtectorActivity.class).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.statusText);
        ShadowLooper.idleMainLooper();
        assertTrue(status.isShown() && screen.findViewById(R.id.wifiImage).isShown());
        assertEquals(app.getString(R.string.status) + ": " + app.getString(R.string.normal), status.getText().toString());

        // A second address now reports the gateway's MAC.
        arpTable(row("127.0.0.1", "02:00:00:00:00:01") + row("127.0.0.9", "02:00:00:00:00:01"));
        app.sendBroadcast(new Intent("com.jalnerix.protector.action.refresh_ui"));
        String attack = app.getString(R.string.status) + ": " + app.getString(R.string.under_attack);
        // Polls up to 200 times at 25 ms, about 5 seconds in all. The real sleep gives work
        // outside the main looper time to finish, and each pass runs the looper to deliver the UI
        // update.
        for (int i = 0; i < 200 && !attack.equals(status.getText().toString()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(attack, status.getText().toString());
        // The attack line must end with the address that copied the MAC, 127.0.0.9.
        assertTrue(((TextView) screen.findViewById(R.id.attackMacText)).getText().toString().endsWith("127.0.0.9"));
    }
}
