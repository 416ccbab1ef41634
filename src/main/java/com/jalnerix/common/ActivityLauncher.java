package com.jalnerix.common;

import android.content.Context;
import android.content.Intent;

/** Starts the first of several screens that the phone has. */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void launch(Context context, Intent... intents) {
        for (Intent intent : intents) {
            try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            } catch (Exception e) {
                // not on this phone: try the next one
            }
        }
    }
}
