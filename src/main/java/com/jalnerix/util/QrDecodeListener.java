package com.jalnerix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.a.a.c_2;
import com.a.a.e_2;
import com.jalnerix.barcodescanner.zxing.ZXingScannerView;

import java.util.EnumMap;
import java.util.Map;

/**
 * 将下载的图片解码为二维码
 */
final class QrDecodeListener implements com.jalnerix.okhttpvolley.y {

    private final com.jalnerix.barcodescanner.zxing.b callback;

    QrDecodeListener(final com.jalnerix.barcodescanner.zxing.b cb) {
        super();
        callback = cb;
    }

    /**
     * Turns the downloaded bytes into a bitmap and scans its pixels for a code.
     */
    @Override
    public void a(Object response) {
        byte[] result = (byte[]) response;
        com.a.a.n rawResult = null;
        if (result != null) {
            try {
                // decodeByteArray returns null for unsupported data. The NullPointerException that
                // follows lands in the catch.
                Bitmap captureViewBmp = BitmapFactory.decodeByteArray(result, 0, result.length);
                // One int per pixel, so a 300×300 image gives 90,000 entries.
                int[] pixels = new int[captureViewBmp.getWidth() * captureViewBmp.getHeight()];
                captureViewBmp.getPixels(pixels, 0,
                        captureViewBmp.getWidth(),
                        0, 0, captureViewBmp.getWidth(),
                        captureViewBmp.getHeight());
                final com.a.a.k source = new com.a.a.k(
                        captureViewBmp.getWidth(),
                        captureViewBmp.getHeight(), pixels);
                c_2 binaryBitmap = new c_2(
                        new com.a.a.b.j(source));
                com.a.a.h reader = new com.a.a.h();
                Map hints = new EnumMap(e_2.class);
                hints.put(e_2.POSSIBLE_FORMATS,
                        ZXingScannerView.a);
                reader.a(hints);
                rawResult = reader.a(binaryBitmap, hints);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a decoded result reaches the callback. Null bytes, unreadable images and decode
        // failures produce no callback at all.
        if (rawResult != null) {
            if (callback != null) {
                callback.a(rawResult);
            }
        }
    }
}
