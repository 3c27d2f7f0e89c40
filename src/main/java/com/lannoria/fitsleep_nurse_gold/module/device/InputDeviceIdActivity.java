/*
 * Validates a typed device id and runs it through a chain of JSON POST requests, each started only
 * from the previous success callback. An existence check leads to a binding check. A free device
 * then either opens FindDeviceActivity or, in change-bind mode, is rebound for careCode. After a
 * rebind, a device added through the add-device path gets a WiFi-setting check that may show a
 * prompt leading to WifiInterActivity. The intent extras changeBind, careCode and fromAddDevice
 * pick these branches. A return code other than "0" ends the chain silently, except for the rebind
 * request's 300 and 400.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.wifi.WifiInterActivity;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDeviceIdActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "InputDeviceIdActivity";
	private EditText edt_inputdevice_id;
	/**
	 * Holds the single WiFi prompt: showSubmitDialog assigns it, checkWifiSetting cancels any
	 * earlier one first, and the dialog buttons clear it after dismissing.
	 */
	private Dialog wifiDialog;
	/**
	 * When true, a free device is rebound through changeBindDevice instead of opening
	 * FindDeviceActivity.
	 */
	private boolean changeBind = false;
	/**
	 * Needed only in change-bind mode; if it is empty or null there, the flow logs and stops
	 * without telling the user.
	 */
	private String careCode = "";
	/**
	 * After a successful rebind, true routes to checkWifiSetting instead of branching on the
	 * device type.
	 */
	private boolean fromAddDevice = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inputdeviceid);
		// A missing boolean extra defaults to false, which gives the plain bind flow; careCode may
		// then be null, and TextUtils.isEmpty treats that like empty.
		changeBind = getIntent().getBooleanExtra("changeBind", false);
		careCode = getIntent().getStringExtra("careCode");
		fromAddDevice = getIntent().getBooleanExtra("fromAddDevice", false);
		initView();
	}

	private void initView() {
		edt_inputdevice_id = (EditText) findViewById(R.id.edt_inputdevice_id);
		findViewById(R.id.ibtn_inputdevice_back).setOnClickListener(this);
		findViewById(R.id.btn_inputdevice_bind).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_inputdevice_back:
			IntentUtils.finish(InputDeviceIdActivity.this);
			break;
		case R.id.btn_inputdevice_bind:
			// Trimming keeps leading or trailing spaces from failing the pattern below.
			String deviceId = edt_inputdevice_id.getText().toString().trim();
			if (TextUtils.isEmpty(deviceId)) {
				ToastUtils.showMessage(this, getString(R.string.text_inputdeviceid));
			} else {
				// 判断输入的设备号是否是12位十六进制数
				Pattern pattern = Pattern.compile("^([0-9a-fA-F]{12})$");
				Matcher matcher = pattern.matcher(deviceId);
				if (matcher.matches()) {
					// The inherited user is loaded from UserManager only when it is not set yet,
					// so its code can be sent.
					if (userDto == null) {
						userDto = UserManager.getInstance(
								getApplicationContext()).getUserDto();
					}
					checkDeviceExists(userDto.getUserCode(), deviceId);
				} else {
					ToastUtils.showMessage(
							InputDeviceIdActivity.this, "设备号格式不符合规范");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检验输入的设备号是否存在
	 * 
	 * @param userCode
	 * @param deviceId
	 */
	private void checkDeviceExists(final String userCode, final String deviceId) {
		JSONObject json = new JSONObject();
		try {
			// Each key is added once to a fresh object, so accumulate stores a plain value here,
			// as put would.
			json.accumulate("userCode", userCode);
			json.accumulate("macId", deviceId);
			OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL
					+ UserMethod.CHECK_DEVICE_EXISTS.getValue(),
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request request, IOException e) {
							Logger.e(TAG, "request:" + request);
							ToastUtils.showMessage(InputDeviceIdActivity.this, getString(R.string.net_bad));
						}

						@Override
						public void onResponse(String response) {
							Log.e(TAG, "response:" + response);
							String returnCode = ToolsUtils
									.getReturnCode(response);
							// Only return code "0" is examined further; any other code ends the
							// flow without a message.
							if ("0".equals(returnCode)) {
								try {
									JSONObject json = new JSONObject(response);
									String result = json
											.getString("messsageBody");
									// A body of "N" stops with text_notdevicetype; any other body
									// moves on to the binding check.
									if (result.equals("N")) {
										ToastUtils.showMessage(
												InputDeviceIdActivity.this, 
												getString(R.string.text_notdevicetype));
									} else {
										checkBindDevice(userCode, deviceId);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Branches on the binding-check body: "false", "unEnter" and "no_home" each show their own
	 * message and stop, and any other value is taken as the device type and carried forward.
	 */
	private void checkBindDevice(final String userCode, final String deviceId) {
		JSONObject json = new JSONObject();
		try {
			json.accumulate("userCode", userCode);
			json.accumulate("macId", deviceId);
			OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL
					+ UserMethod.CHECK_DEVICE_ISBINDNEW.getValue(),
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request request, IOException e) {
							Logger.e(TAG, "request:" + request);
							ToastUtils.showMessage(InputDeviceIdActivity.this, getString(R.string.net_bad));
						}

						@Override
						public void onResponse(String response) {
							Log.e(TAG, "response:" + response);
							String returnCode = ToolsUtils
									.getReturnCode(response);
							if ("0".equals(returnCode)) {
								try {
									JSONObject json = new JSONObject(response);
									if (json.getString(
											"messsageBody")
											.equals("false")) {
										ToastUtils.showMessage(
												InputDeviceIdActivity.this, getString(R.string.device_binded));
									} else if (json.getString(
											"messsageBody")
											.equals("unEnter")) {
										ToastUtils.showMessage(
												InputDeviceIdActivity.this, getString(R.string.device_none));
									} else if (json.getString("messsageBody").equals("no_home")) {
										ToastUtils.showMessage(
												InputDeviceIdActivity.this, getString(R.string.text_notdevicetype));
									} else {
										// Only the plain-bind branch uses this bundle, and its
										// keys are the ones FindDeviceActivity reads.
										Bundle bundle = new Bundle();
										bundle.putString("qrcode", deviceId);
										bundle.putString("deviceType",
												json.getString("messsageBody"));
										if (changeBind) {
											if (!TextUtils
													.isEmpty(careCode)) {
												// The binding-check body is passed as deviceType,
												// and changeBindDevice later compares it with
												// "wifi".
												changeBindDevice(
														userCode,
														careCode,
														deviceId,
														json.getString("messsageBody"));
											} else {
												Logger.e(
																TAG,
																"intent传值有误");
											}
										} else {
											IntentUtils.startActivity(
													InputDeviceIdActivity.this, 
													FindDeviceActivity.class,
													bundle);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更改设备绑定
	 * 
	 * @param userCode
	 * @param careCode
	 * @param deviceId
	 * @param deviceType
	 */
	private void changeBindDevice(String userCode, String careCode,
			final String deviceId, final String deviceType) {
		// Sends careUserCode so the device is bound for the cared-for user rather than for the
		// caller.
		JSONObject json = new JSONObject();
		try {
			json.accumulate("userCode", userCode);
			json.accumulate("careUserCode", careCode);
			json.accumulate("macId", deviceId);
			Logger.e(TAG, "JSON:" + json);
			OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL
					+ UserMethod.CHANGE_BIND_DEVICE.getValue(),
					new OkHttpClientManager.StringCallback() {
						@Override
						public void onFailure(Request request, IOException e) {
							Logger.e(TAG, "request:" + request);
							ToastUtils.showMessage(InputDeviceIdActivity.this, getString(R.string.net_bad));
						}

						@Override
						public void onResponse(String response) {
							Logger.e(TAG, "response:" + response);
							String returnCode = ToolsUtils
									.getReturnCode(response);
							if ("0".equals(returnCode)) {
								if (fromAddDevice) {
									// Uses the inherited user's code rather than the userCode
									// parameter; when started from onClick, both hold the same
									// value.
									checkWifiSetting(userDto.getUserCode(),
											deviceId);
								} else {
									// A "wifi" type goes straight to WiFi setup with keys deviceId
									// and usercode; any other type shows change_succ, calls
									// ActManager.finishAllActivity and opens HomeActivity.
									if (deviceType.equals("wifi")) {
										Bundle bundle = new Bundle();
										bundle.putString("deviceId", deviceId);
										bundle.putString("usercode", userCode);
										IntentUtils.startActivity(
												InputDeviceIdActivity.this,
												WifiInterActivity.class, bundle);
									} else {
										ToastUtils.showMessage(
												InputDeviceIdActivity.this,
												getString(R.string.change_succ));
										ActManager.getAppManager()
												.finishAllActivity();
										IntentUtils.startActivity(
												InputDeviceIdActivity.this,
												HomeActivity.class);
									}
								}
							} else if ("300"
									.equals(returnCode)) {
								ToastUtils.showMessage(
										InputDeviceIdActivity.this, getString(R.string.nickname_exist));
							} else if ("400"
									.equals(returnCode)) {
								ToastUtils.showMessage(
										InputDeviceIdActivity.this, getString(R.string.text_notdevicetype));
							}
						}
					}, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查看是否已进行wifi配置
	 * 
	 * @param userCode
	 * @param deviceId
	 */
	private void checkWifiSetting(final String userCode, final String deviceId) {

		JSONObject json = new JSONObject();
		try {
			json.accumulate("userCode", userCode);
			json.accumulate("macId", deviceId);
			OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL
					+ UserMethod.CHECK_DEVICE_WIFISETTING.getValue(),
					new OkHttpClientManager.StringCallback() {

						@Override
						public void onFailure(Request request, IOException e) {
							Logger.e(TAG, "request:" + request);
							ToastUtils.showMessage(InputDeviceIdActivity.this, getString(R.string.net_bad));
						}

						@Override
						public void onResponse(String response) {
							String returnCode = ToolsUtils
									.getReturnCode(response);
							if ("0".equals(returnCode)) {
								try {
									JSONObject json = new JSONObject(response);
									String result = json
											.getString("messsageBody");
									// "N" shows the WiFi prompt; any other value calls
									// ActManager.finishAllActivity and opens HomeActivity.
									if (result.equals("N")) {
										if (wifiDialog != null) {
											// Cancels a prompt that may still be open before the
											// field is replaced, so the old one is not left on
											// screen.
											wifiDialog.cancel();
										}
										wifiDialog = showSubmitDialog(userCode,
												deviceId);
										wifiDialog.show();
									} else {
										ActManager.getAppManager()
												.finishAllActivity();
										IntentUtils.startActivity(
												InputDeviceIdActivity.this,
												HomeActivity.class);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Dialog showSubmitDialog(final String userCode, final String deviceId) {

		// Sets the field here as well as returning the dialog, so the caller's assignment stores
		// the same object.
		wifiDialog = new Dialog(this, R.style.no_title);
		RelativeLayout dialogLayout = new RelativeLayout(this);
		View dialogView = getLayoutInflater().inflate(
				R.layout.dialog_wifi_settingmessage, dialogLayout, true);
		TextView tvContent = (TextView) dialogView
				.findViewById(R.id.tv_settingwifi_tvcontent);
		tvContent.setText(getResources().getString(
				R.string.wifisetting_intertext));

		dialogView.findViewById(R.id.btn_dialogmessage_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing and clearing the field leaves no stale prompt for
						// checkWifiSetting to cancel later.
						if (wifiDialog.isShowing()) {
							wifiDialog.dismiss();
							wifiDialog = null;
						}
						// Cancel skips WiFi setup and calls ActManager.finishAllActivity before
						// opening HomeActivity.
						ActManager.getAppManager().finishAllActivity();
						IntentUtils.startActivity(InputDeviceIdActivity.this,
								HomeActivity.class);
					}
				});

		dialogView.findViewById(R.id.btn_dialogmessage_submit)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (wifiDialog.isShowing()) {
							wifiDialog.dismiss();
							wifiDialog = null;
						}
						// Same keys as the "wifi" branch in changeBindDevice, so WifiInterActivity
						// gets identical input from both routes.
						Bundle bundle = new Bundle();
						bundle.putString("deviceId", deviceId);
						bundle.putString("usercode", userCode);
						IntentUtils.startActivity(InputDeviceIdActivity.this,
								WifiInterActivity.class, bundle);
					}
				});

		// Outside touches do not close the prompt, so the two buttons are the on-screen ways to
		// leave it.
		wifiDialog.setCanceledOnTouchOutside(false);

		wifiDialog.setContentView(dialogView);
		return wifiDialog;
	}
}
