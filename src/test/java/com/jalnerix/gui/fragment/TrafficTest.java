/*
 * Checks the traffic tool's list of apps that used the network, and its mobile-data switch.
 * install() registers a package with the shadow PackageManager and puts its byte counts in
 * AppCounters.COUNTERS. The shadow TrafficStats methods read those counts by uid when the tool
 * asks. order() reads the list back as a string of package names for comparison.
 */
package com.jalnerix.gui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.jalnerix.Await;
import com.jalnerix.R;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.AppTraffic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.HashMap;
import java.util.Map;

/**
 * The traffic tool. Robolectric's TrafficStats keeps no per-app counters and the host has no
 * /proc/uid_stat, so the phone's counters come from the shadow below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficTest.AppCounters.class)
public class TrafficTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's per-app byte counters: uid to {sent, received}. */
    @Implements(TrafficStats.class)
    public static class AppCounters extends ShadowTrafficStats {
        /**
         * Keyed by uid. In each value array, index 0 holds bytes sent and index 1 holds bytes
         * received. The map is static, so it is shared by every test in the run.
         */
        static final Map<Integer, long[]> COUNTERS = new HashMap<>();

        @Implementation
        protected static long getUidTxBytes(int uid) {
            // A uid with no entry reports zero bytes, the same as an app that never used the
            // network.
            return COUNTERS.containsKey(uid) ? COUNTERS.get(uid)[0] : 0;
        }

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return COUNTERS.containsKey(uid) ? COUNTERS.get(uid)[1] : 0;
        }
    }

    /**
     * Registers the package and its counters under one uid, so the package's ApplicationInfo and
     * the counter lookup agree.
     */
    private void install(String packageName, int uid, long sent, long received) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppCounters.COUNTERS.put(uid, new long[]{sent, received});
    }

    private static String order(ListView list) {
        // Builds the package names in adapter order, joined by spaces and trimmed, for example
        // "com.example.video com.example.radio".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((AppTraffic) list.getAdapter().getItem(i)).getAppInfo().packageName).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void appsThatUsedTheNetworkAreListedMostReceivedFirstAndFollowInstalls() throws Exception {
        // Bytes received are 5000, 90000 and 0, so the expected order is video and then radio. The
        // quiet app, with 0 sent and 0 received, is not listed.
        install("com.example.radio", 20050, 700, 5000);
        install("com.example.video", 20051, 300, 90000);
        install("com.example.quiet", 20052, 0, 0);
        FragmentActivity screen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "traffic")).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        Await.until(() -> "com.example.video com.example.radio".equals(order(list)));

        // At 20000 bytes received, maps falls between video at 90000 and radio at 5000, so it
        // lands in the middle.
        install("com.example.maps", 20053, 100, 20000);
        // The list only picks up the new app after the package-added broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        Await.until(() -> "com.example.video com.example.maps com.example.radio".equals(order(list)));
    }

    @Test
    public void switchTurnsMobileDataOn() {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Data starts off, so the switch's first state can be checked before it is changed.
        shadowOf(phone).setDataEnabled(false);
        FragmentActivity screen = Robolectric.buildActivity(WiFiToolsActivity.class,
                new Intent(app, WiFiToolsActivity.class).putExtra("tag", "traffic")).setup().get();
        SwitchCompat data = (SwitchCompat) screen.findViewById(R.id.wifiSwitch);
        assertEquals(false, data.isChecked());
        // setChecked alone must switch data on. No click is performed, so the work happens in the
        // switch's change listener.
        data.setChecked(true);
        assertTrue(phone.isDataEnabled());
    }
}
