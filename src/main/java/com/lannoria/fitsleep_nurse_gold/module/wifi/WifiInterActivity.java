/*
 * Intro screen of the Wi-Fi setup flow: it reads a device id from one of two extras, lets the user
 * go on to WifiMainActivity or leave for HomeActivity, and ignores key presses.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;

public class WifiInterActivity extends BaseActivity {

    /**
     * The empty default is replaced by the extra lookups; if the intent has neither extra, the id
     * becomes null and is passed on as null.
     */
    String deviceid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wifiinter);
        // The device flow passes "deviceId", the home screen "macid"; it goes on as "deviceid".
        deviceid = getIntent().getStringExtra("deviceId");
        if (deviceid == null) {
            deviceid = getIntent().getStringExtra("macid");
        }
        this.initView();
    }
    private void initView(){
        findViewById(R.id.btn_wifiinter_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), WifiMainActivity.class).putExtra("deviceid",deviceid));
            }
        });
        findViewById(R.id.tv_wifiinter_nothing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActManager's finishAllActivity runs before HomeActivity is started, so the home
                // screen is the last activity opened.
                ActManager.getAppManager().finishAllActivity();
                IntentUtils.startActivity(WifiInterActivity.this, HomeActivity.class);
            }
        });
    }

    // 屏蔽所有按键，包括返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns without calling super, so Activity's default key handling, Back included, never
        // runs from this method.
        return false;
    }

}
