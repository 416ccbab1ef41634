package com.jalnerix.util;

import android.app.Activity;
import android.os.Build;

/** Window-level helpers for the screens. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Rebuilds the screen, so that a new skin shows. */
    public static void refresh(Activity activity) {
        activity.recreate();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
