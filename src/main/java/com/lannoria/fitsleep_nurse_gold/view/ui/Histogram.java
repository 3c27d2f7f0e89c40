/*
 * Draws a horizontal bar chart with one row per HisData entry. Each row has its day and week text
 * in a left label column and a bar measured against four vertical grid lines marked 40%, 60%, 80%
 * and 100%. onSizeChanged splits the padded area into that label column, a bottom label strip and
 * a chart area, and both onDraw and calculatePressedIndex lay out from these sizes. setHisDatas,
 * and attaching to a window, reset a parallel list of displayed values to zero. Each onDraw then
 * steps an unfinished bar toward its target and schedules another frame, so the bars grow. Touches
 * pick a row by height, give the pressed bar a shadow, and pass its HisData to the click listener
 * when the finger lifts on the same row.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 横向组合条形图,按数值分4个区间着色
 *         <h1>4个区间</h1>
 *         <br>
 *         0到60<br>
 *         60到80<br>
 *         80到100<br>
 *         100以上<br>
 */
public class Histogram extends View {
	/**
	 * Shared by every drawing step; onDraw resets it at the start of each frame, and each later
	 * color, size or shadow call changes it in place, so the order of those calls decides what
	 * each draw uses.
	 */
	private Paint mPaint = new Paint();
	private List<HisData> hisDatas;
	/**
	 * Displayed values, one per hisDatas entry at the same index, that start at 0 and are raised
	 * frame by frame until they reach the real values; onDraw reads it by index, so its size must
	 * match hisDatas, which calculateCurrent ensures.
	 */
	private List<HisData> currentDatas;
	/**
	 * Bar color by band of the displayed value: up to 60, above 60 and below 80, 80 to 100, above
	 * 100.
	 */
	private int[] labelColors = new int[] { 0xffd1856e, 0xffbdc549, 0xffd3b175, 0xffaac082 };
	/**
	 * Captions under the four grid lines, drawn left to right.
	 */
	private String[] rightLabels = new String[] { "40%", "60%", "80%","100%"};
	private float leftLabelWidth = 0f;
	private int leftLabelColor = 0xff666666;
	private int emptyLabelColor = 0xff000000;
	private int lineColor = 0xffeeeeee;
	/**
	 * Chart area size: the padded height minus the bottom label strip and the padded width minus
	 * the left label column, both set in onSizeChanged.
	 */
	private float centerHeight;
	private float centerWidth;
	private String emptyLabel = getResources().getString(R.string.no_data);
	RectF rectF = new RectF();
	private float bottomLabelHeight = 0f;
	private float bottomLabelSize = 0f;
	private float leftLabelHeight = 0f;
	private float leftLabelSize = 0f;
	private float touchX;
	private float touchY;
	private final int INVALID_INDEX = -1;
	/**
	 * Row under the finger at ACTION_DOWN, or INVALID_INDEX; pressing tells whether the finger is
	 * still inside the chart area, which switches that row's shadow on or off.
	 */
	private int pressedIndex = INVALID_INDEX;
	private boolean pressing = false;
	private OnHistogramItemClickListener onHistogramItemClickListener = null;

	public Histogram(Context context) {
		super(context);
		init();
	}

	public Histogram(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Histogram(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Histogram(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * dp转px
	 */
	protected int dip2px(float dpValue) {
		float scale = this.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any mode other than EXACTLY (AT_MOST or UNSPECIFIED) is replaced by a fixed 300dp, so
		// that dimension is never sized from the parent's limit.
		int default_size = dip2px(300);
		int widthModel = MeasureSpec.getMode(widthMeasureSpec);
		int heightModel = MeasureSpec.getMode(heightMeasureSpec);
		if (widthModel != MeasureSpec.EXACTLY) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(default_size,
					MeasureSpec.EXACTLY);
		}
		if (heightModel != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(default_size,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Stores the given list reference, then rebuilds currentDatas to the same size so every bar
	 * grows again from zero.
	 */
	public void setHisDatas(List<HisData> hisDatas) {
		this.hisDatas = hisDatas;
		calculateCurrent();
		postInvalidate();
	}

	/**
	 * Null or empty data sets currentDatas to null, which onDraw never reaches because it returns
	 * early for that case; otherwise the list is reused and filled with one zero-valued HisData
	 * per entry.
	 */
	private void calculateCurrent() {
		if (hisDatas == null || hisDatas.size() == 0) {
			currentDatas = null;
		} else {
			if (currentDatas == null) {
				currentDatas = new ArrayList<HisData>();
			} else {
				currentDatas.clear();
			}
			for (HisData batData : hisDatas) {
				HisData tempHisData = new HisData();
				tempHisData.setValue(0);
				currentDatas.add(tempHisData);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With a padded area of 1000 by 750: bottom strip 50, chart height 700, left column 100,
		// chart width 900.
		bottomLabelHeight = height / 15f;
		centerHeight = height - bottomLabelHeight;
		leftLabelWidth = width / 10f;
		centerWidth = width - leftLabelWidth;
		leftLabelSize =leftLabelHeight * 1f / 2f;
		bottomLabelSize = bottomLabelHeight / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		// A software layer is used so the shadow layer set on a pressed bar is drawn on the path.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		super.onDraw(canvas);
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(leftLabelColor);
		mPaint.setTextAlign(Align.CENTER);
		mPaint.setTextSize(leftLabelSize);

		mPaint.setTextAlign(Align.CENTER);
		mPaint.setTextSize(bottomLabelSize);
		// lx walks across the grid lines from the chart's left edge and ly is the top of the
		// bottom label strip. t1 is the margin before the first line and after the last, and the
		// three gaps between the four lines share the rest. With centerWidth 900, t1 = 90 and
		// rectWidth = 240, which puts the lines at 90, 330, 570 and 810.
		float lx = getPaddingLeft() + leftLabelWidth;
		float ly = getHeight() - getPaddingBottom() - bottomLabelHeight;
		float ty = getPaddingTop();
		float t1 = centerWidth / 10f;
		float rectWidth = (centerWidth - t1 * 2f) / 3f;
		mPaint.setStrokeWidth(1);

		for (int i = 1; i < labelColors.length + 1; i++) {
			mPaint.setColor(leftLabelColor);
			if (i == 1)
				lx = lx + t1;
			else
				lx = lx + rectWidth;
			// The caption sits below ly in the bottom strip; the line then runs from just above ly
			// up to just below the top padding.
			canvas.drawText(rightLabels[i - 1], lx,
					ly - mPaint.ascent() + mPaint.descent(), mPaint);
			mPaint.setColor(lineColor);
			canvas.drawLine(lx,
					ly - mPaint.descent() + mPaint.ascent(),
					lx, ty - mPaint.ascent() + mPaint.descent(), mPaint);
		}
		// With no data only the grid and the no-data text are drawn.
		if (hisDatas == null || hisDatas.size() == 0) {
			drawEmptyLabel(canvas, t1);
			return;
		}
		// Counts entries with a null value; at seven or more the no-data text is drawn over the
		// chart, but rows and bars are still drawn after it.
		int zeroValueCount = 0;
		for (int i = 0; i < hisDatas.size(); i++) {
			if (hisDatas.get(i).getValue() == null) {
				zeroValueCount++;
			}
		}
		if (zeroValueCount >= 7) {
			drawEmptyLabel(canvas, t1);
		}
		// Each entry gets an equal band of the chart height, and its bar takes the middle three
		// fifths of it: a groupHeight of 100 gives a bar from 20 to 80 within the band.
		float groupHeight = centerHeight / hisDatas.size();
		float animRectTopDis = (groupHeight / 5f);
		float rectCenterHeight = groupHeight - animRectTopDis * 2;
		mPaint.setTextAlign(Align.CENTER);
		boolean needRedraw = false;
		int invalidIndex = 0;
		for (int i = 0; i < hisDatas.size(); i++) {
			HisData data = hisDatas.get(i);
			mPaint.setColor(leftLabelColor);
			mPaint.setTextSize(bottomLabelSize);
			float startX = getPaddingLeft();
			float startY = getPaddingTop() + i * groupHeight;
			// Day text sits above the row's middle (baseline at middle minus descent) and week
			// text below it (baseline at middle minus the negative ascent); measureText shrinks
			// the paint size so each fits the left column.
			String dayText = data.getDay() + "";
			measureText(dayText, bottomLabelSize,
					leftLabelWidth);
			canvas.drawText(
					data.getDay() + "",
					startX + leftLabelWidth / 2f,
					startY + groupHeight / 2f - mPaint.descent(), mPaint);
			String weekText = data.getWeek();
			measureText(weekText, bottomLabelSize,
					leftLabelWidth);
			canvas.drawText(
					data.getWeek(),
					startX + leftLabelWidth / 2f,
					startY + groupHeight / 2f - mPaint.ascent(), mPaint);
			startX += leftLabelWidth;
			// The bar is drawn from the displayed value, not the target; null and negative
			// displayed values draw as 0.
			Integer value = currentDatas.get(i).getValue();
			if (value == null)
				value = 0;
			if (value < 0)
				value = 0;
			// Twenty value units span one grid gap, so tempRatio is the bar length per unit.
			float tempRatio = (rectWidth * 1f) / 20f;
			int myColor = labelColors[0];
			// 条形的长度,从 startX 开始计算
			float rectLength = 0f;
			// Bar length per band, with rectWidth the gap between grid lines: value 40 gives t1
			// (the first line) and 60 gives t1 + rectWidth. Value 70 gives t1 + 1.5·rectWidth, 90 gives t1
			// + 2.5·rectWidth, and 120 gives t1 + 4·rectWidth.
			if (value <= 60) {
				rectLength += value <= 40 ? t1 * value / 40f : t1 + tempRatio * (value - 40f);
				myColor = labelColors[0];
			} else if (value >= 60 && value < 80) {
				rectLength += t1 + tempRatio * (value - 40f);
				myColor = labelColors[1];
			} else if (value >= 80 && value <= 100) {
				rectLength += t1 + rectWidth * 1.0f + tempRatio * (value - 60f);
				myColor = labelColors[2];
			} else {
				rectLength += t1 + rectWidth * 2.0f + tempRatio * (value - 80f);
				myColor = labelColors[3];
			}
			// Caps the bar at the last grid line (100%), which lies centerWidth - t1 from startX.
			if (rectLength > centerWidth - t1) {
				rectLength = centerWidth - t1;
			}

			// Outside edit mode only one bar advances per frame. Once a bar has stepped,
			// needRedraw is true and later rows in this pass skip stepping, so the bars grow top
			// to bottom, one after another. Steps are 10 below 40 and 5 from there on, snapping to
			// the target when less than a step remains: a target of 57 runs 0, 10, 20, 30, 40, 45,
			// 50, 55, 57.
			if ((needRedraw == false || invalidIndex == i || isInEditMode()) && data.getValue() != null
					&& value < data.getValue()) {
				float redrawDelta = 10f;
				if (value < 40f) {
					redrawDelta = 10f;
				} else {
					redrawDelta = 5f;
				}
				if ((data.getValue() - value) < redrawDelta){
					currentDatas.get(i).setValue(data.getValue());
				}else{
					currentDatas.get(i).setValue((int) (currentDatas.get(i).getValue() + redrawDelta));
				}
				needRedraw = true;
				invalidIndex = i;
			}
			mPaint.setColor(myColor);
			// The bar starts at the end of the left column and spans rectLength, within the row's
			// middle three fifths.
			rectF.set(startX, startY + animRectTopDis, startX + rectLength,
					startY + animRectTopDis + rectCenterHeight);

			// The highlight stays on the row from ACTION_DOWN while pressing says the finger is
			// still inside the chart.
			boolean isPressed = pressing && (pressedIndex == i);

			if (isPressed) {
				float px = dip2px(4);
				mPaint.setShadowLayer(px, 0, 0, myColor);
			}

			Path path = new Path();
			// Corner radii in top-left, top-right, bottom-right, bottom-left order: only the right
			// end of the bar is rounded, and the left edge stays square against the label column.
			float[] radii = new float[] { 0, 0, 45, 45, 45, 45, 0, 0 };
			path.addRoundRect(rectF, radii, Path.Direction.CW);
			
			canvas.drawPath(path, mPaint);
			// Clearing the shadow keeps it off the bars and text drawn after this one.
			if (isPressed) {
				mPaint.setShadowLayer(0, 0, 0, Color.BLACK);
			}
		}

		// Keeps requesting frames while a bar stepped in this pass; drawing stops once every
		// displayed value has reached its target.
		if (needRedraw) {
			postInvalidateDelayed(5);
		}
	}

	/**
	 * Text size starts at a fifteenth of the smaller chart side and shrinks until the text fits
	 * half the chart width. The text is centered between the chart's left edge and the last grid
	 * line, and vertically on the chart's middle.
	 */
	private void drawEmptyLabel(Canvas canvas, float t1) {
		if (!TextUtils.isEmpty(emptyLabel)) {
			mPaint.setTextAlign(Align.CENTER);
			mPaint.setTextSize(Math.min(centerWidth, centerHeight) / 15);
			measureText(emptyLabel, mPaint.getTextSize(),
					centerWidth / 2f);
			mPaint.setColor(emptyLabelColor);
			canvas.drawText(
					emptyLabel,
					getPaddingLeft()
							+ leftLabelWidth
							+ (centerWidth - t1)
							/ 2f,
					getPaddingTop() + centerHeight / 2f - mPaint.ascent()
							/ 2f - mPaint.descent() / 2f, mPaint);
		}
	}

	/**
	 * Lowers the paint size one unit at a time until the text fits maxWidth, stopping at 5 even if
	 * it still overflows; the final size stays set on mPaint for the caller's next draw and is
	 * also returned.
	 */
	private float measureText(String text, float size, float maxWidth) {
		float measureWidth = size;
		mPaint.setTextSize(measureWidth);
		while (mPaint.measureText(text) > maxWidth && measureWidth > 5) {
			measureWidth--;
			mPaint.setTextSize(measureWidth);
		}
		return measureWidth;
	}

	private void resetAnimation() {
		calculateCurrent();
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the grow animation each time the view is attached, so the bars animate again
		// when the view returns to a window.
		resetAnimation();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public interface OnHistogramItemClickListener {
		void OnHistogramItemClick(HisData hisdata);
	}

	public OnHistogramItemClickListener getOnHistogramItemClickListener() {
		return onHistogramItemClickListener;
	}

	public void setOnHistogramItemClickListener(OnHistogramItemClickListener onHistogramItemClickListener) {
		this.onHistogramItemClickListener = onHistogramItemClickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 回调对象为空的话,直接返回
		if (getOnHistogramItemClickListener() == null) {
			Log.d("View", "getOnHistogramItemClickListener()==null!");
			return super.onTouchEvent(event);
		}
		// 如果显示内容为空的话,直接返回
		if (hisDatas == null || hisDatas.isEmpty()) {
			Log.d("View", "hisDatas==null or hisDatas is empty!");
			return super.onTouchEvent(event);
		}
		// touchX and touchY hold the latest event position for every action handled below.
		int size = hisDatas.size();
		touchX = event.getX();
		touchY = event.getY();
		Log.d("View", "onTouchEvent,SIZE=" + size + ", x="+touchX+", y="+touchY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下时不在范围内则不消费事件
			pressedIndex = calculatePressedIndex(touchX, touchY, size);
			pressing = isPressedIndexValid(pressedIndex, size);
			if(pressing){
				invalidate();
			}
			Log.d("View", "MotionEvent.ACTION_DOWN! pressing="+pressing+", pressedIndex="+pressedIndex);
			// Returning false when the press lands outside the chart means this view gets no
			// further events of that gesture.
			return pressing;
		case MotionEvent.ACTION_MOVE:
			if (pressedIndex == INVALID_INDEX) {
				// 按下时不在范围内,不做响应
				Log.d("View", "MotionEvent.ACTION_MOVE cancel! pressing="+pressing+", pressedIndex="+pressedIndex);
				return false;
			}
			// pressedIndex stays the row from ACTION_DOWN; moving only switches the highlight as
			// the finger leaves or re-enters the chart area.
			pressing = isPressedIndexValid(calculatePressedIndex(touchX, touchY, size), size);
			invalidate();
			Log.d("View", "MotionEvent.ACTION_MOVE! pressing="+pressing+", pressedIndex="+pressedIndex);
			return true;
		case MotionEvent.ACTION_UP:
			int upPressedIndex = calculatePressedIndex(touchX, touchY, size);
			pressing = isPressedIndexValid(upPressedIndex, size);
			// A click needs the release on the same row as the press; pressing on one row and
			// lifting on another fires nothing.
			if(pressing && (upPressedIndex == pressedIndex)){
				Log.d("View", "Do Click! pressing="+pressing+", pressedIndex="+pressedIndex);
				if (getOnHistogramItemClickListener() != null) {
					getOnHistogramItemClickListener().OnHistogramItemClick(hisDatas.get(upPressedIndex));
				}
			}
			Log.d("View", "MotionEvent.ACTION_UP! pressing="+pressing+", pressedIndex="+pressedIndex);
			pressing = false;
			pressedIndex = INVALID_INDEX;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			Log.d("View", "MotionEvent.ACTION_CANCEL! pressing="+pressing+", pressedIndex="+pressedIndex);
			// Clears the press and then falls through to the default handling.
			pressedIndex = INVALID_INDEX;
			pressing = false;
			invalidate();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The hit area spans the left label column and the bars up to the last grid line, and the full
	 * chart height; y maps linearly to a row. With dy 700 and 7 rows, y - top = 250 gives (int)
	 * 2.5, which is row 2. y exactly at bottom gives 7, which isPressedIndexValid rejects.
	 */
	private int calculatePressedIndex(float x, float y, int size) {
		int result = INVALID_INDEX;
		float t1 = centerWidth / 10f;
		float top = getPaddingTop();
		float bottom = getHeight() - getPaddingBottom() - bottomLabelHeight;
		float start = getPaddingLeft();
		float end = getWidth() - t1 - getPaddingRight();
		float dy = (bottom - top);
		if (dy > 0 && x >= start && x <= end && y >= top && y <= bottom) {
			result = (int) ((y - top) * size / dy);
		}
		return result;
	}

	private void init() {
	}
	
	private boolean isPressedIndexValid(int idx, int size){
		return (idx >= 0 && idx < size);
	}

}
