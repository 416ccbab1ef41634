/*
 * Keeps the last seen Configuration and density, so a caller can ask whether resources changed in
 * a way that matters to it. That means a density change, or a change in locale, UI mode or screen
 * layout.
 */
package com.jalnerix.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class InterestingConfigChanges {
    final Configuration mLastConfiguration = new Configuration();
    int mLastDensity;

    public final boolean applyNewConfig(Resources res) {
        // updateFrom copies the new values into mLastConfiguration and returns a bitmask of the
        // fields that differed, so each change is reported once.
        int configChanges = mLastConfiguration.updateFrom(res.getConfiguration());
        // mLastDensity starts at 0, so the first call returns true.
        boolean densityChanged = mLastDensity != res.getDisplayMetrics().densityDpi;
        if (densityChanged || (configChanges&(
                ActivityInfo.CONFIG_LOCALE|ActivityInfo.CONFIG_UI_MODE|ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
            mLastDensity = res.getDisplayMetrics().densityDpi;
            return true;
        }
        return false;
    }
}
