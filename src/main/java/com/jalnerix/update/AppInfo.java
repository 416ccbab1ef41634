/*
 * Reads this app's own PackageInfo from the package manager on every call and returns its version
 * code or name. Any failure in the lookup, and a missing version name, fall back to 0 or an empty
 * string instead of throwing.
 */
package com.jalnerix.update;

import android.content.Context;
import android.content.pm.PackageInfo;

/** The installed app's version; 0 and an empty name when the package cannot be read. */
public final class AppInfo {

    private AppInfo() {
    }

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
