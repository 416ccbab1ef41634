/*
 * Finishes the held activity when its dialog gets the back key and reports that key as handled;
 * every other key returns false, so the dialog processes it normally.
 */
package com.jalnerix.gui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ActivityBackKeyListener implements DialogInterface.OnKeyListener {

    final BaseActivity activity;

    ActivityBackKeyListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        }
        return false;
    }

}
