/*
 * On a DATA_OFF action, records whether mobile data is on under "data" in the service's state
 * bundle. On DATA_RESTORE, it turns mobile data back on only when that record says it was on and
 * it is now off.
 */
package com.jalnerix.state;

import android.content.Context;
import android.os.Bundle;

import com.jalnerix.stats.MobileDataController;

/** Remembers whether mobile data was on when Wi-Fi connected, and turns it back on afterwards. */
public final class MobileData {

    private MobileData() {
    }

    public static void apply(Context context, StateAction action, Bundle state) {
        MobileDataController controller = new MobileDataController(context);
        if (action == StateAction.DATA_OFF) {
            putSavedState(state, controller.isMobileDataEnabled());
        } else if (action == StateAction.DATA_RESTORE && Boolean.TRUE.equals(getSavedState(state))
                && !controller.isMobileDataEnabled()) {
            controller.enableMobileData();
        }
    }

    public static Boolean getSavedState(Bundle state) {
        // Null means nothing was recorded, and then restore leaves mobile data as it is.
        return state == null || !state.containsKey("data") ? null : state.getBoolean("data");
    }

    public static void putSavedState(Bundle state, Boolean enabled) {
        if (enabled != null) {
            state.putBoolean("data", enabled);
        }
    }
}
