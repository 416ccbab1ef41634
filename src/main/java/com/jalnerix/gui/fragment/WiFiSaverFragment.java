/*
 * Shows the WiFi power-saving schedule settings and restarts ManagerService when the schedule
 * really changes. onCreate loads the preference XML, sets the action bar title for either host
 * activity and attaches this fragment as the change listener of the three schedule preferences.
 * onPreferenceChange compares each new value with what Activation currently reports, using
 * isSameTime for the two time values. Only a real difference triggers the service restart.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;

import com.jalnerix.R;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.fragment.v4.PreferenceFragment;
import com.jalnerix.serivce.ManagerService;
import com.jalnerix.state.Activation;

public class WiFiSaverFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private final static String LOG_TAG = WiFiSaverFragment.class.getName();

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.powersavepreference);
        if (getActivity() instanceof WiFiToolsActivity) {
            ((WiFiToolsActivity) getActivity()).getSupportActionBar().setTitle(R.string.wifi_powersave);
        } else if (getActivity() instanceof RevealActivity) {
            ((RevealActivity) getActivity()).getSupportActionBar().setTitle(R.string.wifi_powersave);
        }
        // A listener is attached only when its key exists in the loaded XML, so a missing key is
        // skipped instead of throwing.
        Preference enablePref = findPreference("preference_time_interval_enable");
        if (enablePref != null) {
            enablePref.setOnPreferenceChangeListener(this);
        }
        Preference beginPref = findPreference("preference_time_interval_begin");
        if (beginPref != null) {
            beginPref.setOnPreferenceChangeListener(this);
        }
        Preference endPref = findPreference("preference_time_interval_end");
        if (endPref != null) {
            endPref.setOnPreferenceChangeListener(this);
        }

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean needRestart = false;
        if (preference.getKey().equals("preference_time_interval_enable")) {
            // The new value is compared as a string ("true"/"false") parsed to a boolean, so
            // setting the same state again causes no restart.
            if (Boolean.parseBoolean(newValue.toString()) != Activation.isScheduleEnabled(getActivity().getBaseContext())) {
                needRestart = true;
            }
        } else if (preference.getKey().equals("preference_time_interval_begin")) {
            // The begin key is checked against the stored off time, and the end key against the
            // stored on time.
            if (!isSameTime(newValue.toString(), Activation.getScheduleOffTime(getActivity().getBaseContext()))) {
                needRestart = true;
            }
        } else if (preference.getKey().equals("preference_time_interval_end")) {
            if (!isSameTime(newValue.toString(), Activation.getScheduleOnTime(getActivity().getBaseContext()))) {
                needRestart = true;
            }
        }
        if (needRestart) {
            // Both calls use the same explicit intent, so the running ManagerService is stopped
            // and a new start is requested only when one of the three values differs.
            Intent intent = new Intent(getActivity().getBaseContext(), ManagerService.class);
            getActivity().stopService(intent);
            getActivity().startService(intent);
        }
        //返回true才能保存新值
        return true;
    }

    // 比较 "时:分" 格式的字符串与 {时, 分} 数组是否相同
    private static boolean isSameTime(String time, int[] ss) {
        // Parses "hour:minute" and compares it with {hour, minute}: "07:30" with {7, 30} gives
        // true because parseInt drops the leading zero. Text without a colon such as "730" throws
        // on t[1], is logged, and yields false, which forces a restart.
        boolean same = true;
        int hour;
        int minute;
        try {
            String[] t = time.split(":");
            hour = Integer.parseInt(t[0]);
            minute = Integer.parseInt(t[1]);
            if (hour != ss[0] || minute != ss[1]) {
                same = false;
            }
        } catch (Exception e) {
            same = false;
            Log.e(LOG_TAG, Log.getStackTraceString(e));
        }
        return same;
    }


}
