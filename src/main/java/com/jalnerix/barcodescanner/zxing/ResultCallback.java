/*
 * Receives a decoded barcode, once for each listener that is set.
 */
package com.jalnerix.barcodescanner.zxing;

import com.google.zxing.Result;

public interface ResultCallback {
    /**
     * 结果回调，此回调将在主线程(UI线程)中运行
     *
     * @param result 扫描结果
     */
    void onResult(Result result);
}
