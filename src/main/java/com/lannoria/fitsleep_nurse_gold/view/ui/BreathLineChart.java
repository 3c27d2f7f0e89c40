/*
 * Draws a breathing-rate line chart: a shaded band between the low and high values, four scale
 * ticks with numbers on the left, three labels on the right, and the values as a solid polyline
 * revealed from left to right. The height is split into 44 rows, with the min value on row 42 and
 * the max on row 2, and each onDraw maps every value into that scale. Setters store new values or
 * bounds and invalidate. onDraw then widens the reveal by 8dp per frame and posts redraws until
 * the line spans the full width. Zero values break the solid line and are bridged with a dashed
 * path and a dot.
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

/**
 * 呼吸折线图
 */
public class BreathLineChart extends View {
	/**
	 * Clamped value of the previous point in the loop over mList; a 0 here makes the next nonzero
	 * point start a new solid segment. The first point of each draw writes it without reading it.
	 */
	private int lastPointY = -1;
	private Paint mPaint = new Paint();
	/**
	 * Dashes of 4 px drawn and 4 px gap, used for the dots and the line bridging zero values.
	 */
	PathEffect effects = new DashPathEffect(new float[] { 4, 4, 4, 4 }, 0);

	/**
	 * Content width and height inside the padding, set in onSizeChanged.
	 */
	private float realWidth = 0;

	private float realHeight = 0;

	private float radius = 0;
	/**
	 * setList stores the caller's list itself, so changes to it show on the next draw.
	 */
	private List<Integer> mList = null;
	/** 曲线动画的裁剪位置 */
	private float clipPosition = 0;

	/** 文字显示的大小 */
	private float digitTextHeight = 0;
	/**
	 * One 44th of the content height; every vertical position is a row count times this.
	 */
	private float oneHeight = 0;

	/**
	 * 曲线的绘制路径
	 */
	private Path linePath = new Path();
	private Path emptyLine = new Path();
	/** 绘制裁剪区域 */
	private RectF clipRectF = new RectF();

	/**
	 * Both text colours are the same grey: the scale numbers use the first, the high and low
	 * labels the second.
	 */
	private int usualTextColor = 0xFF666666;
	private int unusualTextColor = 0xFF666666;

	/** 正常范围标示区域的颜色 */
	private int centerMaskColor = 0xFFF2F2F2;
	/** 左侧刻度线条颜色 */
	private int leftLineColor = 0xFFDADADA;

	/** 数值折线的颜色 */
	private int lineColor = 0xFFC3CDEE;

	/** 折线的最大值 */
	private int maxValue = 40;
	/** 折线的最小值 */
	private int minValue = 0;
	/** 低值 */
	private int lowValue = 12;
	/** 高值 */
	private int hightValue = 24;

	/**
	 * Labels are read from string resources once, when the view is constructed.
	 */
	private String hightLabel = getResources().getString(R.string.higt);
	private String middleLabel=getResources().getString(R.string.normal);
	private String lowLabel=getResources().getString(R.string.low);


	private RectF centerRectF = new RectF();

	public BreathLineChart(Context context) {
		super(context);
	}

	public BreathLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public BreathLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BreathLineChart(Context context, AttributeSet attrs, int defStyleAttr,
						   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

	}

	/**
	 * Adds 0.5 before truncating to round to nearest, e.g. 2dp at density 2.75 is 5.5 + 0.5,
	 * giving 6 px.
	 */
	protected int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An EXACTLY spec, from match_parent or a fixed size, passes through; any other mode is
		// replaced by a fixed 300dp by 160dp, ignoring an AT_MOST limit from the parent.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// 高度跟宽度处理方式一样
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int width;
		int height;
		// 处理宽度
		if (widthMode == MeasureSpec.EXACTLY) {// match_parent , accurate
			width = widthMeasureSpec;
		} else {
			width = MeasureSpec.makeMeasureSpec(dip2px(300),
					MeasureSpec.EXACTLY);

		}
		// 处理高度
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightMeasureSpec;
		} else {
			height = MeasureSpec.makeMeasureSpec(dip2px(160),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(width, height);

	}

	/** 整个图形高度分为44份 **/

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		realHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// For 880 by 440 px content at density 3, the text is 440 / 11 = 40 px, under the 60 px
		// cap of 20dp, and a row is 440 / 44 = 10 px.
		digitTextHeight = Math.min(realWidth, realHeight) / 11;
		oneHeight = realHeight / 44;
		if (digitTextHeight > dip2px(20)) {
			digitTextHeight = dip2px(20);
		}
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

		if (getVisibility() != VISIBLE) {
			return;
		}
		// Reset clears the right alignment, STROKE style and dash effect left from the previous
		// draw.
		mPaint.reset();//与新的canvas需要重新reset
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.CYAN);

		// With no values, 17 random values from 0 to 79 are generated and kept in mList, so later
		// draws reuse the same set; an empty list from a caller is replaced, not filled.
		if (mList == null || mList.size() == 0) {
			mList = new ArrayList<>();
			for (int i = 0; i < 17; i++) {
				mList.add((int) (Math.random() * 80));
			}
		}

		// In the layout editor the whole line shows at once, without the reveal.
		if (isInEditMode()) {
			clipPosition = getWidth();
		}
		/**
		 * 计算中间正常范围的 top bottom值
		 */
		float centerTop = getPaddingTop() + 2 * oneHeight;
		// The scale runs from the min value at row 42 to the max value at row 2, and the band
		// covers the rows of the high and low values, by default 24 and 12 at rows 18 to 30.
		centerTop += 40f * (maxValue - hightValue) / (maxValue - minValue) * oneHeight;
		// With 10 px rows and the defaults, centerTop is 20 + 40 * 16 / 40 * 10 = 180 and the band
		// is 40 * 12 / 40 * 10 = 120 px tall, ending at 300, both below the top padding.
		float centerBottom = centerTop + 40f * (hightValue - lowValue) / (maxValue - minValue) * oneHeight;
		centerRectF.set(getPaddingLeft(), centerTop,
				getWidth() - getPaddingRight(), centerBottom);
		mPaint.setColor(centerMaskColor);
		canvas.drawRect(centerRectF, mPaint);
		/**
		 * 中间绘制左侧，右侧刻度以及label值
		 */
		mPaint.setTextSize(digitTextHeight * 3 / 3);
		float maxValueWidth = mPaint.measureText(String.valueOf(maxValue));
		// Tick length is the width of the max value's text, capped at a 25th of the content width;
		// the gap between tick and number is a third of that.
		float yValueWidth = Math.min(maxValueWidth, realWidth / 25);
		float drawMargin = yValueWidth / 3;

		/*** 左侧刻度线 */
		float[] leftLeftPoint = { getPaddingLeft(), getPaddingTop() + 42 * oneHeight,
				getPaddingLeft() + yValueWidth, getPaddingTop() + 42 * oneHeight,
				getPaddingLeft(), centerBottom,
				getPaddingLeft() + yValueWidth, centerBottom,
				getPaddingLeft(), centerTop,
				getPaddingLeft() + yValueWidth, centerTop,
				getPaddingLeft(), getPaddingTop() + 2 * oneHeight,
				getPaddingLeft() + yValueWidth, getPaddingTop() + 2 * oneHeight, };
		// Each group of four floats is one tick from the left padding, for min, low, high and max
		// in that order, so y indices 1, 5, 9 and 13 below belong to those values.
		mPaint.setColor(leftLineColor);
		canvas.drawLines(leftLeftPoint, mPaint);
		/**
		 * 绘制值刻度
		 */
		float x = getPaddingLeft() + yValueWidth + drawMargin;
		// Ascent is negative, so this moves the baseline down by half the text height, centring
		// each number on its tick.
		float yOffset = -(mPaint.ascent() / 2 + mPaint.descent() / 2);

		mPaint.setColor(usualTextColor);
		canvas.drawText(String.valueOf(minValue), x, leftLeftPoint[1] + yOffset, mPaint);
		canvas.drawText(String.valueOf(lowValue), x, leftLeftPoint[5] + yOffset, mPaint);
		canvas.drawText(String.valueOf(hightValue), x, leftLeftPoint[9] + yOffset, mPaint);
		canvas.drawText(String.valueOf(maxValue), x, leftLeftPoint[13] + yOffset, mPaint);

		/**
		 * 开始绘制右侧说明标示文字
		 */

		mPaint.setTextSize(digitTextHeight);
		// The high label hangs below the max tick with its baseline one ascent lower; the low
		// label sits above the min tick with its baseline one ascent higher.
		float yOffset2 = -mPaint.ascent();
		// Right alignment makes the given x the right end of the text, one margin in from the
		// right padding.
		mPaint.setTextAlign(Paint.Align.RIGHT);
		if (!TextUtils.isEmpty(hightLabel)) {
			mPaint.setColor(unusualTextColor);
			canvas.drawText(hightLabel, getWidth() - getPaddingRight() - drawMargin, leftLeftPoint[13] + yOffset2, mPaint);
		}
		if (!TextUtils.isEmpty(lowLabel)) {
			mPaint.setColor(unusualTextColor);
			canvas.drawText(lowLabel, getWidth() - getPaddingRight() - drawMargin, leftLeftPoint[1] - yOffset2, mPaint);
		}
		if (!TextUtils.isEmpty(middleLabel)) {
			mPaint.setColor(0xFF89DC91);
			canvas.drawText(middleLabel, getWidth() - getPaddingRight() - drawMargin, (centerTop + centerBottom) / 2 + yOffset2 / 2, mPaint);
		}
		/**
		 * 开始绘制曲线
		 */

		if (mList == null || mList.isEmpty()) {
			return;
		}
		int size = mList.size();
		// Points start past the widest scale number plus one dot radius.
		float beginX = x + maxValueWidth + radius;
		/** 点左右实际可用长度 */
		yOffset = -(mPaint.ascent() / 2 + mPaint.descent() / 2);
		// The width left after the start, the right padding, a radius and five half text heights
		// is split evenly per point, e.g. 700 px for 17 values gives about 41.2 px each.
		float pointSpan = (realWidth - beginX - getPaddingRight() - radius - yOffset * 5) / size;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(dip2px(1.5F));

		mPaint.setColor(lineColor);
		// The dash effect applies to the zero dots and the bridging path; it is cleared before the
		// solid line.
		mPaint.setPathEffect(effects);
		linePath.reset();
		emptyLine.reset();
		for (int i = 0; i < size; i++) {
			int sp = mList.get(i);
			// 限制在最小值和最大值之间
			if (sp <= minValue) {
				sp = minValue;
			} else if (sp >= maxValue) {
				sp = maxValue;
			}

			// Value v sits at row 42 - 40 * (v - min) / (max - min) of 44, so min is row 42 and max
			// is row 2; e.g. by default 24 is 18 rows below the top padding.
			float y1 = getPaddingTop() + oneHeight * (42 - 40f * (sp - minValue) / (maxValue - minValue));
			float x1 = beginX + i * pointSpan;
			// The first point only opens both paths; it gets no dot even when zero.
			if (i == 0) {
				linePath.moveTo(x1, y1);
				// A dashed segment after a leading zero starts from this point.
				emptyLine.moveTo(x1, y1);
			} else {

				// 0值时需要绘制一个点
				if (sp == 0) {
					// 前面是0时不需要画线
					if (lastPointY != 0) {
						// The first zero of a run gets a dot just above it, drawn at once and not
						// clipped, and the dashed path gets a segment from the previous value's
						// point to it.
						canvas.drawCircle(x1, y1 - radius, radius, mPaint);
						//消除前面的线
						emptyLine.moveTo(beginX + (i - 1) * pointSpan,
								getPaddingTop() + oneHeight * (42 - 40f * (lastPointY - minValue) / (maxValue - minValue)));
						emptyLine.lineTo(x1, y1);
					}
				} else {

					// After zeros the solid line restarts here and the dashes run on from the
					// first zero of the run, so 5, 0, 0, 7 gives dashes 5 to the first 0 and that
					// 0 to 7, with no solid line between.
					if (lastPointY == 0) {
						linePath.moveTo(x1, y1);
						emptyLine.lineTo(x1, y1);
					} else {
						linePath.lineTo(x1, y1);
					}

				}
			}
			lastPointY = sp;

		}
		//绘制中间的消除线条
		canvas.save();
		mPaint.setStyle(Paint.Style.STROKE);
		// The dashed bridge is drawn whole before the clip, so the reveal does not apply to it.
		canvas.drawPath(emptyLine, mPaint);

		mPaint.setPathEffect(null);
		// Only the solid line is clipped to x up to clipPosition, over the full padded height,
		// revealing it from the left edge.
		clipRectF.set(0, getPaddingTop(), clipPosition, getHeight() - getPaddingBottom());
		canvas.clipRect(clipRectF);
		canvas.drawPath(linePath, mPaint);
		canvas.restore();
		// At density 3 a 900 px view grows in 24 px steps and is fully shown after 38 frames.
		if (clipPosition < getWidth()) {
			clipPosition += dip2px(8);

			if (clipPosition > getWidth()) {
				clipPosition = getWidth();

			}
			postInvalidateDelayed(5);
		}

	}

	/**
	 * No reveal restarts here; once clipPosition has reached the width, new data appears in full.
	 */
	public void setList(List<Integer> mList) {
		this.mList = mList;
		invalidate();
	}

	public void setMaxValue(int maxValue) {
		// The row formulas divide by maxValue - minValue, so the max is expected to stay above the
		// min.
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
		// The next draw then shows no solid line and grows it again by 8dp per frame.
		clipPosition = 0;
		invalidate();
	}

}
