/*
 * Turns a downloaded image into a barcode result. The bytes become a Bitmap, its ARGB pixels go
 * into an RGBLuminanceSource, HybridBinarizer binarizes them, and MultiFormatReader reads the
 * result, limited to the scanner view's formats. The callback fires only on a successful decode; a
 * null response, bad image data or no code found produces no callback at all.
 */
package com.jalnerix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalnerix.barcodescanner.zxing.ResultCallback;
import com.jalnerix.barcodescanner.zxing.ZXingScannerView;

import java.util.EnumMap;
import java.util.Map;

/**
 * 将下载的图片解码为二维码
 */
final class QrDecodeListener implements com.android.volley.Response.Listener {

    private final ResultCallback callback;

    QrDecodeListener(final ResultCallback cb) {
        super();
        callback = cb;
    }

    @Override
    public void onResponse(Object response) {
        byte[] result = (byte[]) response;
        Result rawResult = null;
        if (result != null) {
            try {
                // decodeByteArray returns null for unrecognised data; the NullPointerException
                // that follows is caught below and leaves rawResult null.
                Bitmap captureViewBmp = BitmapFactory.decodeByteArray(result, 0, result.length);
                // Holds one int per pixel; for example, a 300x300 image needs 90,000 ints.
                int[] pixels = new int[captureViewBmp.getWidth() * captureViewBmp.getHeight()];
                // The stride equals the width, so the rows are packed end to end, the layout
                // RGBLuminanceSource expects.
                captureViewBmp.getPixels(pixels, 0,
                        captureViewBmp.getWidth(),
                        0, 0, captureViewBmp.getWidth(),
                        captureViewBmp.getHeight());
                final RGBLuminanceSource source = new RGBLuminanceSource(
                        captureViewBmp.getWidth(),
                        captureViewBmp.getHeight(), pixels);
                BinaryBitmap binaryBitmap = new BinaryBitmap(
                        new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();
                Map hints = new EnumMap(DecodeHintType.class);
                hints.put(DecodeHintType.POSSIBLE_FORMATS,
                        ZXingScannerView.FORMATS);
                reader.setHints(hints);
                // decode throws NotFoundException when no code is present, and that exception is
                // caught as well.
                rawResult = reader.decode(binaryBitmap, hints);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rawResult != null) {
            if (callback != null) {
                callback.onResult(rawResult);
            }
        }
    }
}
