/*
 * Draws a sleep-state chart in which each list entry becomes one equal-width bar whose height and
 * color depend on its state value. Below the bars is a strip with a moon bitmap at the left, a sun
 * bitmap at the right, four time labels and short lines between them. onSizeChanged derives the
 * content area and the bar-top levels from the view size, and onDraw reads those levels together
 * with the data and labels stored by setHisDatas. Whenever the list is non-empty, times must hold
 * at least four strings, because onDraw reads entries 0 to 3.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;

import java.util.List;

public class LineChart extends View {
    // 监测时间
    private String[] times;
    /**
     * A null or empty list makes onDraw return before drawing the strip or any bars.
     */
    private List<LineHisCell> hisDatas;

    /**
     * Shared across bars within one onDraw pass: set after the icon is drawn for a state-4 bar and
     * cleared by any other state, so a run of consecutive state-4 bars gets one icon over its
     * first bar.
     */
    private boolean isShow = false;
    private Paint mPaint = new Paint();

    private int realWidth = 0;
    private int realHeight = 0;

    private float bottomLabelHeight = 0; // 底部时间标识栏高度
    private float bottomDis = 0; // 柱状图和底部标识之间的间距

    private float blockHeight = 0; // 每个时间块的高度
    private float zeroY; // Y轴零点

    private float wakeY; // 清醒状态线Y轴高度
    private float beginY; // 起床状态线Y轴高度
    private float lightY; // 浅睡状态线Y轴高度
    private float deepY; // 深睡眠状态线Y轴高度

    //底部背景
    private int bottomBg1 = 0x11000000;
    private int bottomBg2 = 0x11ffffff;
    private int bottomTextColor = 0xbcffffff; // 底部时间文字颜色
    /**
     * Holds copies of the two values taken when the instance is built.
     */
    private final int bottomBgs[] = {bottomBg1, bottomBg2};

    //清醒状态
    private int wakeColor = 0xfffb8e95;
    //起床状态
    private int beginColor = 0xffbcdf9d;
    //浅睡眠
    private int lightColor = 0xff00cbbc;
    //深睡眠
    private int deepColor = 0xff0592ff;

    private RectF mRectF = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LineChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15dp at density 1.5 gives
     * 22.5 + 0.5 = 23.
     */
    protected int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        // Any mode other than EXACTLY, including AT_MOST, is replaced by a fixed 300dp by 200dp
        // size, whatever the parent's limit.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = MeasureSpec.makeMeasureSpec(dip2px(300), MeasureSpec.EXACTLY);
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = MeasureSpec.makeMeasureSpec(dip2px(200), MeasureSpec.EXACTLY);
        }
        super.onMeasure(width, height);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        realHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // realHeight is an int, so this is integer division, e.g. 405 / 8 = 50, then bottomDis =
        // 16.67 and blockHeight = (405 - 50 - 16.67) / 3 = 112.78.
        bottomLabelHeight = realHeight / 8;
        bottomDis = bottomLabelHeight / 3f;
        blockHeight = (realHeight - bottomLabelHeight - bottomDis) / 3;

        // Bars grow up from zeroY, which sits above the label strip and the gap. Because three
        // blocks fill the rest of the content height, wakeY lands exactly on the top padding, so
        // the tallest bars reach the top of the content area.
        zeroY = getHeight() - getPaddingBottom() - bottomLabelHeight - bottomDis;
        deepY = zeroY - blockHeight;
        lightY = deepY - blockHeight;
        wakeY = lightY - blockHeight;
        beginY = lightY - blockHeight / 2;
    }

    /**
     * Stores the given list and array references as they are and asks for a redraw.
     */
    public void setHisDatas(List<LineHisCell> hisDatas, String[] times) {
        this.hisDatas = hisDatas;
        this.times = times;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        super.onDraw(canvas);
        // Resetting clears the color and text size left over from the previous pass before
        // anything is drawn.
        mPaint.reset();
        mPaint.setAntiAlias(true);

        if (hisDatas == null || hisDatas.isEmpty()) {
            return;
        }
        int dataSize = hisDatas.size();
        // This is integer division, e.g. 825 / 100 = 8, so 100 bars cover 800px and leave 25px
        // empty at the right.
        float perWidth = realWidth / dataSize;
        float bottomTextSize = bottomLabelHeight / 2;

        final float startX = getPaddingLeft();
        final float baseY = getHeight() - getPaddingBottom();
        // Spacing is the width left after both bitmaps and four 20dp margins, split into three; it
        // serves as the length step for the connecting lines and the label offsets.
        float left = (realWidth - moon.getWidth() - sun.getWidth() - dip2px(20) * 4) / 3;
        canvas.drawBitmap(moon, startX, baseY - dip2px(15), null);
        canvas.drawBitmap(sun, startX + realWidth - sun.getWidth(), baseY - dip2px(15), null);
        mPaint.setTextSize(bottomTextSize);
        mPaint.setColor(0xff666666);
        // For i from 0 to 2, each step draws a label and the line after it; i = 3 places the last
        // label just left of the sun. Every label baseline sits at the strip's middle plus a
        // quarter of the moon's height.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                canvas.drawText(times[0], startX + moon.getWidth() + dip2px(5), baseY - bottomLabelHeight / 2 + moon.getHeight() / 4, mPaint);
                canvas.drawLine(moon.getWidth() + startX + dip2px(30), baseY - bottomLabelHeight / 2, moon.getWidth() + dip2px(15) + left, baseY - bottomLabelHeight / 2, mPaint);
            } else if (i == 1) {
                // The label x grows with i by one 20dp margin, the left padding and one spacing.
                canvas.drawText(times[1], i * (dip2px(20) + startX + left), baseY - bottomLabelHeight / 2 + moon.getHeight() / 4, mPaint);
                canvas.drawLine(moon.getWidth() + dip2px(50) + left, baseY - bottomLabelHeight / 2, moon.getWidth() + dip2px(45) + left * 2, baseY - bottomLabelHeight / 2, mPaint);
            } else if (i == 2) {
                canvas.drawText(times[2], i * (dip2px(20) + startX + left), baseY - bottomLabelHeight / 2 + moon.getHeight() / 4, mPaint);
                canvas.drawLine(moon.getWidth() + dip2px(80) + left * 2, baseY - bottomLabelHeight / 2, moon.getWidth() + dip2px(60) + left * 3, baseY - bottomLabelHeight / 2, mPaint);
            } else if (i == 3) {
                canvas.drawText(times[3], realWidth - sun.getWidth() - dip2px(15), baseY - bottomLabelHeight / 2 + moon.getHeight() / 4, mPaint);
            } else {
                canvas.drawLine(i * (dip2px(20) + startX + left) + dip2px(30) * (i + 1) + left * i, baseY - bottomLabelHeight / 2,
                        i * (dip2px(20) + startX + left) + dip2px(30) * (i + 1) + left * i + left, baseY - bottomLabelHeight / 2, mPaint);
            }
        }

        for (int j = 0; j < dataSize; j++) {
            // Null is returned for indexes out of range, and a null entry inside the list is
            // skipped the same way.
            LineHisCell data = getData(j);
            if (data == null) {
                continue;
            }
            // 绘制柱状图
            mPaint.setColor(bottomBgs[1]);
            float startY = 0;
            float endY = 0;
            int color = 0;
            // Values 0 to 3 select a level and a color from the top down, and 4 reuses the wake
            // level and color and adds the icon. Any other value sets the top equal to zeroY with
            // color 0, which draws an empty rectangle and leaves a gap.
            int displayState = data.getValue();
            if (displayState == 0) {
                // 清醒状态
                startY = wakeY;
                endY = zeroY;
                color = wakeColor;
                isShow = false;
            } else if (displayState == 1) {
                // 起床状态
                startY = beginY;
                endY = zeroY;
                color = beginColor;
                isShow = false;
            } else if (displayState == 2) {
                // 浅睡眠
                startY = lightY;
                endY = zeroY;
                color = lightColor;
                isShow = false;
            } else if (displayState == 3) {
                // 深睡眠
                startY = deepY;
                endY = zeroY;
                color = deepColor;
                isShow = false;
            } else if (displayState == 4) {
                // 连续的该状态只在第一格上方画一次图标
                startY = wakeY;
                endY = zeroY;
                color = wakeColor;
                if (!isShow) {
                    // Centers the icon over the bar with its bottom on the bar top, e.g. startX 0,
                    // j 10, perWidth 8, icon width 40 gives x = 80 - (20 - 4) = 64, so the icon
                    // spans 64 to 104 around the bar center 84.
                    canvas.drawBitmap(liveIcon, startX + j * perWidth - (liveIcon.getWidth() / 2 - perWidth / 2), startY - liveIcon.getHeight(), null);
                    isShow = true;
                }
            } else {
                startY = zeroY;
                endY = zeroY;
                isShow = false;
            }
            // Bar j spans [startX + j·perWidth, startX + (j+1)·perWidth] horizontally, from its
            // level down to zeroY.
            mRectF.set(startX + j * perWidth, startY, startX + (j + 1) * perWidth, endY);
            mPaint.setColor(color);
            canvas.drawRect(mRectF, mPaint);
        }
    }

    /**
     * Bounds-checks so that callers get null instead of an exception for a missing list or a bad
     * index.
     */
    private LineHisCell getData(int index) {
        if (hisDatas != null && index >= 0 && index < hisDatas.size()) {
            return hisDatas.get(index);
        }
        return null;
    }

    /**
     * Lowers the size one unit at a time from tetxSize until the text fits maxWidth or the size
     * reaches 5, and returns that size, e.g. a start of 20 that first fits at 17 returns 17. The
     * paint is left set to the returned size.
     */
    private float measureText(String text, float tetxSize, float maxWidth) {
        mPaint.setTextSize(tetxSize);

        float mesureWidth = mPaint.measureText(text);
        float maxTextSize = tetxSize;
        while (mesureWidth > maxWidth && maxTextSize > 5) {
            maxTextSize -= 1;
            mPaint.setTextSize(maxTextSize);
            mesureWidth = mPaint.measureText(text);
        }
        return maxTextSize;
    }


    /**
     * These initializers run after the superclass constructor in each constructor, so getResources
     * is already usable, and each instance decodes its own copies once.
     */
    private Bitmap moon = BitmapFactory.decodeResource(getResources(), R.mipmap.moon);
    private Bitmap sun = BitmapFactory.decodeResource(getResources(), R.mipmap.sun);
    private Bitmap liveIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_red_bed);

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

}
