package com.jalnerix.util;

/**
 * Both handlers are empty, so the dialog's buttons trigger no app logic here.
 */
final class QrDialogCallback extends com.jalnerix.materialdialogs.j {

    @Override
    public void b(com.jalnerix.materialdialogs.e dialog) {
    }

    @Override
    public void a(com.jalnerix.materialdialogs.e dialog) {
    }
}
