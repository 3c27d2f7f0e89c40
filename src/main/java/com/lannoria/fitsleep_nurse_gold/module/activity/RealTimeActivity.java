/*
 * Shows live monitoring for one care user. While resumed, it polls a server every 10 seconds,
 * parses each JSON reply into RealBean, and updates the status text, heart and breath icons, and
 * two waveform views. All timing runs through one Handler: UPDATE_REAL_DATA fetches data and
 * queues itself again, the two animation messages re-queue themselves to pulse the icons, and
 * UPDATE_ANIMATION_SPEED pushes computed speeds to the views. onPause stops drawing and clears
 * every queued message, which ends all loops, and onResume starts polling again.
 */
package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.bean.RealBean;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.utils.AnimUtils;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.ui.BreatheView;
import com.lannoria.fitsleep_nurse_gold.view.ui.CurveView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时页面. 步奏:获取数据->解析数据->初始化图片->实时更新数据
 * 
 */
public class RealTimeActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RealTimeActivity";
	/**
	 * Handler message codes, not durations or speeds; handleMessage switches on them, so they must
	 * stay distinct.
	 */
	private static final int UPDATE_ANIMATION_SPEED = 68;
	private static final int START_BREATHE_ANIMATION = 151;
	private static final int START_HEART_ANIMATION = 152;
	private static final int UPDATE_REAL_DATA = 153;
	private TextView tvRealStatus, tvRealDec, tvBreathe, tvHeart;
	private ImageView ivHeartIcon, ivBreatheIcon, ivRealIcon;
	private RotateAnimation rotateAnimation;
	private BreatheView mBreatheView;
	private CurveView mCurveView;
	/**
	 * Picks the pulse intervals: 1300 ms heart and 3000 ms breath when true, 1000 ms and 2000 ms
	 * otherwise.
	 */
	private boolean isNormal = false;// 正常状态,动画
	/**
	 * Stops startNormalAnimation from starting a second pair of self-repeating icon loops; every
	 * branch that stops the animations sets it back to false.
	 */
	private boolean isStartAnimation = false;// true,正在执行动画
	private String careCode, img;
	/**
	 * Computed from the latest rates in updateRealStatus and applied to the views when
	 * UPDATE_ANIMATION_SPEED is handled.
	 */
	private int mBreatheSpeed = 0, mHeartSpeed = 0;// 波形动画速度
	/**
	 * Status icon drawn left of tvRealStatus; every path that reaches the end of updateRealStatus
	 * assigns it first.
	 */
	private Drawable nav_up;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolsUtils.setWindowDisplay(this);
		setContentView(R.layout.activity_real_time);
		// 获取careCode
		careCode = getIntent().getStringExtra("careCode");
		img = getIntent().getStringExtra("img");
		initWidget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开始获取实时数据
		handler.sendEmptyMessage(UPDATE_REAL_DATA);
		isStartAnimation = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBreatheView.stopDraw();
		mCurveView.stopDraw();
		// Removing every message stops both the 10-second polling and the icon loops while paused;
		// onResume starts polling again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initWidget() {
		mBreatheView = (BreatheView) findViewById(R.id.breathe_view);
		mCurveView = (CurveView) findViewById(R.id.heart_view);
		findViewById(R.id.iv_break).setOnClickListener(this);
		ivRealIcon = (ImageView) findViewById(R.id.iv_real_icon);// 病人头像
		tvRealStatus = (TextView) findViewById(R.id.tv_real_status);// 状态
		tvBreathe = (TextView) findViewById(R.id.tv_breathe);
		tvHeart = (TextView) findViewById(R.id.tv_heart);
		ivHeartIcon = (ImageView) findViewById(R.id.iv_heart_icon);
		ivBreatheIcon = (ImageView) findViewById(R.id.iv_breathe_icon);
		tvRealDec = (TextView) findViewById(R.id.tv_real_dec);
		findViewById(R.id.tv_alarm_log).setOnClickListener(this);
		findViewById(R.id.iv_quest_icon).setOnClickListener(this);
		// 旋转动画,还是在界面创建出来时就初始化
		rotateAnimation = AnimUtils.getRotateAnimation();

		// 显示病人头像,每次打开还是需要从本地读取出来
		Bitmap localBitmap = BitmapUtils.getLocalBitmap(img);
		// With no local image, the layout's default icon stays.
		if (null != localBitmap) {
			ivRealIcon.setImageBitmap(BitmapUtils.toRoundBitmap(localBitmap));
		}
	}

	/**
	 * 获取实时数据
	 */
	private void getRealData(String code) {
		try {
			JSONObject regObj = new JSONObject();
			regObj.accumulate("careUserCode", code);
			// The request is only started here; the 10-second repost below runs at once, whether
			// the request later fails, succeeds or the JSON could not be built.
			OkHttpClientManager.postJson(HttpBaseUrl.BASE_URL + UserMethod.REAL_DATA.getValue(), new OkHttpClientManager.StringCallback() {
				@Override
				public void onFailure(Request request, IOException e) {
					// A failure only shows a toast; the display keeps its last values and polling
					// goes on.
					ToastUtils.showMessage(RealTimeActivity.this, getString(R.string.net_bad));
				}

				@Override
				public void onResponse(String jsonMsg) {
					Logger.e(TAG, "response:" + jsonMsg);
					resolveJsonData(jsonMsg);
				}
			}, regObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 10秒获取一次
		handler.sendEmptyMessageDelayed(UPDATE_REAL_DATA, 10000);
	}

	/**
	 * 解析实时数据
	 * 
	 * @param json
	 *            数据
	 */
	private void resolveJsonData(String json) {
		// Any return code other than "0" is ignored, leaving the previous display unchanged.
		if ("0".equals(ToolsUtils.getReturnCode(json))) {
			RealBean realBean = new Gson().fromJson(json, RealBean.class);
			updateRealStatus(realBean.getMesssageBody());
		}
	}

	/**
	 * 更新实时状态
	 * 
	 * @param body
	 *            json实体对象
	 */
	private void updateRealStatus(RealBean.MesssageBodyEntity body) {
		// A missing body or device info leaves the screen as it was.
		if (null == body) {
			return;
		}

		RealBean.MesssageBodyEntity.DeviceInfoEntity deviceInfo = body.getDeviceInfo();
		if (deviceInfo == null) {
			return;
		}

		// 获取成功的状态
		if (ToolsUtils.conversionStatus(deviceInfo.getDisplayStatus()) == 0) {
			tvRealStatus.setText(R.string.real_time);
		} else {
			tvRealStatus.setText(ToolsUtils.conversionStatus(deviceInfo.getDisplayStatus()));
		}

		// 离床/未知/体动 不显示;正常/异常显示.
		if ("off".equals(deviceInfo.getDisplayStatus())) {
			// Off-bed state: grey icons, dashes for both rates, icon loops and waveforms stopped,
			// and the flag cleared so a later normal reading restarts them.
			nav_up = getResources().getDrawable(R.mipmap.icon_off);
			ivHeartIcon.setImageResource(R.mipmap.icon_heart_hui);
			ivBreatheIcon.setImageResource(R.mipmap.icon_breath_hui);
			tvHeart.setText("——");
			tvBreathe.setText("——");
			handler.removeMessages(START_HEART_ANIMATION);
			handler.removeMessages(START_BREATHE_ANIMATION);

			mBreatheView.stopDraw();
			mCurveView.stopDraw();
			isStartAnimation = false;
			rotateAnimation.cancel();
			// 无人
		} else if ("noman".equals(deviceInfo.getDisplayStatus())) {
			// No-person state: same as off-bed except for the bed icon and zero readings.
			nav_up = getResources().getDrawable(R.mipmap.icon_bed);
			ivHeartIcon.setImageResource(R.mipmap.icon_heart_hui);
			ivBreatheIcon.setImageResource(R.mipmap.icon_breath_hui);
			tvHeart.setText("000");
			tvBreathe.setText("00");
			handler.removeMessages(START_HEART_ANIMATION);
			handler.removeMessages(START_BREATHE_ANIMATION);

			mBreatheView.stopDraw();
			mCurveView.stopDraw();
			isStartAnimation = false;
			rotateAnimation.cancel();
			// 体动
		} else if (deviceInfo.getBodyMove() != null && "Y".equals(deviceInfo.getBodyMove())) {
			// 心率或呼吸数据缺失时不更新
			if (deviceInfo.getHeartRate() == null || deviceInfo.getBreatRate() == null) {
				// Returning here skips the status-icon update at the end, so the previous icon
				// remains.
				return;
			}

			String breFormat = getResources().getString(R.string.breathe);
			String heaFormat = getString(R.string.heart);
			// Replaces the status text set a few lines above.
			tvRealStatus.setText(getString(R.string.text_bodymove));
			nav_up = getResources().getDrawable(R.mipmap.icon_bed);
			ivHeartIcon.setImageResource(R.mipmap.icon_heart_exp);
			ivBreatheIcon.setImageResource(R.mipmap.icon_breath_exp);
			tvHeart.setText(String.format(heaFormat, Integer.parseInt(deviceInfo.getHeartRate())));
			tvBreathe.setText(String.format(breFormat, Integer.parseInt(deviceInfo.getBreatRate())));
			handler.removeMessages(START_HEART_ANIMATION);
			handler.removeMessages(START_BREATHE_ANIMATION);
			mBreatheView.stopDraw();
			mCurveView.stopDraw();
			isStartAnimation = false;
			rotateAnimation.cancel();
			// 正常/异常
		} else {
			// 心率或呼吸数据缺失时不更新
			if (deviceInfo.getHeartRate() == null || deviceInfo.getBreatRate() == null) {
				return;
			}
			String breFormat = getResources().getString(R.string.breathe);
			String heaFormat = getString(R.string.heart);
			// 画圆的呼吸速度
			mBreatheSpeed = Integer.parseInt(deviceInfo.getBreatRate()) * 45 / 68;
			// 画曲线的速度
			mHeartSpeed = Integer.parseInt(deviceInfo.getHeartRate()) * 195 / 900;
			tvHeart.setText(String.format(heaFormat, Integer.parseInt(deviceInfo.getHeartRate())));
			tvBreathe.setText(String.format(breFormat, Integer.parseInt(deviceInfo.getBreatRate())));

			ivHeartIcon.setImageResource(R.mipmap.icon_heart);
			ivBreatheIcon.setImageResource(R.mipmap.icon_breathe);

			// "normal" selects the slower pulse; any other status in this branch selects the
			// faster one and the fast icon.
			if ("normal".equals(deviceInfo.getDisplayStatus())) {
				nav_up = getResources().getDrawable(R.mipmap.icon_on);
				startNormalAnimation(true);
			} else {
				startNormalAnimation(false);
				nav_up = getResources().getDrawable(R.mipmap.icon_fast);
			}

			// Speeds reach the views only when this message is handled.
			handler.sendEmptyMessage(UPDATE_ANIMATION_SPEED);// 更新动画速度
		}

		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size first.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		tvRealStatus.setCompoundDrawables(nav_up, null, null, null);
	}

	// 开启数据正常时显示的动画
	private void startNormalAnimation(boolean isStart) {
		// isNormal is always updated, so a loop already running picks up the new interval on its
		// next tick.
		if (isStart) {
			isNormal = true;
		} else {
			isNormal = false;
		}

		if (!isStartAnimation) {
			isStartAnimation = true;
			// Normally created in initWidget; this only covers a null field.
			if (null == rotateAnimation) {
				rotateAnimation = AnimUtils.getRotateAnimation();
			}
			// Both loops start only when none are running; after that they keep themselves going.
			handler.sendEmptyMessage(START_HEART_ANIMATION);
			handler.sendEmptyMessage(START_BREATHE_ANIMATION);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_break:
			IntentUtils.finish(RealTimeActivity.this);
			break;
		case R.id.iv_quest_icon:
			if (tvRealDec.getVisibility() == View.VISIBLE) {
				// INVISIBLE keeps the text's layout space, so the screen does not shift when
				// toggled.
				tvRealDec.setVisibility(View.INVISIBLE);
			} else {
				tvRealDec.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.tv_alarm_log:
			// The analytics event is recorded before opening the alarm log for the same careCode.
			MobclickAgent.onEvent(this, Constants.ABNORMAL_NAVIGATION);
			Bundle bundle = new Bundle();
			bundle.putString("careCode", careCode);
			IntentUtils.startActivity(this, AlarmLogActivity.class, bundle);
			break;
		}
	}

	/**
	 * Created without a Looper, so it uses the looper of the thread that builds the activity;
	 * every UI update above runs from these messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始心率动画
			case START_HEART_ANIMATION:
				startHeartAnimation();
				break;
			// 开始呼吸动画
			case START_BREATHE_ANIMATION:
				startBreatheAnimation();
				break;
			// 更新波形动画速度
			case UPDATE_ANIMATION_SPEED:
				Logger.e(TAG, "bSpeed:" + mBreatheSpeed + "hSpeed:" + mHeartSpeed);
				mBreatheView.setSpeed(mBreatheSpeed);
				mCurveView.setSpeed(mHeartSpeed);
				break;
			// 动态更新实时数据
			case UPDATE_REAL_DATA:
				getRealData(careCode);
				break;
			}
		}
	};

	/**
	 * 开始心率动画
	 */
	private void startHeartAnimation() {
		// Each tick plays the heart animation once and queues the next; the loop ends only when
		// its messages are removed.
		if (isNormal) {
			AnimUtils.addAnimation(ivHeartIcon);
			handler.sendEmptyMessageDelayed(START_HEART_ANIMATION, 1300);
		} else {
			AnimUtils.addAnimation(ivHeartIcon);
			handler.sendEmptyMessageDelayed(START_HEART_ANIMATION, 1000);
		}
	}

	/**
	 * 开始呼吸动画
	 */
	private void startBreatheAnimation() {
		// Same pattern as the heart loop, with longer breath intervals.
		if (isNormal) {
			AnimUtils.breatheAnimation(ivBreatheIcon);
			handler.sendEmptyMessageDelayed(START_BREATHE_ANIMATION, 3000);
		} else {
			AnimUtils.breatheAnimation(ivBreatheIcon);
			handler.sendEmptyMessageDelayed(START_BREATHE_ANIMATION, 2000);
		}
	}
}
