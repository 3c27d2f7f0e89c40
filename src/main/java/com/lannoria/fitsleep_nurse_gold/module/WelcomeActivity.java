/*
 * Splash screen that asks for runtime permissions and then, after a 1.5 second delay, routes the
 * user on. onCreate calls mayRequestLocation, which either posts message 1 to mHandler at once or
 * asks for permissions first. In that case onRequestPermissionsResult posts the message once the
 * first permission is granted. The handler reads the guide-seen preference and the stored user to
 * choose the guide, home or first screen. The back key is swallowed so the wait can't be skipped.
 */
package com.lannoria.fitsleep_nurse_gold.module;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.module.activity.FirstActivity;
import com.lannoria.fitsleep_nurse_gold.module.activity.GuideActivity;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;

public class WelcomeActivity extends BaseActivity {
    private final static String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Only message 1 acts. If GUIDE_KEY was never saved as true (GuideActivity saves it), the
     * guide is shown. Otherwise a stored user leads to HomeActivity and no user leads to
     * FirstActivity.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                boolean flag =  UtilSharedPreference.getBooleanValue(getApplicationContext(),Constants.GUIDE_KEY);
                if(!flag){
                    IntentUtils.startActivityAndFinish(WelcomeActivity.this,GuideActivity.class);
                }else{
                    UserManager um = UserManager.getInstance(WelcomeActivity.this);
                    if(um.getUserDto()!=null) {
                        IntentUtils.startActivityAndFinish(WelcomeActivity.this, HomeActivity.class);
                    }else {
                        IntentUtils.startActivityAndFinish(WelcomeActivity.this,FirstActivity.class);
                    }
                }
            }
        }
    };

    private final static int REQUEST_FINE_LOCATION = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        mayRequestLocation();
    }

    /**
     * Each call resets the configuration to defaults (for example a font scale of 1), so resources
     * are read without the device's own settings.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    /**
     * Only WRITE_EXTERNAL_STORAGE decides whether to ask, but four permissions are requested
     * together. Below API 23 (M) permissions are granted at install, so the delayed message is
     * posted directly.
     */
    private void mayRequestLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_FINE_LOCATION);
            } else {
                mHandler.sendEmptyMessageDelayed(1,1500);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(1,1500);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the CAMERA result, decides. An empty array, as when the request is
        // cancelled, counts as denied. After a denial no message is posted, so the screen stays
        // here.
        if (requestCode == REQUEST_FINE_LOCATION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.i(TAG, "获取到权限");
                mHandler.sendEmptyMessageDelayed(1,1500);
            } else {
                // 没有获得授权，做一些提示
                ToastUtils.showMessage(getApplicationContext(),getString(R.string.use_no));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays during the delay.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
