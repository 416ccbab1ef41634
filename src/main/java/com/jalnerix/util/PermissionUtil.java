package com.jalnerix.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

/** The app-ops checks of the platforms before runtime permissions (0 coarse, 1 fine location). */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /** True unless the platform says the operation is denied to this app. */
    public static boolean isOpAllowed(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object mode = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }
}
