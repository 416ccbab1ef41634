/*
 * Acts on the ManagerService it was built with, by broadcast action. The shake sensitivity action
 * re-reads the setting from default preferences into the service's detector. The notification
 * action has the service rebuild its notification, and any other action is ignored.
 */
package com.jalnerix.serivce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.jalnerix.Constants;

/** Applies a changed shake sensitivity or notification setting to the running service. */
final class ManagerReceiver extends BroadcastReceiver {
    private final ManagerService service;

    ManagerReceiver(ManagerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.jalnerix.wifi.action.shake_sensitivity".equals(intent.getAction())) {
            // The service's detector may be null, and the new value is then not applied here.
            if (service.shakeDetector != null) {
                // 18 is the detector's own default, for when the setting was never saved.
                service.shakeDetector.setSensitivity(PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt(Constants.PREF_SHAKE_SENSITIVITY, 18));
            }
        } else if ("com.jalnerix.wifi.action.show_notification".equals(intent.getAction())) {
            service.updateNotification();
        }
    }
}
