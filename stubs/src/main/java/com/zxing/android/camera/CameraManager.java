package com.zxing.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the scanner library's camera manager (com.zxing.android.camera), which no registry
 * serves. There is no camera here: the picture file that the system property "fitsleep.camera" names
 * is what the camera sees. Each requested preview frame is that picture, read anew, handed over on the
 * camera's own thread after FRAME_MS. Without the property there is no camera: openDriver fails.
 */
public final class CameraManager {
    public static final String CAMERA_PICTURE = "fitsleep.camera";
    private static final long FRAME_MS = 100;

    private ExecutorService camera;
    private boolean previewing;

    public CameraManager(Context context) {
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (System.getProperty(CAMERA_PICTURE) == null) {
            throw new IOException("no camera");
        }
        if (camera == null) {
            camera = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void closeDriver() {
        previewing = false;
        if (camera != null) {
            camera.shutdownNow();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        previewing = camera != null;
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    /** One preview frame, a Bitmap (null if the picture can't be read), to handler as message what. */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (!previewing) {
            return;
        }
        camera.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(FRAME_MS);
                } catch (InterruptedException e) {
                    return;
                }
                String path = System.getProperty(CAMERA_PICTURE);
                Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
                synchronized (CameraManager.this) {
                    if (previewing) {
                        handler.obtainMessage(what, frame).sendToTarget();
                    }
                }
            }
        });
    }
}
