/*
 * Shows the WiFi security settings and routes clicks on three preferences. Two of them open
 * WiFiToolsActivity with a "tag" extra naming a tool screen. The third starts or stops
 * WiFiProtectorService according to its checkbox, then broadcasts a UI refresh action.
 */
package com.jalnerix.gui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.annotation.Nullable;

import com.jalnerix.R;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.fragment.v4.PreferenceFragment;
import com.jalnerix.serivce.WiFiProtectorService;

public class WiFiSecurityFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preferences are loaded in onActivityCreated, after the host activity exists, so the
        // action bar title can be set in the same pass.
        addPreferencesFromResource(R.xml.wifisecuritypreference);
        if (getActivity() instanceof WiFiToolsActivity) {
            ((WiFiToolsActivity) getActivity()).getSupportActionBar().setTitle(R.string.wifi_security);
        } else if (getActivity() instanceof RevealActivity) {
            ((RevealActivity) getActivity()).getSupportActionBar().setTitle(R.string.wifi_security);
        }
        // The results are used without null checks, so all three keys must exist in
        // wifisecuritypreference.
        Preference rubPref = findPreference("preference_rub");
        rubPref.setOnPreferenceClickListener(this);
        Preference protectPref = findPreference("preference_protector");
        protectPref.setOnPreferenceClickListener(this);
        Preference checkPref = findPreference("preference_check");
        checkPref.setOnPreferenceClickListener(this);

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("preference_rub".equals(preference.getKey())) {
            Intent intent = new Intent(getActivity().getBaseContext(), WiFiToolsActivity.class);
            // The "tag" extra is the only thing that tells WiFiToolsActivity which screen to open:
            // "rubnetwork" here and "securitycheck" below.
            intent.putExtra("tag",
                    "rubnetwork");
            startActivity(intent);
        } else if ("preference_check".equals(preference.getKey())) {
            Intent intent = new Intent(getActivity().getBaseContext(), WiFiToolsActivity.class);
            intent.putExtra("tag",
                    "securitycheck");
            startActivity(intent);
        } else if ("preference_protector".equals(preference.getKey())) {

            Intent intent = new Intent(getActivity().getBaseContext(), WiFiProtectorService.class);
            // A CheckBoxPreference toggles its state before the click listener runs, so isChecked
            // gives the state the user just chose.
            if (((CheckBoxPreference) preference).isChecked()) {
                getActivity().startService(intent);
            } else {
                getActivity().stopService(intent);
            }
            //刷新界面
            Intent intent2 = new Intent(
                    "com.jalnerix.protector.action.refresh_ui");
            // The refresh broadcast is sent after both starting and stopping the service.
            getActivity().sendBroadcast(intent2);
        }

        // Returning true marks every click as handled, including clicks on unknown keys.
        return true;
    }

}
