/*
 * Lets the user manage the device linked to one cared-for relative, identified by the careCode and
 * deviceId extras of the launching intent. The deviceId decides which actions are offered: binding
 * when it is empty, otherwise changing or unbinding. Change and bind both hand over to
 * AddDeviceActivity and close this screen. Unbind asks for confirmation and posts the request; on
 * success it broadcasts UNBIND_DEVICE so listening screens can refresh, then finishes.
 */
package com.lannoria.fitsleep_nurse_gold.module.family;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.UserTable;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.config.BroadcastConfig;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.device.AddDeviceActivity;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.AlertView;
import com.lannoria.fitsleep_nurse_gold.view.OnItemClickListener;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理
 *
 */
public class DeviceManageActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "DeviceManageActivity";
    private ImageView ivBreak;
    private TextView tvTitle;
    private RelativeLayout rlDeviceUnbind, rlDeviceChange, rlDeviceBind;

    /**
     * Both extras may be null if the launching intent omits them; careCode is passed unchanged to
     * AddDeviceActivity and to the unbind request.
     */
    private String careCode = null;
    private String deviceId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        careCode = getIntent().getStringExtra("careCode");
        deviceId = getIntent().getStringExtra("deviceId");
        assignViews();
    }

    private void assignViews() {
        ivBreak = (ImageView) findViewById(R.id.iv_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rlDeviceChange = (RelativeLayout) findViewById(R.id.rl_device_change);
        rlDeviceUnbind = (RelativeLayout) findViewById(R.id.rl_device_unbind);
        rlDeviceBind = (RelativeLayout) findViewById(R.id.rl_device_bind);

        tvTitle.setText(getString(R.string.device_manager));
        ivBreak.setOnClickListener(this);
        rlDeviceChange.setOnClickListener(this);
        rlDeviceUnbind.setOnClickListener(this);
        rlDeviceBind.setOnClickListener(this);

        // TextUtils.isEmpty treats null and "" alike, so a relative with no device id gets only
        // the bind row, while any non-empty id shows the change and unbind rows instead.
        if (TextUtils.isEmpty(deviceId)) {
            rlDeviceChange.setVisibility(View.GONE);
            rlDeviceUnbind.setVisibility(View.GONE);
            rlDeviceBind.setVisibility(View.VISIBLE);
        } else {
            rlDeviceChange.setVisibility(View.VISIBLE);
            rlDeviceUnbind.setVisibility(View.VISIBLE);
            rlDeviceBind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.rl_device_change:
            // Changing and binding share one path: both open AddDeviceActivity with changeBind
            // true, isSkip false and the careCode. Because this activity is finished, pressing
            // back from AddDeviceActivity does not return to this screen.
            case R.id.rl_device_bind:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSkip", false);
                bundle.putBoolean("changeBind", true);
                bundle.putString("careCode", careCode);
                IntentUtils.startActivityAndFinish(this, AddDeviceActivity.class, bundle);
                break;
            case R.id.rl_device_unbind:
                unBindDialog(careCode);
                break;
            default:
                break;
        }
    }

    /**
     * 解除绑定对话框
     */
    private void unBindDialog(final String careUserCode) {
        // The dialog has a cancel button and a single other button. Only item position 0 triggers
        // the unbind, so cancelling or dismissing sends no request.
        final AlertView mAlertViewExt = new AlertView(getString(android.R.string.dialog_alert_title), getString(R.string.is_unbind), getString(R.string.no), new String[]{getString(R.string.yes)}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    Logger.e(TAG, "解绑设备");
                    unBindDevice(careUserCode);
                }
            }
        });
        mAlertViewExt.show();
    }

    /**
     * 解绑设备
     */
    private void unBindDevice(final String careUserCode) {
        // Posts the current user's code and the relative's code as JSON. On return code "0" it
        // broadcasts UNBIND_DEVICE and closes the screen. Any other code leaves the screen open
        // with no message, and a network failure only shows the net_bad toast.
        String url = HttpBaseUrl.BASE_URL + UserMethod.UNBIND_DEVICE.getValue();
        JSONObject json = new JSONObject();
        UserTable table = UserManager.getInstance(this).getUserDto();
        try {
            json.accumulate("userCode", table.getUserCode());
            json.accumulate("careUserCode", careUserCode);
            Logger.e(TAG, "JSON:" + json);
            OkHttpClientManager.postJsonAndHeader(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(DeviceManageActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    // The broadcast is sent before finishing, so listeners such as
                    // RelativeListActivity's receiver refetch the relative list even though this
                    // screen goes away.
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        broadcastSend(BroadcastConfig.UNBIND_DEVICE);//刷新设备
                        IntentUtils.finish(DeviceManageActivity.this);
                    }

                }
            }, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an implicit broadcast carrying only the action and no extras, so receivers learn only
     * which event happened.
     */
    private void broadcastSend(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // 发送一个无序广播
        sendBroadcast(intent);
    }
}
