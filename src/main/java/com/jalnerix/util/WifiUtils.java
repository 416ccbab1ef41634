/*
 * Static helpers that screens and services call directly: Wi-Fi and network state from
 * ConnectivityManager and WifiManager, icons for hotspot types and signal levels, routing of the
 * hotspot share flow, keyboard, notification and locale helpers, and list storage in the app's
 * private files. The only static state is two compiled patterns; most helpers look up a system
 * service on each call, while getGateway and getLocalIpAddress reach it through the application
 * instance rather than a passed Context. All stored-list loaders and savers go through loadList
 * and saveList, whose file holds a count followed by that many serialized objects.
 */
package com.jalnerix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalnerix.Constants;
import com.jalnerix.JalneRixApplication;
import com.jalnerix.R;
import com.jalnerix.account.AccountPreferences;
import com.jalnerix.database.WifiRecordStore;
import com.jalnerix.gui.HotspotActivity;
import com.jalnerix.gui.LoginRegActivity;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.StoreIntroActivity;
import com.jalnerix.model.WifiNetworkItem;
import com.jalnerix.serivce.FileTransferSerivice;
import com.jalnerix.state.Activation;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Wi-Fi, network, account and storage helpers shared by the screens and the services.
 */
public final class WifiUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Case-insensitive; matches a quote, "--", ";", comment markers, or the listed words as whole
     * words, so "O'Brien" matches on its quote while "selected" does not, because no word boundary
     * follows "select".
     */
    private static final Pattern SQL = Pattern.compile("(?i)('|--|;|/\\*|\\*/|\\b(select|insert|update|delete|drop|union|exec)\\b)");

    private WifiUtils() {
    }

    public static int getUserIdFromPrefs(SharedPreferences prefs) {
        return AccountPreferences.getUserId(prefs);
    }

    /** The icon of a hotspot or store type: 1 store, 2 public place, 15 public unit. */
    public static int getStoreIconRes(int type) {
        // Types 3 and 4 have their own icons; any other type, including 0, gets the key icon.
        switch (type) {
            case 1:
                return R.drawable.ic_wifishop;
            case 2:
            case 15:
                return R.drawable.ic_router;
            case 3:
                return R.drawable.ic_portablewifi_icon;
            case 4:
                return R.drawable.ic_marker_wifi;
            default:
                return R.drawable.ic_wifikey;
        }
    }

    public static boolean isOpenNetwork(ScanResult scanResult) {
        // Null capabilities also count as open, through the check below.
        return "Open".equals(getSecurityTypeFromCapabilities(scanResult.capabilities));
    }

    /** Green for a strong signal, yellow for a fair one, red for a weak one. */
    public static int getSignalIconRes(ScanResult scanResult) {
        // Four buckets give levels 0 to 3: 3 is green, 2 yellow, and 0 or 1 red.
        int level = WifiManager.calculateSignalLevel(scanResult.level, 4);
        return level >= 3 ? R.drawable.ic_bullet_green : level == 2 ? R.drawable.ic_bullet_yellow : R.drawable.ic_bullet_red;
    }

    /**
     * Order matters: "[WPA2-EAP-CCMP]" holds both EAP and WPA2 and reports EAP, and "[WPA2-PSK]"
     * also contains "WPA", so WPA2 is tested before WPA.
     */
    public static String getSecurityTypeFromCapabilities(String capabilities) {
        if (capabilities == null) {
            return "Open";
        }
        if (capabilities.contains("EAP")) {
            return "EAP";
        }
        if (capabilities.contains("WPA2")) {
            return "WPA2";
        }
        if (capabilities.contains("WPA")) {
            return "WPA";
        }
        return capabilities.contains("WEP") ? "WEP" : "Open";
    }

    public static boolean isExternalStorageMounted() {
        // Only a read-write mount counts; a read-only mount returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service gives null, which every caller below treats as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Available means a connection is possible; isNetworkConnected requires one to be
        // established.
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Mobile data and other connected types return false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /** The SSID of the connected network without quotes, or null. */
    public static String getConnectedSsid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        // A network id of -1 means the radio is not joined to any configured network.
        if (info == null || info.getSSID() == null || info.getNetworkId() == -1) {
            return null;
        }
        // Strips every double quote, so "\"Cafe\"" becomes Cafe.
        return info.getSSID().replace("\"", "");
    }

    /** SHA-1 of the app's signing certificate, in upper-case hex. */
    public static String getSignatureSha1(Context context) {
        try {
            // Only the first signing certificate is hashed; any exception, including an empty
            // signature array, yields an empty string.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case digits per byte, a byte of -1 giving "FF", so the result is 40
                // characters.
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

        /** The Wi-Fi network's gateway, as the radio's DHCP lease gives it; null off Wi-Fi. */
    public static String getGateway() {
        // Takes no Context and uses the application instance instead.
        WifiManager manager = wifiManager();
        DhcpInfo dhcp = manager == null ? null : manager.getDhcpInfo();
        return dhcp == null ? null : toAddress(dhcp.gateway);
    }

    /** The phone's address on the Wi-Fi network, as the radio reports it; null off Wi-Fi. */
    public static String getLocalIpAddress() {
        WifiManager manager = wifiManager();
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info == null ? null : toAddress(info.getIpAddress());
    }

    private static WifiManager wifiManager() {
        return (WifiManager) JalneRixApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** An IPv4 address as the radio packs it (first byte lowest), in dotted form; null for 0. */
    private static String toAddress(int ip) {
        return ip == 0 ? null : (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    /** Lets go of the images a view and its children hold. */
    public static void recycleView(View view) {
        // Image views drop their drawable, groups recurse into every child, and other views are
        // left alone.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleView(group.getChildAt(i));
            }
        }
    }

    public static boolean isFileTransferServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matched by class name against every running service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (FileTransferSerivice.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares a hotspot: the network the phone is on, when the app holds its key; otherwise the
     * connect screen comes first, and the network it joins is shared.
     */
    public static void openCreateWifi(FragmentActivity activity, View from) {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null when not on Wi-Fi, which leads straight to the connect screen.
        String ssid = getConnectedSsid(activity);
        WifiRecordStore store = new WifiRecordStore(activity);
        // The store is open only for this lookup; credentials are keyed by SSID.
        store.open();
        String key = ssid == null ? null : store.loadCredentials().get(ssid);
        store.close();
        ScanResult network = findScanResult(wifi, ssid);
        // Sharing directly needs both the saved key and a scan entry, because openShare passes the
        // ScanResult along.
        if (key != null && network != null) {
            openShare(activity, network, key);
        } else {
            // The reveal starts at the horizontal center of the view's top edge: a view at (40,
            // 900) that is 200 px wide gives (140, 900).
            int[] location = new int[2];
            from.getLocationOnScreen(location);
            location[0] += from.getWidth() / 2;
            Bundle share = new Bundle();
            share.putBoolean("create", true);
            RevealActivity.startRevealWithBundle(location, activity, "create", share);
        }
    }

    /** The latest scan's entry for the network; null when the scan does not hold it. */
    public static ScanResult findScanResult(WifiManager wifi, String ssid) {
        try {
            for (ScanResult result : wifi.getScanResults()) {
                // A null ssid matches nothing, since equals(null) is false.
                if (result.SSID.equals(ssid)) {
                    return result;
                }
            }
        } catch (SecurityException e) {
            // not allowed to read the scan
        }
        return null;
    }

    /**
     * On to the share form with the network and its key, as the store intro leads there: the
     * intro the first time, then the form, after signing in for a guest.
     */
    public static void openShare(Activity activity, ScanResult network, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Intent intent = new Intent().putExtra(Constants.EXTRA_SCAN_RESULT, network).putExtra(Constants.EXTRA_PASSWORD, key);
        // The intro flag defaults to true, so the intro comes first whether or not anyone is
        // signed in.
        if (prefs.getBoolean(Constants.PREF_SHOW_STORE_INTRO, true)) {
            intent.setClass(activity, StoreIntroActivity.class);
        } else if (getUserIdFromPrefs(prefs) > 10000) {
            intent.setClass(activity, HotspotActivity.class);
        } else {
            intent.setClass(activity, LoginRegActivity.class).putExtra("tag", "loginreg");
        }
        activity.startActivity(intent);
    }

    public static String getLocaleCode() {
        // Locale.toString form such as "zh_CN", while getLanguage gives only "zh".
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocaleString(Resources resources) {
        // Uses the resources' configured locale, which can differ from the JVM default used above.
        return resources.getConfiguration().locale.toString();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean containsSqlInjection(String text) {
        // find accepts a match anywhere in the text, not only the whole string.
        return text != null && SQL.matcher(text).find();
    }

    public static String removeSqlInjection(String text) {
        // Deletes every match: "it's; drop" becomes "its ".
        return text == null ? null : SQL.matcher(text).replaceAll("");
    }

    public static void showKeyboardFor(Activity activity, EditText editText) {
        // Focus comes first so the input method has a target view.
        editText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboardFor(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** How many networks the smart Wi-Fi knows, as the settings and the notification show it. */
    public static String getActivationSummary(Context context) {
        // The count both picks the plural form and fills its placeholder, so 1 gives the singular
        // wording with 1 in it.
        int count = Activation.getNetworks(context).size();
        return context.getResources().getQuantityString(R.plurals.preference_summary_wifi, count, count);
    }

    /** Asks the user to allow location, which Wi-Fi scans need. */
    public static void showLocationPermissionDialog(FragmentActivity activity) {
        // Button presses go to SecurityCenterCallback.
        new MaterialDialog.Builder(activity).content(R.string.android_location_permission)
                .positiveText(R.string.settings).negativeText(R.string.cancel)
                .callback(new SecurityCenterCallback(activity)).show();
    }

    public static boolean isMiuiSecurityCenterInstalled(Activity activity) {
        try {
            // Installed means the package manager knows the package name; an unknown name returns
            // false.
            activity.getPackageManager().getPackageInfo("com.miui.securitycenter", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shows a notification under the id, opening the activity when tapped. */
    public static NotificationCompat.Builder buildNotification(Context context, int id, String title, String text,
            int icon, Class<?> activity, boolean ongoing, Object tag) {
        // The notification id doubles as the PendingIntent request code, and FLAG_UPDATE_CURRENT
        // updates an existing intent with that code.
        PendingIntent intent = PendingIntent.getActivity(context, id, new Intent(context, activity),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "jalnerix")
                .setSmallIcon(icon).setContentTitle(title).setContentText(text)
                .setOngoing(ongoing).setContentIntent(intent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        return builder;
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static void cancelAppNotification(Context context) {
        // The id is the app_name string resource id, so only a notification posted under that same
        // id is cancelled.
        cancelNotification(context, R.string.app_name);
    }

    /** Records what the server knows of a network, keyed by its BSSID. */
    public static void saveWifiConfig(WifiNetworkItem item, SharedPreferences prefs, String ssid, String bssid,
            String hotspotName, int hotspotType, int hotspotId, String password, String pageUri, int type,
            String keyplain) {
        try {
            // org.json drops a key whose value is null, so null strings are left out of the stored
            // object.
            JSONObject config = new JSONObject().put("ssid", ssid).put("hotspotname", hotspotName)
                    .put("hotspottype", hotspotType).put("hotid", hotspotId).put("password", password)
                    .put("pageuri", pageUri).put("type", type).put("keyplain", keyplain);
            // One entry per BSSID under "wificonfig_"; saving the same BSSID again replaces it,
            // and apply writes in the background.
            prefs.edit().putString("wificonfig_" + bssid, config.toString()).apply();
        } catch (Exception e) {
        }
    }

    /**
     * The three loaders, like the three savers below, share one format and differ only in the file
     * name the caller passes.
     */
    public static <T> List<T> loadStoredHotspots(String fileName, Context context) {
        return loadList(fileName, context);
    }

    public static <T> List<T> loadStoredKeys(String fileName, Context context) {
        return loadList(fileName, context);
    }

    public static <T> List<T> loadStoredPages(String fileName, Context context) {
        return loadList(fileName, context);
    }

    public static void saveStoredHotspots(List<?> items, String fileName, Context context) {
        saveList(items, fileName, context);
    }

    public static void saveStoredKeys(List<?> items, String fileName, Context context) {
        saveList(items, fileName, context);
    }

    public static void saveStoredPages(List<?> items, String fileName, Context context) {
        saveList(items, fileName, context);
    }

    /** Reads a list written by saveList from the app's files; empty when there is none. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> loadList(String fileName, Context context) {
        // Any failure partway, such as a truncated file, clears the list, so the caller gets all
        // items or none.
        List<T> items = new ArrayList<T>();
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
                // The item count that saveList writes first.
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    // Unchecked cast; an element of the wrong type only fails where the caller
                    // uses it.
                    items.add((T) in.readObject());
                }
            } catch (Exception e) {
                items.clear();
            }
        }
        return items;
    }

    private static void saveList(List<?> items, String fileName, Context context) {
        File file = new File(context.getFilesDir(), fileName);
        // Writing to a side file first leaves the previous list intact if writing stops halfway.
        File temp = new File(context.getFilesDir(), fileName + ".tmp");
        try (FileOutputStream fileOut = new FileOutputStream(temp);
                ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeInt(items.size());
            for (Object item : items) {
                out.writeObject(item);
            }
            out.flush();
            // Forces the bytes to disk before the rename makes them the live file.
            fileOut.getFD().sync();
        } catch (Exception e) {
            // On failure the partial file is removed and the old list stays.
            temp.delete();
            return;
        }
        // A failed rename also removes the side file, keeping the old list.
        if (!temp.renameTo(file)) {
            temp.delete();
        }
    }
}
