/*
 * Runs the screen that sends the phone's current Wi-Fi name and password to a hub device, whose id
 * arrives in the "deviceid" intent extra. On each resume it binds the views and checks the
 * connection: without Wi-Fi it shows a dialog pointing to system settings, a 5 GHz link keeps Next
 * disabled, and a 2.4 GHz link loads any password stored for that name from the greenDAO table.
 * Next checks the password length, shows a progress dialog and starts a worker thread that hands
 * the name, BSSID and password to WiFiHelper. Its callback posts message 1 (fail) or 2 (success)
 * to mHandler, which swaps the progress dialog for the matching result dialog. Success can store
 * the password and report the status to the server before returning home. The static isSend flag
 * lets onDestroy and onKeyDown interrupt a send still in flight.
 */
package com.lannoria.fitsleep_nurse_gold.module.wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.WiFiInfoTable;
import com.fitsleep_nurse.greendao.WiFiInfoTableDao;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.wifi.callback.OnWiFiSettingStatusCallBack;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiMainActivity extends BaseActivity {

    private static final String TAG = "WifiMainActivity";
    /**
     * True while the password is masked, as the layout starts it on each new screen.
     */
    private boolean isCheck = true;
    /**
     * This flag is static, so its value outlives a single activity instance. Set while the worker
     * thread is sending and cleared by either callback, by onDestroy or by onKeyDown. The
     * interrupt paths use it to know a send is in flight.
     */
    private static boolean isSend = false;

    // Swallows the back key while a setup dialog is shown
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // Only the first back event is consumed. Repeats and all other keys return false and
            // go through the dialog's normal handling.
            return keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0;
        }
    };
    private View layout_changeWifi;
    private View layout_savewifipsd;
    private RelativeLayout layout_editwifiname;
    private TextView edit_wifiname;
    private EditText edit_password;
    private Button btn_next;
    private ImageView iv_showpassword;
    /**
     * Hub identifier read from the "deviceid" extra. It is null when the extra is absent, and
     * sendwifiname treats null like an empty id by going straight home.
     */
    private String deviceId = "";
    /**
     * Written on the worker thread just before the send, from the SSID of the connection at that
     * moment.
     */
    private String wifiName = "";
    /**
     * Each dialog is built at most once by its show... method and reused afterwards, so callers
     * show the existing instance unless it is already on screen.
     */
    private Dialog wifiDialog;
    private Dialog settingWifiDialog;
    private Dialog settingSuccessDialog;
    private Dialog settingFailDialog;
    private ImageView iv_savepsw;
    /**
     * When true, a successful send stores the name and password. It is set by the save toggle, or
     * by checkPswData after a stored password was loaded.
     */
    private boolean isSavaePassword = false;
    private ImageView iv_wifimain_back;
    /**
     * Hint line under the network name: a red 5 GHz warning or the grey change-network hint.
     */
    TextView tv_toastwifitype;

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifimain);
        // getStringExtra returns null when the extra is missing; later code checks for that.
        deviceId = getIntent().getStringExtra("deviceid");
        // The handler is created here on the main thread so that result messages are handled where
        // the dialogs live.
        initHandler();
    }

    private void initHandler() {
        // A Handler built without a Looper binds to the Looper of the thread that creates it, here
        // the main thread. Callbacks from WiFiHelper on other threads therefore reach the dialogs
        // only through sendEmptyMessage.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 1 comes from onStatusFail or from onKeyDown interrupting a send; message
                // 2 comes only from onStatusSuccess.
                switch (msg.what) {
                    case 1:
                        // The progress dialog is closed first so that the result dialog replaces
                        // it rather than stacking on top of it.
                        if (settingWifiDialog.isShowing()) {
                            settingWifiDialog.dismiss();
                        }
                        // The fail dialog is created on first failure and reused, so a second
                        // failure does not build a new one.
                        if (settingFailDialog == null) {
                            settingFailDialog = showSettingFailWifiDialog();
                            settingFailDialog.show();
                        } else if (settingFailDialog != null) {
                            if (!settingFailDialog.isShowing()) {
                                settingFailDialog.show();
                            }
                        }
                        break;
                    case 2:
                        if (settingWifiDialog.isShowing()) {
                            settingWifiDialog.dismiss();
                        }
                        // Same lazy creation as the fail case. A success dialog already on screen
                        // is not shown twice.
                        if (settingSuccessDialog == null) {
                            settingSuccessDialog = showSettingSuccessWifiDialog();
                            settingSuccessDialog.show();
                        } else if (settingSuccessDialog != null) {
                            if (!settingSuccessDialog.isShowing()) {
                                settingSuccessDialog.show();
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initView finds the views again and reattaches the listeners on every resume, so
        // returning from system Wi-Fi settings refreshes the name, band warning and Next state.
        // initViewAction already ends with checkWifiSetting, so this call runs the same checks a
        // second time.
        initView();
        checkWifiSetting();
    }

    private void checkWifiSetting() {
        // A non-Wi-Fi connection leaves Next disabled as initViewAction set it and only raises the
        // prompt to open Wi-Fi settings.
        if (!WiFiInfoUtils.checkNetworkType(getApplicationContext())) {
            if (wifiDialog == null) {
                wifiDialog = showSubmitDialog();
                wifiDialog.show();
            } else if (wifiDialog != null) {
                if (!wifiDialog.isShowing()) {
                    wifiDialog.show();
                }
            }
        } else {
            edit_wifiname.setText(WiFiInfoUtils.getWifiConnectedSsid(getApplicationContext()));
            // On a 5 GHz link Next is greyed out and the warning is shown. The TextWatcher applies
            // the same isWifi5G test, so typing a password cannot enable Next.
            if (isWifi5G()) {
                tv_toastwifitype.setTextColor(Color.parseColor("#FF3E3E"));
                tv_toastwifitype.setText(R.string.text_5g);
                btn_next.setEnabled(false);
                btn_next.setAlpha(0.5f);
            } else {
                tv_toastwifitype.setTextColor(Color.parseColor("#666666"));
                tv_toastwifitype.setText(getString(R.string.text_wifiinter_changewifi));
                // Next is enabled here even when the password field is empty. checkPswData may
                // disable it again if the stored row has an empty password.
                btn_next.setEnabled(true);
                btn_next.setAlpha(1f);
                checkPswData();
            }
        }
    }

    private void checkPswData() {
        Log.e(TAG, "checkPswData: 1");
        // With no network name shown, there is nothing to look up and the fields stay as they are.
        if (!edit_wifiname.getText().toString().isEmpty()) {
            QueryBuilder<WiFiInfoTable> querybuilder = getWifiTableDao().queryBuilder();

            // Rows are matched on exact equality with the displayed SSID text.
            Query<WiFiInfoTable> query = querybuilder.where(WiFiInfoTableDao.Properties.
                    Wifiname.
                    eq(edit_wifiname.getText().toString())).build();
            Log.e(TAG, "checkPswData: 2 ");
            // Only the first matching row is used when several share the name.
            if (query != null && query.list().size() > 0) {
                WiFiInfoTable wiFiInfoTable = query.list().get(0);
                Log.e(TAG, "checkPswData: 3");
                // A stored row with an empty password disables Next, the same as an empty field.
                if (wiFiInfoTable.getWifipassword().isEmpty()) {
                    btn_next.setEnabled(false);
                    btn_next.setAlpha(0.5f);
                } else {
                    Log.e(TAG, "checkPswData: 4");
                    // setText fires mTextWatcher, which re-evaluates Next from the new length and
                    // the band.
                    edit_password.setText(wiFiInfoTable.getWifipassword());
                    btn_next.setEnabled(true);
                    btn_next.setAlpha(1f);
                    iv_savepsw.setImageResource(R.mipmap.icon_wifimain_saved);
                    // Marking the password as saved means a later success writes it again,
                    // replacing the stored row for this name.
                    isSavaePassword = true;
                }
            }
        }
    }

    private void initView() {
        edit_wifiname = (TextView) findViewById(R.id.edit_wifi);
        // The name field is display-only. Changing the network goes through the system Wi-Fi
        // settings screen opened by the surrounding layouts.
        edit_wifiname.setEnabled(false);
        tv_toastwifitype = (TextView) findViewById(R.id.tv_toastwifitype);
        edit_password = (EditText) findViewById(R.id.edit_wifipassword);
        iv_showpassword = (ImageView) findViewById(R.id.iv_wifipasswordshow);
        btn_next = ((Button) findViewById(R.id.btn_wifiinter_next));
        iv_savepsw = (ImageView) findViewById(R.id.iv_wifimain_savepsw);
        layout_editwifiname = (RelativeLayout) findViewById(R.id.layout_editwifiname);
        layout_changeWifi = findViewById(R.id.layout_changewifi);
        layout_savewifipsd = findViewById(R.id.layout_savepassword);
        iv_wifimain_back = (ImageView) findViewById(R.id.iv_wifimain_back);
        initViewAction();
    }

    private void initViewAction() {
        // Next starts disabled on every bind. checkWifiSetting, checkPswData or the TextWatcher
        // enable it once the conditions hold.
        btn_next.setEnabled(false);
        btn_next.setAlpha(0.5f);
        edit_password.addTextChangedListener(mTextWatcher);
        iv_showpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips between a visible and a masked password, and swaps the eye icon
                // to match.
                if (isCheck) {
                    isCheck = false;
                    iv_showpassword.setImageResource(R.mipmap.icon_wifimainpassword_visible);
                    edit_password.setInputType(
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    isCheck = true;
                    iv_showpassword.setImageResource(R.mipmap.icon_wifipassword_invisible);
                    edit_password.setInputType(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD |
                                    InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        layout_editwifiname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this layout and layout_changeWifi open the system Wi-Fi settings. onResume
                // re-runs the checks when the user comes back.
                Intent intentWifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intentWifiSettings);
            }
        });

        iv_wifimain_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        layout_changeWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentWifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intentWifiSettings);
            }
        });


        layout_savewifipsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The save toggle is refused with a toast unless both the name and the password
                // contain text.
                if (edit_wifiname.getText().toString().isEmpty() ||
                        edit_password.getText().toString().isEmpty()) {
                    ToastUtils.showMessage(WifiMainActivity.this,
                            getResources().getString(
                                    R.string.
                                            text_wifimain_wifipassworisnull));
                    return;
                }
                // This only flips the flag and icon. Nothing is written to the table until the
                // success dialog's complete button is pressed.
                if (isSavaePassword) {
                    isSavaePassword = false;
                    iv_savepsw.setImageResource(R.mipmap.icon_wifimain_save);
                } else {
                    isSavaePassword = true;
                    iv_savepsw.setImageResource(R.mipmap.icon_wifimain_saved);
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops here when the password is shorter than 1 or longer than 20 characters;
                // checkEditInfo has already shown the toast.
                if (!checkEditInfo()) return;

                // The progress dialog is shown before the worker starts, so it exists when the
                // handler dismisses it on either result.
                if (settingWifiDialog == null) {
                    settingWifiDialog = showSettingWifiDialog();
                    settingWifiDialog.show();
                } else if (settingWifiDialog != null) {
                    if (!settingWifiDialog.isShowing()) {
                        settingWifiDialog.show();
                    }
                }
                sendWifiInfoToDevice();

            }
        });
        checkWifiSetting();
    }

    private void sendWifiInfoToDevice() {
        // The send runs on a new thread, and its results come back only through mHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //启动发送线程
                isSend = true;
                // The SSID is read again at send time, so it reflects the current connection
                // rather than the text shown in edit_wifiname.
                wifiName = WiFiInfoUtils.getWifiConnectedSsid(getApplicationContext());
                // The password is read from edit_password on this worker thread, together with the
                // BSSID of the current connection.
                WiFiHelper.getInstance(getApplicationContext()).
                        settingWiFiInfoToHubDevice(
                                getApplicationContext(),
                                wifiName,
                                WiFiInfoUtils.getWifiConnectedBssid(WifiMainActivity.this),
                                edit_password.getText().toString(), new OnWiFiSettingStatusCallBack() {
                                    @Override
                                    public void onStatusSuccess(String msg) {
                                        super.onStatusSuccess(msg);
                                        Log.e("onStatusSuccess", msg);
                                        // The flag is cleared before posting the result, so a key
                                        // press after success no longer triggers an interrupt.
                                        isSend = false;
                                        mHandler.sendEmptyMessage(2);
                                    }

                                    @Override
                                    public void onStatusFail(String msg) {
                                        super.onStatusFail(msg);
                                        Log.e("onStatusFail", msg);
                                        isSend = false;
                                        // Message 1 makes the handler close the progress dialog
                                        // and show the fail dialog.
                                        mHandler.sendEmptyMessage(1);
                                    }
                                });
            }
        }).start();
    }

    public boolean isWifi5G() {
        // API levels above 21 read the band straight from the connection. Level 21 and below look
        // it up in the last scan results.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion > 21) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int frequency = wifiInfo.getFrequency();
            // The band test uses MHz. For example, 5180 falls inside 4900..5900 and returns true,
            // while 2437 on the 2.4 GHz band returns false.
            if (frequency > 4900 && frequency < 5900) {
                // Wifi is 5GHz
                return true;
            }
        } else {

            int freq = 0;// 频率：2.4 Or 5.0
            WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // getSSID wraps the name in quotes. For example, "\"Home\"" becomes Home after the
            // substring, and the length check requires at least one character between the quotes.
            String mSSID = wifiInfo.getSSID();
            if (mSSID != null && mSSID.length() > 2) {
                mSSID = mSSID.substring(1, mSSID.length() - 1);// 截取得到SSID
                List<ScanResult> scanResults = mWifiManager.getScanResults();
                // The first scan result whose SSID equals the name decides the band. A name
                // broadcast on both bands can match either entry, depending on its order in the
                // scan list.
                for (ScanResult scanResult : scanResults) {
                    if (scanResult.SSID.equals(mSSID)) {
                        freq = scanResult.frequency;
                        break;
                    }
                }
            }
            // With no matching scan result, freq stays 0 and the connection counts as not 5 GHz.
            if (freq > 4900 && freq < 5900) {
                return true;
            }
        }
        return false;

    }

    private void insertWifiInfo() {
        // Called only from the success dialog when isSavaePassword is set. Rows with the displayed
        // name are looked up so that they can be deleted before the new one is inserted.
        QueryBuilder<WiFiInfoTable> querybuilder = getWifiTableDao().queryBuilder();
        Query<WiFiInfoTable> query = querybuilder.where(WiFiInfoTableDao.Properties.
                Wifiname.
                eq(edit_wifiname.getText().toString())).build();
        if (query.list().size() > 0) {
            for (int i = 0; i < query.list().size(); i++) {
                getWifiTableDao().delete(query.list().get(i));
            }
        }

        // The new row pairs the displayed name with the password currently in the field, so
        // checkPswData finds it on the next visit to this network.
        WiFiInfoTable mWiFiInfoTable = new WiFiInfoTable();
        mWiFiInfoTable.setWifiname(edit_wifiname.getText().toString());
        mWiFiInfoTable.setWifipassword(edit_password.getText().toString());
        getWifiTableDao().insert(mWiFiInfoTable);
    }

    /**
     * 检查密码长度（1~20）
     *
     * @return true if the password length is acceptable
     */
    private boolean checkEditInfo() {
        String zhongwenstr = edit_wifiname.getText().toString();
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(zhongwenstr);

        // Only the length is checked. For example, an empty password gives the too-short toast, 21
        // characters give the too-long toast, and 8 characters pass.
        if (edit_password.getText().toString().length() < 1) {
            ToastUtils.showMessage(getApplicationContext(),
                    getResources().getString(R.string.wifisetting_passwordtoshort));
            return false;
        } else if (edit_password.getText().toString().length() > 20) {
            ToastUtils.showMessage(getApplicationContext(),
                    getResources().getString(R.string.wifisetting_passwordtolong));
            return false;
        }
        return true;
    }

    private Dialog showSubmitDialog() {
        // Each dialog builder assigns its own field as well as returning it, so the caller's
        // assignment stores the same object.
        wifiDialog = new Dialog(this, R.style.no_title);

        RelativeLayout layout = new RelativeLayout(this);
        // With attachToRoot true, inflate returns the root, so view_s is the wrapping
        // RelativeLayout that holds the inflated content.
        View view_s = this.getLayoutInflater().inflate(R.layout.dialog_wifi_settingmessage,
                layout, true);
        // Cancel only closes the prompt. The screen stays with Next disabled until Wi-Fi is
        // connected.
        view_s.findViewById(R.id.btn_dialogmessage_cancel).setOnClickListener(new
                                                                                      View.OnClickListener() {
                                                                                          @Override
                                                                                          public void onClick(View view) {
                                                                                              if (wifiDialog.isShowing()) {
                                                                                                  wifiDialog.dismiss();
                                                                                              }
                                                                                          }
                                                                                      });
        view_s.findViewById(R.id.btn_dialogmessage_submit).setOnClickListener(new
                                                                                      View.OnClickListener() {
                                                                                          @Override
                                                                                          public void onClick(View view) {
                                                                                              // The prompt is dismissed before leaving, so
                                                                                              // returning to this screen can show it again through
                                                                                              // checkWifiSetting.
                                                                                              wifiDialog.dismiss();
                                                                                              Intent intentWifiSettings = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                                                              startActivity(intentWifiSettings);
                                                                                          }
                                                                                      });
        // Unlike the three setup dialogs, this one gets no key listener and stays cancelable, so
        // back still closes it.
        wifiDialog.setCanceledOnTouchOutside(false);
        wifiDialog.setContentView(view_s);
        return wifiDialog;
    }

    private Dialog showSettingWifiDialog() {
        settingWifiDialog = new Dialog(this, R.style.no_title);

        RelativeLayout layout = new RelativeLayout(this);
        View view_s = this.getLayoutInflater().inflate(R.layout.dialog_wifi_setting,
                layout, true);
        settingWifiDialog.setCanceledOnTouchOutside(false);
        settingWifiDialog.setContentView(view_s);
        // The back key is swallowed and the dialog is not cancelable, so only a result message
        // from mHandler removes it.
        settingWifiDialog.setOnKeyListener(keylistener);
        settingWifiDialog.setCancelable(false);
        return settingWifiDialog;
    }

    private Dialog showSettingFailWifiDialog() {
        settingFailDialog = new Dialog(this, R.style.no_title);
        RelativeLayout layout = new RelativeLayout(this);
        View view_s = this.getLayoutInflater().inflate(R.layout.dialog_wifi_settingfail,
                layout, true);
        // Cancel after a failure clears the activity stack through ActManager and starts
        // HomeActivity.
        view_s.findViewById(R.id.btn_settingfail_cancel).setOnClickListener(new
                                                                                    View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(View view) {
                                                                                            if (settingFailDialog.isShowing()) {
                                                                                                settingFailDialog.dismiss();
                                                                                            }
                                                                                            ActManager.getAppManager().finishAllActivity();
                                                                                            IntentUtils.startActivity(WifiMainActivity.this, HomeActivity.class);
                                                                                        }
                                                                                    });
        // Retry clears the stack and restarts the setup flow at WifiInterActivity, passing the
        // device id under the key "deviceId".
        view_s.findViewById(R.id.btn_settingfail_reset).setOnClickListener(new
                                                                                   View.OnClickListener() {
                                                                                       @Override
                                                                                       public void onClick(View view) {
                                                                                           if (settingFailDialog.isShowing()) {
                                                                                               settingFailDialog.dismiss();
                                                                                           }
                                                                                           ActManager.getAppManager().finishAllActivity();
                                                                                           Bundle bundle = new Bundle();
                                                                                           bundle.putString("deviceId", deviceId);
                                                                                           IntentUtils.startActivity(WifiMainActivity.this, WifiInterActivity.class, bundle);
                                                                                       }
                                                                                   });
        settingFailDialog.setCanceledOnTouchOutside(false);
        settingFailDialog.setContentView(view_s);
        settingFailDialog.setOnKeyListener(keylistener);
        settingFailDialog.setCancelable(false);
        return settingFailDialog;
    }

    private Dialog showSettingSuccessWifiDialog() {
        settingSuccessDialog = new Dialog(this, R.style.no_title);
        RelativeLayout layout = new RelativeLayout(this);
        View view_s = this.getLayoutInflater().inflate(R.layout.dialog_wifi_settingsuccess,
                layout, true);
        // Complete is the only way out of the success dialog, because back and outside taps are
        // blocked.
        view_s.findViewById(R.id.btn_settingsuccess_complete).setOnClickListener(new
                                                                                         View.OnClickListener() {
                                                                                             @Override
                                                                                             public void onClick(View view) {
                                                                                                 settingSuccessDialog.dismiss();
                                                                                                 // The password is stored only when the save toggle
                                                                                                 // is on or checkPswData loaded a stored one.
                                                                                                 if (isSavaePassword) {
                                                                                                     insertWifiInfo();
                                                                                                 }
                                                                                                 // The server is notified after the local save.
                                                                                                 // sendwifiname then decides whether to go home.
                                                                                                 sendwifiname();
                                                                                             }
                                                                                         });

        settingSuccessDialog.setCanceledOnTouchOutside(false);
        settingSuccessDialog.setContentView(view_s);
        settingSuccessDialog.setOnKeyListener(keylistener);
        settingSuccessDialog.setCancelable(false);
        return settingSuccessDialog;
    }

    private void sendwifiname() {
        // Without a device id, no request is made and the app returns straight to HomeActivity.
        if (deviceId == null || deviceId.isEmpty()) {
            ActManager.getAppManager().finishAllActivity();
            IntentUtils.startActivity(WifiMainActivity.this, HomeActivity.class);
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // The body is {"macId": deviceId, "wifiStatus": "Y"}; accumulate on a key not yet
            // present stores the value as a plain entry.
            object.accumulate("macId", deviceId);
            object.accumulate("wifiStatus", "Y");

            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL +
                    UserMethod.SEND_WIFI.getValue(), new OkHttpClientManager.StringCallback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    // On a network failure the screen only shows a toast and stays open, and the
                    // success dialog is already dismissed.
                    Log.e(TAG, "request:" + request);
                    ToastUtils.showMessage(WifiMainActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String str) {
                    Log.e(TAG, "response:sendwifiname:" + str);
                    // A return code of "0" counts as success. Any other code, or a response that
                    // gives no code, shows the failure toast.
                    if ("0".equals(ToolsUtils.getReturnCode(str))) {
                        ActManager.getAppManager().finishAllActivity();
                        IntentUtils.startActivity(WifiMainActivity.this, HomeActivity.class);
                    } else {
                        ToastUtils.showMessage(WifiMainActivity.this, getString(R.string.fail));
                    }
                }
            }, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A send still running when the activity is destroyed is interrupted, and the static flag
        // is reset so the next screen does not see it as in flight.
        if (isSend) {
            isSend = false;
            WiFiHelper.getInstance(getApplicationContext()).__interrupt();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a send is in flight, any key, not only back, interrupts it, is consumed, and
        // reports the result as a failure.
        if (isSend) {
            isSend = false;
            WiFiHelper.getInstance(getApplicationContext()).__interrupt();
            // Message 1 drives the same fail dialog as onStatusFail, offering the cancel and retry
            // paths.
            mHandler.sendEmptyMessage(1);
            return true;
        }
        // Otherwise the activity's own handling runs, so back closes the screen.
        return super.onKeyDown(keyCode, event);

    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Next follows the password length: enabled when at least one character is present,
            // disabled when the field is empty. A 5 GHz connection keeps it disabled.
            if (edit_password.getText().toString().length() > 0 && !isWifi5G()) {
                btn_next.setEnabled(true);
                btn_next.setAlpha(1f);
            } else {
                btn_next.setEnabled(false);
                btn_next.setAlpha(0.5f);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
