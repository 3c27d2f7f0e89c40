/*
 * Runs the add-device screen. The user scans a device QR code, the code is checked to be exactly
 * 12 hex characters, and the server is asked whether that device can be bound. If it can, the
 * screen either opens FindDeviceActivity or, in change-bind mode, sends a second request to rebind
 * the device to the care user and then routes to Wi-Fi setup or home. The call order is fixed:
 * onClick checks the camera permission, onRequestPermissionsResult starts the scanner for a
 * result, onActivityResult validates the code, and checkBindDevice may then call changeBindDevice.
 * Intent extras read in onCreate set which header controls show and which branch a successful
 * check takes.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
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
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to every Logger and Log call in this class.
     */
    private final String TAG = "AddDeviceActivity";
    private ImageView iv_break;
    private TextView tv_title, tv_right, tvNext;
    private UserTable userDto;
    /**
     * When isSkip is true (the default), the header shows the skip text and hides the back arrow.
     * When changeBind is true, a successful device check goes to changeBindDevice instead of
     * FindDeviceActivity.
     */
    private boolean isSkip = true, changeBind = false;
    /**
     * Read from the intent only in change-bind mode. It is passed on to the scanner and sent to
     * the server as careUserCode.
     */
    private String careCode = null;
    /**
     * When false, the next button is made INVISIBLE. It keeps its layout space, but it no longer
     * receives taps, so the scan flow cannot be started.
     */
    private boolean showbutton = true;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_add_device);
        // With no extras at all, the screen opens in skip mode, uses normal binding and shows the
        // next button.
        isSkip = getIntent().getBooleanExtra("isSkip", true);
        changeBind = getIntent().getBooleanExtra("changeBind", false);
        showbutton = getIntent().getBooleanExtra("showbutton", true);
        if (changeBind) {
            careCode = getIntent().getStringExtra("careCode");

        }
        assignViews();
    }

    private void assignViews() {
        iv_break = (ImageView) findViewById(R.id.iv_break);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tvNext = (TextView) findViewById(R.id.tv_next);
        // Hidden views are INVISIBLE rather than GONE, so the header layout stays the same in both
        // modes. Listeners are still attached to all three controls, but invisible views do not
        // get touch events.
        if (!showbutton) {
            tvNext.setVisibility(View.INVISIBLE);
        }
        tv_title.setText(getString(R.string.add_device));
        if (isSkip) {
            tv_right.setVisibility(View.VISIBLE);
            iv_break.setVisibility(View.INVISIBLE);
        } else {
            iv_break.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.INVISIBLE);
        }
        iv_break.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow just closes this screen. The skip text opens HomeActivity and closes
            // this screen.
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.tv_right:
                IntentUtils.startActivityAndFinish(this, HomeActivity.class);
                break;
            case R.id.tv_next:
                // Only CAMERA is checked here. The two storage permissions are requested along
                // with it, but their result is never checked.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            Constants.MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    // This path starts the scanner without a request code, so only the scanner
                    // started after a permission grant reports back through REQUEST_SCAN_QRCODE.
                    IntentUtils.startActivity(this, CaptureActivity.class, scanExtras());
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // This launch uses REQUEST_SCAN_QRCODE, so the scanned code comes back through
                    // onActivityResult.
                    IntentUtils.startActivityForResult(this, CaptureActivity.class, Constants.REQUEST_SCAN_QRCODE, scanExtras());
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the extras passed to CaptureActivity. fromHome=false and fromAddDevice=true tell the
     * scanner where it was opened from, and careCode is added only when changeBind is set.
     */
    private Bundle scanExtras() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("changeBind", changeBind);
        bundle.putBoolean("fromHome", false);
        bundle.putBoolean("fromAddDevice", true);
        if (changeBind) {
            bundle.putString("careCode", careCode);
        }
        return bundle;
    }

    /**
     * Posts userCode and macId, then acts on the response only when its return code is "0". The
     * messsageBody value picks the outcome: "false" means already bound, "unEnter" means unknown
     * device, and "no_home" means wrong device type. Any other value is taken as the device type
     * and the flow continues. Non-zero return codes produce no message.
     */
    private void checkBindDevice(final String userCode, final String deviceId) {
        JSONObject obj = new JSONObject();

        try {
            obj.accumulate("userCode", userCode);
            obj.accumulate("macId", deviceId);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHECK_DEVICE_ISBINDNEW.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    // The network-failure toast is the only feedback when the request fails. The
                    // user stays on this screen and can scan again.
                    ToastUtils.showMessage(AddDeviceActivity.this, getString(R.string.net_bad));

                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response:" + response);
                    String hearcode = ToolsUtils.getReturnCode(response);
                    if ("0".equals(hearcode)) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getString throws JSONException if the key is missing. The catch
                            // below only prints the trace, so the user sees nothing.
                            if (obj.getString("messsageBody").equals("false")) {
                                ToastUtils.showMessage(AddDeviceActivity.this, getString(R.string.device_binded));

                            } else if (obj.getString("messsageBody").equals("unEnter")) {
                                ToastUtils.showMessage(AddDeviceActivity.this, getString(R.string.device_none));

                            } else if (obj.getString("messsageBody").equals("no_home")) {
                                ToastUtils.showMessage(AddDeviceActivity.this, getString(R.string.text_notdevicetype));
                            } else {
                                // The bundle is used only in the normal-binding branch. The
                                // change-bind branch passes the device type straight to
                                // changeBindDevice instead.
                                Bundle bundle = new Bundle();
                                bundle.putString("qrcode", deviceId);
                                bundle.putString("deviceType", obj.getString("messsageBody"));
                                if (changeBind) {
                                    // In change-bind mode, an empty or null careCode only writes a
                                    // log line. No request is sent and the user gets no message.
                                    if (!TextUtils.isEmpty(careCode)) {
                                        changeBindDevice(userCode, careCode, deviceId, obj.getString("messsageBody"));
                                    } else {
                                        Logger.e(TAG, "intent传值有误");
                                    }
                                } else {
                                    IntentUtils.startActivity(AddDeviceActivity.this, FindDeviceActivity.class, bundle);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts userCode, careUserCode and macId. Return code "0" shows a success toast and then
     * branches on deviceType. A "wifi" device opens WifiInterActivity with deviceId and usercode
     * so its network can be set up. Any other type clears the activities tracked by ActManager and
     * opens HomeActivity. Codes "300" and "400" show their own toasts, and any other code is
     * ignored.
     */
    private void changeBindDevice(final String userCode, String careUserCode, final String deviceId, final String deviceType) {
        JSONObject obj = new JSONObject();
        try {
            obj.accumulate("userCode", userCode);
            obj.accumulate("careUserCode", careUserCode);
            obj.accumulate("macId", deviceId);
            Logger.e(TAG, "JSON:" + obj);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHANGE_BIND_DEVICE.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(AddDeviceActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    String hearcode = ToolsUtils.getReturnCode(response);
                    if ("0".equals(hearcode)) {
                        ToastUtils.showMessage(AddDeviceActivity.this, getString(R.string.change_succ));
                        // deviceType is the messsageBody string from checkBindDevice, and it is
                        // compared case-sensitively, so "WIFI" would take the home branch.
                        if (deviceType.equals("wifi")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", deviceId);
                            bundle.putString("usercode", userCode);
                            IntentUtils.startActivity(AddDeviceActivity.this, WifiInterActivity.class, bundle);
                        } else {
                            // Activities tracked by ActManager are finished before HomeActivity is
                            // started, still from this activity's context.
                            ActManager.getAppManager().finishAllActivity();
                            IntentUtils.startActivity(AddDeviceActivity.this, HomeActivity.class);
                        }

                    } else if ("300".equals(hearcode)) {
                        ToastUtils.showMessage(AddDeviceActivity.this, getString(R.string.nickname_exist));
                    } else if ("400".equals(hearcode)) {
                        ToastUtils.showMessage(AddDeviceActivity.this, getString(R.string.text_notdevicetype));

                    }

                }
            }, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only REQUEST_SCAN_QRCODE is handled. A cancelled scan (any result other than RESULT_OK)
        // or a null data intent is dropped with no message.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQUEST_SCAN_QRCODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String qeCode = data.getStringExtra(Constants.RESULT_QRCODE);
                        // The raw scanned text is shown as a toast before it is validated, so the
                        // user sees even codes that are rejected below.
                        ToastUtils.showMessage(this, qeCode);
                        // Device ids are 12 hex digits (a MAC address)
                        Pattern pattern = Pattern.compile("^([0-9a-fA-F]{12})$");
                        if (!TextUtils.isEmpty(qeCode) && pattern.matcher(qeCode).matches()) {
                            // The user record is loaded through UserManager on the first valid
                            // scan and kept in the field, so later scans on this screen reuse it.
                            if (userDto == null) {
                                userDto = UserManager.getInstance(AddDeviceActivity.this).getUserDto();
                            }
                            checkBindDevice(userDto.getUserCode(), qeCode);

                        }

                    }

                }

                break;
        }
    }
}
