/*
 * Signs a user in with country code, phone number and password, stores the returned user record
 * and routes to the home screen or to device setup. A tap on log-in strips the country prefix,
 * checks that both fields are non-empty, and posts the credentials together with the push token
 * saved under "deviceToken". On success the callback replaces the stored user rows with the
 * returned one, resets the UserManager instance and posts GOTO_NEXT. The handler then reads the
 * user back, picks the next screen by whether a device is bound and finishes all tracked
 * activities. The forgot-password link opens the phone step in reset mode.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.UserTable;
import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.bean.UserBean;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.AddDeviceActivity;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements TextWatcher,View.OnClickListener{
    private TextView tvCountry, tvForgetPassword, tvLogin, tvTitle;
    private EditText etPhone, etPassword;
    private ImageView ivBreak;
    /**
     * Set only in the handler, from UserManager after a successful log-in; the response callback
     * uses its own local variable of the same name.
     */
    private UserTable userDto;
    private final String TAG = "LoginActivity";
    /**
     * The only message code the handler acts on.
     */
    private final int GOTO_NEXT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        assignViews();
    }

    private void assignViews() {
        tvCountry = (TextView) findViewById(R.id.tv_country);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        ivBreak = (ImageView) findViewById(R.id.iv_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBreak.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        // Both fields share this watcher, so an edit in either one reapplies the phone length cap.
        etPhone.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.tv_country:
                IntentUtils.startActivityForResult(this, CountryListActivity.class, Constants.REQUEST_COUNTRY_CODE);
                break;
            case R.id.tv_forget_password:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRegister", false);
                // isRegister false opens the phone screen in password-reset mode.
                IntentUtils.startActivity(this, InputPhoneActivity.class, bundle);
                break;
            case R.id.tv_login:
                login();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked code arrives without "+", e.g. "852"; the "+" is added here and stripped
        // again in login().
        if (resultCode == Constants.RESULT_COUNTRY_CODE) {
            String code = data.getStringExtra("countryCode");
            tvCountry.setText("+" + code);
        }
    }

    /**
     * Reads and trims both fields. An empty phone is reported before an empty password, and
     * neither check sends a request.
     */
    private void login() {
        String totalcode = tvCountry.getText().toString().trim();
        // Drops the leading character, so "+86" becomes "86"; the shown text must carry that
        // one-character prefix.
        String countryCode = totalcode.substring(1, totalcode.length());
        String phoneNumber = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.phone_not_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.pwd_not_null));
            return;
        }
        login(countryCode, phoneNumber,password);

    }

    /**
     * Posts the credentials with type "phone", push type "umeng" and the token stored under
     * "deviceToken", or null when none is saved. A network failure only shows a toast and stores
     * nothing.
     */
    private void login(String countryCode,String phoneNumber, String password) {
        JSONObject params = new JSONObject();
        try {
            params.accumulate("countryCode", countryCode);
            params.accumulate("loginName", phoneNumber);
            params.accumulate("password", password);
            params.accumulate("pushToken", UtilSharedPreference.getStringValue(getApplicationContext(), "deviceToken", null));
            params.accumulate("pushType", "umeng");
            params.accumulate("type", "phone");
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.LOGIN.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("Call", "response:" + e.getMessage());
                    ToastUtils.showMessage(LoginActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    Log.e("Call", "response:" + response);
                    // Only code "0" reaches the handler. Any other code refuses the log-in with a
                    // message.
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        UserBean userBean = new Gson().fromJson(response, UserBean.class);
                        UserTable userDto = userBean.getMesssageBody();
                        // Clearing a non-empty table and then inserting leaves exactly one user
                        // row, the one just returned.
                        if (getUserTableDao().queryBuilder().build().list().size()!=0) {
                            getUserTableDao().deleteAll();
                        }
                        getUserTableDao().insert(userDto);
                        // Runs after the insert and before GOTO_NEXT is posted, so the handler's
                        // getInstance call comes after the stored row has been replaced.
                        UserManager.getInstance(LoginActivity.this).setInstanceNull();
                        mHandler.sendEmptyMessage(GOTO_NEXT);
                    } else {
                        ToastUtils.showMessage(LoginActivity.this, getString(R.string.login_fail));
                    }
                }
            }, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that built the activity. It queries the table again
     * instead of using the callback's object, and it only logs if the table turns out empty.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==GOTO_NEXT) {
                //登录成功后进行查询本地的数据库
                List<UserTable> list = getUserTableDao().queryBuilder().build().list();
                if (list.size() > 0) {
                    userDto = UserManager.getInstance(LoginActivity.this).getUserDto();
                    // With a bound device the user goes to HomeActivity; otherwise device setup
                    // opens with isSkip true and changeBind false.
                    if (userDto.getHasDeviceBound()) {
                        IntentUtils.startActivity(LoginActivity.this, HomeActivity.class);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isSkip", true);
                        bundle.putBoolean("changeBind", false);
                        IntentUtils.startActivity(LoginActivity.this, AddDeviceActivity.class, bundle);

                    }
                    // Runs after the next screen is started and clears the activity stack tracked
                    // by ActManager.
                    ActManager.getAppManager().finishAllActivity();
                } else {
                    Logger.e(TAG, "数据库有问题");
                }
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Same length caps as the phone step: 11 for +86, 8 for +852 and none for other codes.
        if (tvCountry.getText().toString().trim().equals("+86")) {
            etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (tvCountry.getText().toString().trim().equals("+852")) {
            etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else {
            etPhone.setFilters(new InputFilter[0]);
        }

    }
}
