/*
 * Handles a toggle of the hotspot switch. It builds a Wi-Fi configuration from the saved name,
 * password and security type, checks the SIM and mobile data before enabling, then asks
 * hotspotManager to switch the access point. The returned boolean tells the Preference whether to
 * accept the new value, so a refusal or failure leaves the switch unchanged.
 */
package com.jalnerix.gui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.gui.BestToast;
import com.jalnerix.hotspot.WifiConfigFactory;
import com.jalnerix.hotspot.WifiCredentials;

final class PortableWiFiChangeListener implements Preference.OnPreferenceChangeListener {
    PortableWiFiChangeListener(PortableWiFiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enable = ((Boolean)newValue).booleanValue();
        String ssid = this.fragment.preferences.getString(Constants.HOTSPOT_SSID_KEY, "jalnerix");
        String password = this.fragment.preferences.getString(Constants.PREF_HOTSPOT_PASSWORD, "jalnerix123");
        int securityType = this.fragment.preferences.getInt(Constants.HOTSPOT_SECURITY_KEY, 2);
        WifiConfiguration configuration = null;
        // Security type 0 is open, 1 is WPA and 2 is WPA2, which is also the default. Any other
        // stored value leaves configuration null.
        if(securityType == 0) {
            configuration = WifiConfigFactory.createOpenConfig(new WifiCredentials(ssid, password));
        } else if(securityType == 1) {
            configuration = WifiConfigFactory.createWpaConfig(new WifiCredentials(ssid, password));
        } else if(securityType == 2) {
            configuration = WifiConfigFactory.createWpa2Config(new WifiCredentials(ssid, password));
        }

        if(enable) {
            // Enabling is refused without a usable SIM. Disabling skips this check.
            if(((TelephonyManager)this.fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_ABSENT || ((TelephonyManager)this.fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                BestToast.showToast(this.fragment.getActivity().getBaseContext(), R.string.please_insert_the_sim_card, Toast.LENGTH_LONG);
                return false;
            }
        }

        // When enabling with mobile data off, enableMobileData is called. On API level 21 and up
        // the change is then refused with a hint to turn data on, while older levels go on to
        // start the hotspot.
        if(!this.fragment.discoveryStore.isMobileDataEnabled() && enable) {
            this.fragment.discoveryStore.enableMobileData();
            if(Build.VERSION.SDK_INT >= 21) {
                BestToast.showToast(this.fragment.getActivity(), R.string.please_turn_on_mobile_data, Toast.LENGTH_LONG);
                return false;
            }
        }

        boolean result;
        try {
            this.fragment.hotspotManager.setWifiApEnabled(configuration, enable);
            result = true;
        } catch (Exception e) {
            Log.e("Exception", "Exception", e);

            // Fall back to the system tethering settings
            try {
                // If the tethering screen cannot be opened either, that failure is ignored and
                // only the log entry above remains.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.fragment.getActivity().startActivity(intent);
            } catch (Exception ignored) {
                ;
            }

            // Reporting false keeps the switch in its old state, even if the tethering screen has
            // opened.
            result = false;
        }

        return result;
    }

    final PortableWiFiFragment fragment;
}
