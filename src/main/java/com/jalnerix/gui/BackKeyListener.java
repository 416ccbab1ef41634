/*
 * Dialog key listener that finishes the held activity on the back key and consumes it, leaving
 * every other key unhandled.
 */
package com.jalnerix.gui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    final BaseActivity activity;

    BackKeyListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 4 is the value of KeyEvent.KEYCODE_BACK, the same test ActivityBackKeyListener makes
        // with the named constant.
        if (keyCode == 4) {
            activity.finish();
            return true;
        }
        return false;
    }

}
