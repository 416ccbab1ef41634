/*
 * Shows a toast from a string resource or from text, using CustomToast's window-based queue when
 * isMiuiRom finds any of three system properties set, and the platform Toast otherwise. The
 * property lookup runs once per process, and its result is cached in the two static flags.
 */
package com.jalnerix.gui;

import android.content.Context;
import android.os.SystemProperties;
import android.support.annotation.StringRes;
import android.util.Log;
import android.widget.Toast;

public final class BestToast {

    public static boolean miuiChecked;
    public static boolean miuiDetected;

    static {
        miuiChecked = false;
        miuiDetected = false;
    }

    private static boolean isMiuiRom() {
        try {
            // miuiChecked is set before the properties are read, so an exception during the reads
            // is never retried and leaves miuiDetected false for every later call.
            if (!miuiChecked) {
                miuiChecked = true;
                miuiDetected =  SystemProperties.get("ro.miui.ui.version.code", null) != null
                                ||    SystemProperties.get("ro.miui.ui.version.name", null)   != null
                                || SystemProperties.get("ro.miui.internal.storage", null) != null;
            }
        } catch (Exception e) {
        }
        return miuiDetected;
    }

    public static void showToast(Context context, @StringRes int resId, int duration) {
        // A null context shows nothing, and any Throwable from building or showing the toast is
        // logged instead of reaching the caller.
        if (context != null) {
            try {
                if (isMiuiRom()) {
                    CustomToast.makeText(context, resId, duration).show();
                } else {
                    Toast.makeText(context, resId, duration).show();
                }
            } catch (Throwable t) {
                Log.e("BestToast", "BestToast", t);
            }
        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context != null) {
            try {
                if (isMiuiRom()) {
                    CustomToast.makeText(context, text, duration).show();
                } else {
                    Toast.makeText(context, text, duration).show();
                }
            } catch (Throwable t) {
                Log.e("BestToast", "BestToast", t);
            }
        }
    }

}
