/*
 * Handler whose message with what equal to 1 calls refreshProtectionStatus on the activity; other
 * codes are ignored. It runs on the creating thread's looper.
 */
package com.jalnerix.gui;

import android.os.Handler;
import android.os.Message;

final class ProtectorHandler extends Handler {

    final WiFiProtectorActivity activity;

    ProtectorHandler(WiFiProtectorActivity wiFiProtectorActivity) {
        activity = wiFiProtectorActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what){
            case 1:
                WiFiProtectorActivity.refreshProtectionStatus(activity);
                break;
        }
    }

}
