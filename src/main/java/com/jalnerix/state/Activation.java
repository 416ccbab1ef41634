package com.jalnerix.state;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;

import com.jalnerix.common.StringUtils;
import com.jalnerix.util.WifiUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The smart Wi-Fi's store: the known networks and the cells each was seen in, the service's saved
 * state between runs, and the settings that steer it. A cell is its id and area code, "cid_lac".
 */
public final class Activation {
    private static final String NETWORKS = "activation_networks";
    private static final String CELLS = "activation_cells_";

    private Activation() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    // ---- known networks and their cells

    public static Set<String> getNetworks(Context context) {
        return prefs(context).getStringSet(NETWORKS, new HashSet<String>());
    }

    public static boolean isKnownNetwork(Context context, String ssid) {
        return ssid != null && getNetworks(context).contains(ssid);
    }

    /** The cells learned for the network, each {cid, lac}; empty for an unknown network. */
    public static Vector<int[]> getCells(Context context, String ssid) {
        Vector<int[]> cells = new Vector<int[]>();
        for (String cell : prefs(context).getStringSet(CELLS + ssid, new HashSet<String>())) {
            String[] parts = cell.split("_");
            cells.add(new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])});
        }
        return cells;
    }

    /** Learns a cell for the network; the network becomes known. */
    public static void addCell(Context context, String ssid, int cid, int lac) {
        Set<String> networks = new HashSet<String>(getNetworks(context));
        networks.add(ssid);
        Set<String> cells = new HashSet<String>(prefs(context).getStringSet(CELLS + ssid, new HashSet<String>()));
        cells.add(cid + "_" + lac);
        prefs(context).edit().putStringSet(NETWORKS, networks).putStringSet(CELLS + ssid, cells).commit();
    }

    /** Deletes the cell a detail-screen key names: preference_wificell_[Base64 name]_[cid]_[lac]. */
    public static void deleteCell(Context context, String key) {
        String[] parts = key.substring("preference_wificell_".length()).split("_");
        if (parts.length < 3) {
            return;
        }
        String ssid = new String(Base64.decode(parts[0], Base64.NO_WRAP));
        Set<String> cells = new HashSet<String>(prefs(context).getStringSet(CELLS + ssid, new HashSet<String>()));
        cells.remove(parts[1] + "_" + parts[2]);
        prefs(context).edit().putStringSet(CELLS + ssid, cells).commit();
    }

    /** The cells of a network as the Wi-Fi list counts them; null for a network never learned. */
    public static Vector<int[]> findAddresses(Activity activity, String ssid) {
        return isKnownNetwork(activity, ssid) ? getCells(activity, ssid) : null;
    }

    public static int countAddresses(Activity activity, Vector<?> addresses) {
        return addresses == null ? 0 : addresses.size();
    }

    /** The known networks that have the cell. */
    public static Set<String> findInRange(Context context, int cid, int lac) {
        Set<String> found = new HashSet<String>();
        for (String ssid : getNetworks(context)) {
            for (int[] cell : getCells(context, ssid)) {
                if (cell[0] == cid && cell[1] == lac) {
                    found.add(ssid);
                }
            }
        }
        return found;
    }

    /** True when the cell is a real one that can be learned for the network. */
    public static boolean isInRange(Context context, String ssid, int cid, int lac) {
        return !StringUtils.isEmpty(ssid) && cid > 0 && lac > 0;
    }

    /** The cell the phone is in, {cid, lac}, or null when the radio does not tell. */
    @SuppressWarnings("deprecation")
    public static int[] getCurrentCell(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = telephony.getCellLocation();
            if (location instanceof GsmCellLocation) {
                GsmCellLocation gsm = (GsmCellLocation) location;
                return new int[]{gsm.getCid(), gsm.getLac()};
            }
        } catch (SecurityException e) {
        }
        return null;
    }

    public static String getCurrentWifi(Context context) {
        return WifiUtils.getConnectedSsid(context);
    }

    // ---- the service's switch and saved state

    public static boolean isServiceEnabled(Context context) {
        return prefs(context).getBoolean("preference_activate", false);
    }

    public static void setServiceEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("preference_activate", enabled).commit();
    }

    /** True while the service runs: it saves a status after each check and clears it when it stops. */
    public static boolean isActive(Context context) {
        return getSavedStatus(context) != null;
    }

    public static ActivationStatus getSavedStatus(Context context) {
        String status = prefs(context).getString("activation_status", null);
        return status == null ? null : ActivationStatus.valueOf(status);
    }

    public static void saveStatus(Context context, ActivationStatus status) {
        prefs(context).edit().putString("activation_status", status == null ? null : status.name()).commit();
    }

    public static int[] getSavedRange(Context context) {
        return new int[]{prefs(context).getInt("activation_cid", 0), prefs(context).getInt("activation_lac", 0)};
    }

    public static void saveRange(Context context, int cid, int lac) {
        prefs(context).edit().putInt("activation_cid", cid).putInt("activation_lac", lac).commit();
    }

    public static Boolean loadActionAllowed(Context context, StateAction action) {
        return prefs(context).getBoolean("activation_allowed_" + action.name(), true);
    }

    public static void saveActionAllowed(Context context, StateAction action, boolean allowed) {
        prefs(context).edit().putBoolean("activation_allowed_" + action.name(), allowed).commit();
    }

    public static String getSavedSsid(Context context) {
        return prefs(context).getString("activation_ssid", null);
    }

    public static void saveSsid(Context context, String ssid) {
        prefs(context).edit().putString("activation_ssid", ssid).commit();
    }

    public static Boolean getSavedDataState(Context context) {
        SharedPreferences prefs = prefs(context);
        return prefs.contains("activation_data") ? prefs.getBoolean("activation_data", true) : null;
    }

    public static void saveDataState(Context context, Boolean dataEnabled) {
        SharedPreferences.Editor editor = prefs(context).edit();
        (dataEnabled == null ? editor.remove("activation_data") : editor.putBoolean("activation_data", dataEnabled)).commit();
    }

    public static String getSavedHotspotStatus(Context context) {
        return prefs(context).getString("activation_wifi", null);
    }

    public static void saveHotspotStatus(Context context, String status) {
        prefs(context).edit().putString("activation_wifi", status).commit();
    }

    // ---- settings

    /** "Always update location": every cell change is checked at once, not only at the periodic check. */
    public static boolean isLocationUpdateForced(Context context) {
        return prefs(context).getBoolean("preference_force_update_location", false);
    }

    /** Minutes between two checks, from the settings' frequency. */
    public static int getCheckIntervalMinutes(Context context) {
        return Integer.parseInt(prefs(context).getString("preference_frequency", "15"));
    }

    /** The power-save window: Wi-Fi stays off from its begin to its end. */
    public static boolean isScheduleEnabled(Context context) {
        return prefs(context).getBoolean("preference_time_interval_enable", false);
    }

    public static int[] getScheduleOffTime(Context context) {
        return parseTime(prefs(context).getString("preference_time_interval_begin", "23:00"));
    }

    public static int[] getScheduleOnTime(Context context) {
        return parseTime(prefs(context).getString("preference_time_interval_end", "07:00"));
    }

    /** "H:MM" as {hour, minute}; null when it is not a time. */
    static int[] parseTime(String time) {
        try {
            String[] parts = time.trim().split(":");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
        } catch (Exception e) {
            return null;
        }
    }

    /** Seconds to wait before turning Wi-Fi off after a disconnect; 0 turns it off at once. */
    public static int getDeferredOffSeconds(Context context) {
        return 0;
    }

    public static boolean isAddAllowedByDefault(Context context) {
        return true;
    }

    /** A network's own switch for an action, from its detail screen; on until turned off. */
    public static boolean isActionAllowedFor(Context context, StateAction action, String ssid) {
        return prefs(context).getBoolean("preference_action_" + action.name().toLowerCase() + "_" + ssid, true);
    }

    public static boolean isOnAllowedWhenUnknown(Context context) {
        return true;
    }

    public static boolean isDataControlEnabled(Context context) {
        return false;
    }

    public static boolean isDataControlledFor(Context context, String ssid) {
        return false;
    }

    public static boolean isShakeToggleEnabled(Context context) {
        return true;
    }

    public static boolean shouldKeepScreenOn(Context context) {
        return false;
    }
}
