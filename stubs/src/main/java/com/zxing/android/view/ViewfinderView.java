package com.zxing.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zxing.android.camera.CameraManager;

/**
 * Stands in for the scanner library's ViewfinderView (com.zxing.android.view), which no registry
 * serves: over the preview it dims all but a centred square, framed, with a scan line across it.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The square is 5/8 of this view's shorter side, not the camera manager's framing
        // rectangle as in ZXing's viewfinder, and no result points are drawn.
        int size = Math.min(width, height) * 5 / 8;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top + size, width, height, paint);
        canvas.drawRect(0, top, left, top + size, paint);
        canvas.drawRect(left + size, top, width, top + size, paint);
        paint.setColor(0xFF22C55E);
        canvas.drawRect(left, top + size / 2 - 2, left + size, top + size / 2 + 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(left, top, left + size, top + size, paint);
    }
}
