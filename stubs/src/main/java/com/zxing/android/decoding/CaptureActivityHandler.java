package com.zxing.android.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lannoria.fitsleep_nurse_gold.module.device.CaptureActivity;
import com.zxing.android.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Stands in for the scanner library's CaptureActivityHandler (com.zxing.android.decoding), which no
 * registry serves. On the main thread it asks the camera for preview frames; a decode thread reads
 * each with zxing core (RGBLuminanceSource, HybridBinarizer, a QR reader unless other formats are
 * given) until one holds a code, which goes to CaptureActivity.handleDecode. Scanning then waits for
 * message RESTART_PREVIEW (CaptureActivity.restartPreviewAfterDelay).
 */
public final class CaptureActivityHandler extends Handler {
    public static final int RESTART_PREVIEW = 8;
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean scanning;
    private boolean quit;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, this stub looks for QR codes only, whereas ZXing's own decoding
        // falls back to a wide set of one-dimensional and matrix formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode(reader, (Bitmap) msg.obj);
            }
        };
        cameraManager = activity.getCameraManager();
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    private void decode(MultiFormatReader reader, Bitmap frame) {
        Result result = null;
        if (frame != null) {
            try {
                // Each frame is a whole Bitmap read as luminance, whereas ZXing's handler decodes
                // the camera's raw YUV preview bytes, cropped to the framing rectangle, through
                // PlanarYUVLuminanceSource.
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(frame))));
            } catch (ReaderException e) {
                result = null;
            } finally {
                reader.reset();
            }
        }
        if (result == null) {
            obtainMessage(DECODE_FAILED).sendToTarget();
        } else {
            obtainMessage(DECODE_SUCCEEDED, Pair.create(result, frame)).sendToTarget();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (quit) {
            return;
        }
        switch (msg.what) {
            case DECODE_SUCCEEDED:
                scanning = false;
                Pair<Result, Bitmap> found = (Pair<Result, Bitmap>) msg.obj;
                activity.handleDecode(found.first, found.second);
                break;
            case DECODE_FAILED:
                if (scanning) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
            case RESTART_PREVIEW:
                if (!scanning) {
                    restartPreviewAndDecode();
                }
                break;
        }
    }

    private void restartPreviewAndDecode() {
        scanning = true;
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        quit = true;
        scanning = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(RESTART_PREVIEW);
    }
}
