/*
 * Runs on the main thread after a barcode is decoded. It takes the view's listener and clears it,
 * so later deliveries do nothing until a new one is set, then stops the camera preview and passes
 * the result to the listener.
 */
package com.jalnerix.barcodescanner.zxing;

import com.google.zxing.Result;

final class ResultDelivery implements Runnable {

    final ZXingScannerView view;
    private final Result result;

    ResultDelivery(ZXingScannerView view, Result result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public final void run() {
        ResultCallback listener = view.resultListener;
        view.resultListener = null;
        view.stopCameraPreview();
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
