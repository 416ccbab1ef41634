/*
 * Camera view that decodes barcodes from preview frames, one frame at a time, using a ZXing
 * MultiFormatReader limited to a list of formats. Each frame arrives in onPreviewFrame. It is
 * rotated when the screen is portrait, cropped to the framing rectangle by createLuminanceSource,
 * and then decoded. A miss re-arms a one-shot preview callback for the next frame, while a hit is
 * posted to the main thread as a ResultDelivery. The resultListener field is shared with
 * ResultDelivery, which clears it when it delivers.
 */
package com.jalnerix.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZXingScannerView extends BarcodeScannerView {

    /**
     * Default decode formats, thirteen in all, used whenever formats is null.
     */
    public static final List FORMATS = new ArrayList();
    static {
        FORMATS.add(BarcodeFormat.UPC_A);
        FORMATS.add(BarcodeFormat.UPC_E);
        FORMATS.add(BarcodeFormat.EAN_13);
        FORMATS.add(BarcodeFormat.EAN_8);
        FORMATS.add(BarcodeFormat.RSS_14);
        FORMATS.add(BarcodeFormat.CODE_39);
        FORMATS.add(BarcodeFormat.CODE_93);
        FORMATS.add(BarcodeFormat.CODE_128);
        FORMATS.add(BarcodeFormat.ITF);
        FORMATS.add(BarcodeFormat.CODABAR);
        FORMATS.add(BarcodeFormat.QR_CODE);
        FORMATS.add(BarcodeFormat.DATA_MATRIX);
        FORMATS.add(BarcodeFormat.PDF_417);
    }
    private MultiFormatReader reader;

    private List formats;
    /**
     * Package-private so ResultDelivery can read and clear it; frames are decoded only while it is
     * non-null.
     */
    ResultCallback resultListener;

    public ZXingScannerView(final Context context) {
        super(context);
        initReader();
    }

    public ZXingScannerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initReader();
    }

    public final void setResultListener(final ResultCallback listener) {
        this.resultListener = listener;
    }

    private void initReader() {
        final Map hints = new EnumMap(DecodeHintType.class);
        // POSSIBLE_FORMATS limits the reader to this list, so it never tries other symbologies.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats == null ? FORMATS : formats);
        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        if (resultListener != null) {
            try {
                final Camera.Size size = camera.getParameters().getPreviewSize();
                int width = size.width;
                int height = size.height;
                if (DisplayUtils.getScreenOrientation(this.getContext()) == 1) {
                    // rotate the frame by 90 degrees for portrait orientation
                    final byte[] rotatedData = new byte[data.length];
                    // Only the first width*height bytes, the luminance plane, are moved; the rest
                    // of the new array stays zero, and the luminance source reads only that plane.
                    // Source pixel (x, y) lands at row x, column height-1-y: with width 4 and
                    // height 2, (0,0) goes to index 0*2+2-0-1 = 1 and (3,1) goes to index
                    // 3*2+2-1-1 = 6.
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            rotatedData[x * height + height - y - 1] = data[x + y * width];
                        }
                    }
                    // Width and height are swapped to match the rotated buffer's new row length.
                    final int tmp = width;
                    width = height;
                    height = tmp;
                    data = rotatedData;
                }
                final PlanarYUVLuminanceSource source = createLuminanceSource(data, width, height);
                Result rawResult = null;
                if (source != null) {
                    final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                    try {
                        // A frame with no barcode throws a ReaderException, which leaves rawResult
                        // null and falls through to requesting another frame.
                        rawResult = reader.decodeWithState(bitmap);
                    } catch (final ReaderException re) {
                        // ignore
                    } catch (final NullPointerException npe) {
                        // ignore
                    } catch (final ArrayIndexOutOfBoundsException aoe) {
                        // ignore
                    } finally {
                        // reset clears the decoder state left by this frame before the next
                        // attempt.
                        reader.reset();
                    }
                }
                if (rawResult != null) {
                    // Posted to the main looper so the listener and stopCameraPreview run on the
                    // UI thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new ResultDelivery(this, rawResult));
                } else {
                    // With no barcode found, exactly one more preview frame is requested, and it
                    // calls this method again; after a hit nothing is re-armed, so scanning stops.
                    camera.setOneShotPreviewCallback(this);
                }
            } catch (final RuntimeException e) {
                Log.e("ZXingScannerView", e.toString(), e);
            }
        }
    }

    /**
     * Returns null when there is no framing rectangle or when the crop does not fit the frame; the
     * caller then skips decoding and asks for the next frame.
     */
    private PlanarYUVLuminanceSource createLuminanceSource(final byte[] data, final int width, final int height) {
        PlanarYUVLuminanceSource source = null;
        final Rect rect = getFramingRectInPreview(width, height);
        if (rect != null) {
            try {
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
            } catch (final Exception ex) {
                // ignore
            }
        }
        return source;
    }
}
