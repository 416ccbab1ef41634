/*
 * Empty button callback for the QR dialog: pressing either button runs no extra code.
 */
package com.jalnerix.util;

import com.afollestad.materialdialogs.MaterialDialog;

final class QrDialogCallback extends MaterialDialog.ButtonCallback {

    @Override
    public void onPositive(MaterialDialog dialog) {
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
    }
}
