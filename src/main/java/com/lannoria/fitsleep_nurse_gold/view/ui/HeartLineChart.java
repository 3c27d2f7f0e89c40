/*
 * Draws a line chart of integer readings: a shaded band between the low and high values, four tick
 * marks with their numbers on the left, three text labels on the right, and the readings as a
 * polyline revealed from left to right. onSizeChanged derives text height, unit height and dot
 * radius from the padded content area, and onDraw reuses them to map each reading onto a 140-unit
 * vertical grid. Callers pass readings with setList and move the scale with the min, low, high and
 * max setters, each of which requests a redraw. The reveal is driven by onDraw itself, which
 * widens a clip and schedules the next frame until the clip covers the view.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;

import java.util.ArrayList;
import java.util.List;

public class HeartLineChart extends View {
    private Paint mPaint;
    /**
     * Dash pattern of 4 px on and 4 px off, applied to the segments that bridge zero readings.
     */
    PathEffect effects;
    private float realWidth;
    private float realHeight;
    private float radius;
    private List<Integer> mList;
    /**
     * Right edge, in px, of the clip through which the solid line is drawn; it grows during the
     * reveal and stops at the view width.
     */
    private float clipPosition;
    private float digitTextHeight;
    private float oneHeight;
    /**
     * Solid polyline through the non-zero readings, rebuilt on every draw.
     */
    private Path linePath;
    /**
     * Dashed segments joining the point before a run of zero readings to the first non-zero point
     * after it.
     */
    private Path emptyLine;
    private RectF clipRectF;
    private int usualTextColor;
    private int unusualTextColor;
    private int centerMaskColor;
    private int leftLineColor;
    private int lineColor;
    private int maxValue;
    private int minValue;
    private int lowValue;
    private int hightValue;
    private String hightLabel;
    private String middleLabel;
    private String lowLabel;
    private RectF centerRectF;
    /**
     * Starts at -1 and is set at the end of every loop iteration, the first included, so the
     * branches for i > 0 always compare against the preceding reading of the same draw.
     */
    private float lastPointY;

    /**
     * Sets a default scale of 0 to 120 with a band from 50 to 100, the colours, and the three
     * labels from string resources; the other constructors repeat the same defaults.
     */
    public HeartLineChart(Context context) {
        super(context);
        mPaint = new Paint();
        effects = new DashPathEffect(new float[]{4, 4, 4, 4}, 0);
        realWidth = 0;
        realHeight = 0;
        radius = 0;
        mList = null;
        clipPosition = 0;
        digitTextHeight = 0;
        oneHeight = 0;
        linePath = new Path();
        emptyLine = new Path();
        clipRectF = new RectF();
        usualTextColor = 0xff666666;
        unusualTextColor = 0xff666666;
        centerMaskColor = 0xfff2f2f2;
        leftLineColor = 0xffdadada;
        lineColor = 0xffc3cdee;
        maxValue = 120;
        minValue = 0;
        lowValue = 50;
        hightValue = 100;
        hightLabel = getResources().getString(R.string.higt);
        middleLabel = getResources().getString(R.string.normal);
        lowLabel = getResources().getString(R.string.low);
        centerRectF = new RectF();
        lastPointY = -1;
    }

    public HeartLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        effects = new DashPathEffect(new float[]{4, 4, 4, 4}, 0);
        realWidth = 0;
        realHeight = 0;
        radius = 0;
        mList = null;
        clipPosition = 0;
        digitTextHeight = 0;
        oneHeight = 0;
        linePath = new Path();
        emptyLine = new Path();
        clipRectF = new RectF();
        usualTextColor = 0xff666666;
        unusualTextColor = 0xff666666;
        centerMaskColor = 0xfff2f2f2;
        leftLineColor = 0xffdadada;
        lineColor = 0xffc3cdee;
        maxValue = 120;
        minValue = 0;
        lowValue = 50;
        hightValue = 100;
        hightLabel = getResources().getString(R.string.higt);
        middleLabel = getResources().getString(R.string.normal);
        lowLabel = getResources().getString(R.string.low);
        centerRectF = new RectF();
        lastPointY = -1;
    }

    public HeartLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        effects = new DashPathEffect(new float[]{4, 4, 4, 4}, 0);
        realWidth = 0;
        realHeight = 0;
        radius = 0;
        mList = null;
        clipPosition = 0;
        digitTextHeight = 0;
        oneHeight = 0;
        linePath = new Path();
        emptyLine = new Path();
        clipRectF = new RectF();
        usualTextColor = 0xff666666;
        unusualTextColor = 0xff666666;
        centerMaskColor = 0xfff2f2f2;
        leftLineColor = 0xffdadada;
        lineColor = 0xffc3cdee;
        maxValue = 120;
        minValue = 0;
        lowValue = 50;
        hightValue = 100;
        hightLabel = getResources().getString(R.string.higt);
        middleLabel = getResources().getString(R.string.normal);
        lowLabel = getResources().getString(R.string.low);
        centerRectF = new RectF();
        lastPointY = -1;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeartLineChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint();
        effects = new DashPathEffect(new float[]{4, 4, 4, 4}, 0);
        realWidth = 0;
        realHeight = 0;
        radius = 0;
        mList = null;
        clipPosition = 0;
        digitTextHeight = 0;
        oneHeight = 0;
        linePath = new Path();
        emptyLine = new Path();
        clipRectF = new RectF();
        usualTextColor = 0xff666666;
        unusualTextColor = 0xff666666;
        centerMaskColor = 0xfff2f2f2;
        leftLineColor = 0xffdadada;
        lineColor = 0xffc3cdee;
        maxValue = 120;
        minValue = 0;
        lowValue = 50;
        hightValue = 100;
        hightLabel = getResources().getString(R.string.higt);
        middleLabel = getResources().getString(R.string.normal);
        lowLabel = getResources().getString(R.string.low);
        centerRectF = new RectF();
        lastPointY = -1;
    }

    /**
     * Scales dp by the display density and rounds half up: at density 2.0, 300 dp gives 600.5,
     * truncated to 600 px.
     */
    protected int dip2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        // Any mode other than EXACTLY, such as wrap_content, is replaced by a fixed 300 by 160 dp,
        // so the size never comes from content.
        if (modeW != MeasureSpec.EXACTLY) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(dip2px(300), MeasureSpec.EXACTLY);
        }
        if (modeH != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dip2px(160), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        realHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Text height is an eleventh of the shorter content side, capped at 20 dp: a 600 by 320 px
        // area gives 320 / 11 ≈ 29.1 px, kept as is at density 2 where the cap is 40 px.
        digitTextHeight = Math.min(realWidth, realHeight) / 11;
        // One unit is a 140th of the drawable height. A 320 px content height gives about 2.29 px
        // per unit.
        oneHeight = realHeight / 140;
        if (digitTextHeight > dip2px(20)) {
            digitTextHeight = dip2px(20);
        }
        // The dot radius also serves as a margin before the first point and after the last.
        radius = dip2px(2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() != VISIBLE) return;
        // The paint is reset because the style, alignment and path effect set in the previous pass
        // would otherwise carry over.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.CYAN);

        if (mList == null || mList.size() == 0) {//测试用
            mList = new ArrayList<>();
            for (int i = 0; i < 17; i++) {
                mList.add((int) (Math.random() * 80));
            }
        }

        // In the layout editor the clip starts at full width, so the whole line shows at once.
        if (isInEditMode())
            clipPosition = getWidth();

        ///线条区域
        float linesTop = getPaddingTop();
        // The scale runs from maxValue at unit 10 down to minValue at unit 130, 120 units, and the
        // high and low ticks sit at their values on it: by default 120, 100, 50 and 0 at units 10,
        // 30, 80 and 130.
        float maxLineY = linesTop + 10 * oneHeight;
        // The divisions need maxValue different from minValue, and the ticks stack in order only
        // while minValue < lowValue < hightValue < maxValue.
        float highLineY = maxLineY + 120f * (maxValue - hightValue) / (maxValue - minValue) * oneHeight;
        float lowLineY = highLineY + 120f * (hightValue - lowValue) / (maxValue - minValue) * oneHeight;
        float minLineY = maxLineY + 120 * oneHeight;

        // The shaded band spans the high value down to the low value, between their ticks.
        centerRectF.set(getPaddingLeft(), highLineY, getWidth() - getPaddingRight(), lowLineY);
        mPaint.setColor(centerMaskColor);
        canvas.drawRect(centerRectF, mPaint);

        //draw text
        mPaint.setTextSize(digitTextHeight * 3 / 3);
        // Tick marks are as long as the max value's text but no longer than a 25th of the content
        // width, at most 24 px for 600 px; the numbers start a third of that length to the right
        // of the ticks.
        float textMeasureWidth = mPaint.measureText(String.valueOf(maxValue));
        float textRealWidth = Math.min(textMeasureWidth, realWidth / 25);
        float paddingLeft = textRealWidth / 3;
        //画线
        float[] lines = {
                getPaddingLeft(), minLineY,
                getPaddingLeft() + textRealWidth, minLineY,
                getPaddingLeft(), lowLineY,
                getPaddingLeft() + textRealWidth, lowLineY,
                getPaddingLeft(), highLineY,
                getPaddingLeft() + textRealWidth, highLineY,
                getPaddingLeft(), maxLineY,
                getPaddingLeft() + textRealWidth, maxLineY,
        };
        mPaint.setColor(leftLineColor);
        canvas.drawLines(lines, mPaint);

        //画文字
        float drawTextRight = getPaddingLeft() + textRealWidth + paddingLeft;
        // The negated half of ascent plus descent moves the baseline so the digits are centred
        // vertically on their tick.
        float offset = -(mPaint.ascent() / 2 + mPaint.descent() / 2);
        mPaint.setColor(usualTextColor);
        canvas.drawText(String.valueOf(minValue), drawTextRight, lines[1] + offset, mPaint);
        canvas.drawText(String.valueOf(lowValue), drawTextRight, lines[5] + offset, mPaint);
        canvas.drawText(String.valueOf(hightValue), drawTextRight, lines[9] + offset, mPaint);
        canvas.drawText(String.valueOf(maxValue), drawTextRight, lines[13] + offset, mPaint);
        mPaint.setTextSize(digitTextHeight);
        // At the label size the baseline sits one ascent below a line, so the high label hangs
        // just under the max tick, the low label, using minus offset, sits just above the min
        // tick, and the middle label is centred on the band by half an ascent.
        offset = -mPaint.ascent();
        mPaint.setTextAlign(Paint.Align.RIGHT);
        if (!TextUtils.isEmpty(hightLabel)) {
            mPaint.setColor(unusualTextColor);
            canvas.drawText(hightLabel, getWidth() - getPaddingRight() - paddingLeft, lines[13] + offset, mPaint);
        }
        if (!TextUtils.isEmpty(lowLabel)) {
            mPaint.setColor(unusualTextColor);
            canvas.drawText(lowLabel, getWidth() - getPaddingRight() - paddingLeft, lines[1] - offset, mPaint);
        }
        if (!TextUtils.isEmpty(middleLabel)) {
            mPaint.setColor(0xff89dc91);
            canvas.drawText(middleLabel, getWidth() - getPaddingRight() - paddingLeft,
                    (highLineY + lowLineY) / 2 + offset / 2, mPaint);
        }

        //线条
        if (mList == null || mList.isEmpty()) return;
        int length = mList.size();
        // The first point lies right of the tick numbers by the full measured width of the max
        // text plus the dot radius.
        float startDrawLineX = drawTextRight + textMeasureWidth + radius;
        // Recomputed at the label text size; the span below keeps five of these free on the right.
        offset = -(mPaint.ascent() / 2 + mPaint.descent() / 2);
        // This is the horizontal step between points. It is divided by the point count, so the
        // last point sits at startDrawLineX + pointSpan * (length - 1).
        float pointSpan = (realWidth - startDrawLineX - getPaddingRight() - radius - 5 * offset) / length;
        // Fill style serves the dots drawn inside the loop; both paths are stroked after it.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(dip2px(1.5f));
        mPaint.setColor(lineColor);
        mPaint.setPathEffect(effects);
        linePath.reset();
        emptyLine.reset();
        for (int i = 0; i < length; i++) {
            int value = mList.get(i);
            // Readings are clamped to the scale: with the defaults, 150 plots at 120 on the max
            // tick and -5 plots at 0 on the min tick.
            if (value > minValue && value < maxValue) {

            } else {
                value = value <= minValue ? minValue : maxValue;
            }
            // A value maps to y = top + oneHeight * (130 - 120 * (value - min) / (max - min)), the
            // scale of the ticks. By default, with oneHeight 2, a value of 80 lands 100 px below the
            // top.
            float realY = getPaddingTop() + oneHeight * (130 - 120f * (value - minValue) / (maxValue - minValue));//线格的高度
            float realX = startDrawLineX + pointSpan * i;
            if (i == 0) {
                linePath.moveTo(realX, realY);
                // A dashed segment after a leading gap starts from this point.
                emptyLine.moveTo(realX, realY);
            } else {
                // A zero reading is a gap. The first zero after a non-zero reading gets a dot just
                // above its point and a dashed segment from the previous point, and further zeros
                // add nothing. Trace 70, 0, 0, 60: index 1 draws the dot and a dash from 70, index
                // 2 is skipped, and index 3 restarts the solid line and runs the dash on from the
                // zero point to 60.
                if (value == 0) {
                    if (lastPointY != 0) {
                        canvas.drawCircle(realX, realY - radius, radius, mPaint);
                        emptyLine.moveTo(startDrawLineX + pointSpan * (i - 1),
                                getPaddingTop() + oneHeight * (130 - 120f * (lastPointY - minValue) / (maxValue - minValue)));
                        emptyLine.lineTo(realX, realY);
                    }
                } else {
                    if (lastPointY == 0) {
                        linePath.moveTo(realX, realY);
                        emptyLine.lineTo(realX, realY);
                    } else {
                        linePath.lineTo(realX, realY);
                    }
                }
            }
            // lastPointY keeps the previous clamped value, not a pixel y, which is why the gap
            // code converts it to the scale again.
            lastPointY = value;
        }
        // The dashed bridges are drawn without a clip, while the solid line shows only left of
        // clipPosition; save and restore keep that clip from lasting past this pass.
        canvas.save();
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(emptyLine, mPaint);
        // The effect is cleared so that the solid line is not dashed.
        mPaint.setPathEffect(null);
        clipRectF.set(0, getPaddingTop(), clipPosition, getHeight() - getPaddingBottom());
        canvas.clipRect(clipRectF);
        canvas.drawPath(linePath, mPaint);

        canvas.restore();

        // Each frame widens the clip by 8 dp and posts another draw after 5 ms until the width is
        // reached: at density 2 a 600 px view takes 38 steps, the last one capped from 608 to 600.
        if (clipPosition < getWidth()) {
            clipPosition += dip2px(8);
            if (clipPosition > getWidth()) {
                clipPosition = getWidth();
            }
            postInvalidateDelayed(5);
        }

    }

    /**
     * Stores the caller's list itself, so changes made to it later appear on the next draw.
     */
    public void setList(List<Integer> mList) {
        this.mList = mList;
        invalidate();
    }

    /**
     * Each scale setter stores its value and redraws; the layout relies on minValue < lowValue <
     * hightValue < maxValue.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setHightValue(int hightValue) {
        this.hightValue = hightValue;
        invalidate();
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
        invalidate();
    }

    private void resetAnimation() {
        clipPosition = 0;
        invalidate();
    }
}
