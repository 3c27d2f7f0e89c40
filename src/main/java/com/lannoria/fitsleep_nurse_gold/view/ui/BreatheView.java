/*
 * Scrolls a breathing waveform from right to left. A worker thread copies points from the
 * application's mBreathList, whose x are pixels and y are dp, then every 200 ms shifts them left
 * by mSpeed and moves points at the left edge to the right end, so the shape loops. onDraw turns
 * them into one polyline offset down by mHeight. Both sides touch the points only while holding
 * the list's lock; setSpeed starts the thread and stopDraw ends it and clears the points.
 */
package com.lannoria.fitsleep_nurse_gold.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动曲线图
 */
public class BreatheView extends View implements Runnable {

	private List<Point> mMidMidPoints = new ArrayList<>();
	private Paint mPaint;
	private Path mPath = new Path();
	private int mSpeed = 10;
	private Point mPoint;
	private int mPointWidthSpace;
	private int smallRadius = 0;

	private boolean isRunning = false;
	/** The thread of the current run; an older one ends at its next loop. */
	private volatile Thread mThread;

	private int mHeight;
	private boolean isStarted = false;

	public BreatheView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public BreatheView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BreatheView(Context context) {
		this(context, null);
	}

	private void init() {
		smallRadius = DpToPxUtils.dip2px(getContext(), 2);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.parseColor("#ADB0B8"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(smallRadius);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The last x in mBreathList is the wrap width, so that list needs entries before layout.
		mPointWidthSpace = MyApplication.getInstance().mBreathList.get(
				MyApplication.getInstance().mBreathList.size() - 1).x;
		// Baseline 32.5dp above the vertical middle; onDraw translates here so y values count from
		// it.
		mHeight = h / 2 - DpToPxUtils.dip2px(getContext(), 65 / 2f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(0, mHeight);
		mPath.reset();
		// The worker thread changes the points under the same lock.
		synchronized (mMidMidPoints) {
			for (int i = 0; i < mMidMidPoints.size(); i++) {
				if (i == 0) {
					mPath.moveTo(mMidMidPoints.get(i).x,
							DpToPxUtils.dip2px(getContext(), mMidMidPoints.get(i).y));
				} else {
					mPath.lineTo(mMidMidPoints.get(i).x,
							DpToPxUtils.dip2px(getContext(), mMidMidPoints.get(i).y));
				}
			}
		}
		canvas.drawPath(mPath, mPaint);
	}

	/**
	 * @param speed
	 *            每次移动的像素点数
	 */
	public void setSpeed(int speed) {
		// A run already started, even before its first loop, only takes the speed.
		if (isStarted) {
			mSpeed = speed;
		} else {
			mSpeed = speed;
			startDraw();
		}

	}

	/**
	 * 开始绘制
	 */
	private void startDraw() {
		isStarted = true;
		mThread = new Thread(this);
		mThread.start();
	}

	/**
	 * 停止绘制，重新初始化
	 */
	public void stopDraw() {
		// Nulling mThread ends the worker at its next check; the points are cleared 200 ms later
		// on another thread.
		isStarted = false;
		isRunning = false;
		mThread = null;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(200);
					// A run started again meanwhile keeps its points.
					synchronized (mMidMidPoints) {
						if (mThread == null) {
							mMidMidPoints.clear();
						}
					}
					postInvalidate();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	@Override
	public void run() {
		try {
			while (isStarted && mThread == Thread.currentThread()) {
				if (!isRunning) {// 向数据集合添加元素
					synchronized (mMidMidPoints) {
						// Entries are copied in order until one reaches the wrap width; the last
						// entry's x equals it, so the index stops there at the latest.
						while (MyApplication.getInstance().mBreathList.get(mMidMidPoints.size()).x < mPointWidthSpace) {
							Point point = new Point(MyApplication.getInstance().mBreathList
									.get(mMidMidPoints.size()));
							mMidMidPoints.add(point);
						}
					}
					postInvalidate();
					isRunning = true;
					Thread.sleep(100);
				} else {
					synchronized (mMidMidPoints) {
						int car = 0;
						// With speed 10 and wrap width 300, a point at x 4 gets a copy at 300 -
						// (10 - 4) = 294 with the same y; car counts these copies.
						int cur_index = mMidMidPoints.size();
						for (int i = 0; i < cur_index; i++) {
							if (mMidMidPoints.get(i).x < mSpeed) {
								mPoint = new Point();
								mPoint.y = mMidMidPoints.get(i).y;
								car++;
								mPoint.x = mMidMidPoints.get(i).x;
								mPoint.x = mPointWidthSpace - (mSpeed - mPoint.x);
								mMidMidPoints.add(mPoint);
								mPoint = null;
							}
						}
						if (mMidMidPoints.size() > 0) {
							// Points under mSpeed at the front of the list are dropped, their
							// copies now at the right end.
							while (mMidMidPoints.get(0).x < mSpeed) {
								mMidMidPoints.remove(0);
							}
						}
						// Only points before the appended copies move left, so the 294 copy is not
						// shifted again this step.
						for (int i = 0; i < mMidMidPoints.size() - car; i++) {
							mMidMidPoints.get(i).x -= mSpeed;
						}
					}
					postInvalidate();
					Thread.sleep(200);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
