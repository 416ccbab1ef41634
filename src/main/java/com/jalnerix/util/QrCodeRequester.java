/*
 * Downloads an image from url as raw bytes through the app's request queue under the tag qr.
 * QrDecodeListener then calls cb only if a code is decoded.
 */
package com.jalnerix.util;

import com.jalnerix.JalneRixApplication;
import com.jalnerix.scan.http.ByteArrayRequest;

/**
 * QR码请求器
 */
public final class QrCodeRequester {

    /**
     * 请求QR码
     *
     * @param url 地址
     * @param cb  回调接口
     */
    public static void requestQrCode(final String url, com.jalnerix.barcodescanner.zxing.ResultCallback cb) {
        ByteArrayRequest request = new ByteArrayRequest(url, new QrDecodeListener(cb));
        // Earlier qr requests are not cancelled, so several downloads can run at once.
        JalneRixApplication.getInstance().addToRequestQueue(request, "qr");
    }
}
