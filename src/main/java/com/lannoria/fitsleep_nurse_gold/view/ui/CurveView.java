/*
 * setSpeed starts a loop in which run, reposted every 50 ms, adds the speed to mOffset and
 * invalidates. onDraw rebuilds the path every 2 px across the width, with the beat pattern
 * repeating every 120dp and shifted by mOffset. isRunning gates both the loop and the drawing, so
 * after stopDraw the view is blank. Calling setSpeed while running changes only the step size.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;

/**
 * Scrolling heartbeat curve; setSpeed starts it (pixels a frame), stopDraw clears it.
 */
public class CurveView extends View implements Runnable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mSpeed;
    private int mOffset;
    private boolean isRunning;

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#F06272"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DpToPxUtils.dip2px(context, 2));
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
        // The flag keeps a single runnable in the queue, so repeated calls don't stack.
        if (!isRunning) {
            isRunning = true;
            post(this);
        }
    }

    public void stopDraw() {
        isRunning = false;
        removeCallbacks(this);
        mOffset = 0;
        invalidate();
    }

    @Override
    public void run() {
        if (isRunning) {
            mOffset += mSpeed;
            invalidate();
            postDelayed(this, 50);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRunning) {
            return;
        }
        int period = DpToPxUtils.dip2px(getContext(), 120);
        float mid = getHeight() / 2f, amp = getHeight() * 0.4f;
        mPath.reset();
        for (int x = 0; x <= getWidth(); x += 2) {
            // The fraction of the way through the current period, from 0 up to just under 1.
            float p = ((x + mOffset) % period) / (float) period;
            // Flat until 40% of the period, then a rise to 1 at 45%, a steep drop to -0.5 by 50%,
            // a climb back to 0 at 55%, and flat after that. The level is scaled by 40% of the
            // height, with upward as positive.
            float v = p < 0.4f ? 0 : p < 0.45f ? (p - 0.4f) * 20 : p < 0.5f ? 1 - (p - 0.45f) * 30
                    : p < 0.55f ? (p - 0.55f) * 10 : 0;
            if (x == 0) {
                mPath.moveTo(x, mid - v * amp);
            } else {
                mPath.lineTo(x, mid - v * amp);
            }
        }
        canvas.drawPath(mPath, mPaint);
    }
}
