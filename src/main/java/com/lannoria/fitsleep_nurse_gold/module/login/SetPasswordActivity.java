/*
 * Final step of both registration and password reset: the user types a password, it is checked
 * locally, and it is posted to the server together with the phone number and country code from the
 * launching intent. The isRegister extra picks both the title and the request that next() sends.
 * On return code "0", either request replaces the stored user row with the server's user, resets
 * the UserManager instance and posts GOTO_NEXT to mHandler. The handler then opens the home or
 * device-binding screen and finishes the tracked activities. The text watcher only changes how the
 * next button looks.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.UserTable;
import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.bean.UserBean;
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

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码界面
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

    private final String TAG = "SetPasswordActivity";

    private ImageView ivBreak;
    private TextView tvTitle;
    private EditText etPassword;
    private CheckBox ivShow;
    private TextView tvNext;

    /**
     * Filled from intent extras in onCreate and passed unchanged into the request body; it stays
     * null if the launcher omitted the extra.
     */
    private String phoneNumber = null;
    /**
     * Read from the intent only in register mode, so it stays null during a password reset, where
     * updatePwd never uses it.
     */
    private String nickName = null;
    private boolean isRegister;
    private String countryCode = null;
    /**
     * Message code that the request callbacks send and the mHandler switch matches on.
     */
    private final int GOTO_NEXT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        // A missing extra defaults to false, which means password-reset mode.
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        countryCode = getIntent().getStringExtra("countryCode");
        if (isRegister) {
            nickName = getIntent().getStringExtra("nickName");
        }
        // Must run after setContentView so the views exist, and after isRegister is read because
        // the title is chosen from it.
        assignViews();
    }

    private void assignViews() {
        ivBreak = (ImageView) findViewById(R.id.iv_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etPassword = (EditText) findViewById(R.id.et_password);
        ivShow = (CheckBox) findViewById(R.id.iv_show);
        tvNext = (TextView) findViewById(R.id.tv_next);

        if (isRegister) {
            tvTitle.setText(getString(R.string.register));
        } else {
            tvTitle.setText(getString(R.string.forget_pwd));
        }

        ivBreak.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        ivShow.setOnCheckedChangeListener(this);
        etPassword.addTextChangedListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked restores text class plus password variation, which masks the input.
        if (!isChecked) {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
            // In both branches the cursor is moved to the end of the existing text after the input
            // type changes.
            Editable etable = etPassword.getText();
            Selection.setSelection(etable, etable.length());
        } else {
            // without the text class the password variation is not masked
            etPassword.setInputType(
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable etable = etPassword.getText();
            Selection.setSelection(etable, etable.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(SetPasswordActivity.this);
                break;
            case R.id.tv_next:
                next();
                break;
        }
    }

    private void next() {
        // Trimmed before any check, so a password made only of spaces counts as empty and
        // surrounding spaces are never sent.
        String newPwd = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showMessage(SetPasswordActivity.this, getResources().getString(R.string.pwd_not_null));
            return;
        }
        // 6-20 characters, not only letters and not only digits
        boolean judge = (newPwd.length() < 6);
        // Lengths are counted after trimming: " abc12 " becomes "abc12", which has 5 characters
        // and is rejected.
        judge |= (newPwd.length() > 20);
        // matches() tests the whole string, so "abcdef" (letters only) and "123456" (digits only)
        // are rejected. "abc123" matches neither pattern and passes.
        judge |= (newPwd.matches("^[a-zA-Z]+$") || newPwd.matches("[0-9]*"));
        if (judge) {
            ToastUtils.showMessage(SetPasswordActivity.this, getResources().getString(R.string.pwd_not_ok));
            return;
        }
        // Same password value, different endpoint and body: register sends a nickname, reset sends
        // loginname.
        if (isRegister) {
            Log.e("tag", "phone:" + phoneNumber + ";nickname:" + nickName);
            registerUser(phoneNumber, nickName, newPwd, countryCode);
        } else {
            Log.e("tag", "phone:xiugaimima");
            updatePwd(phoneNumber, newPwd, countryCode);
        }
    }

    //更新密码
    private void updatePwd(String phoneNumber, String newPwd, String countryCode) {
        // Request body is a flat object {countryCode, loginname, password} posted to the
        // update-password endpoint.
        String path = HttpBaseUrl.BASE_URL + UserMethod.UPDATE_PWD.getValue();
        //json封装
        JSONObject json = new JSONObject();
        try {
            json.accumulate("countryCode", countryCode);
            json.accumulate("loginname", phoneNumber);
            json.accumulate("password", newPwd);
            // The JSONException catch only covers building the body. Network errors arrive through
            // onFailure instead.
            OkHttpClientManager.postJsonAndHeader(path, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    // A network failure only shows a toast; the user stays on this screen and can
                    // tap next again.
                    ToastUtils.showMessage(SetPasswordActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    // Only two codes are handled: "0" means success, and "200" shows the failure
                    // toast. Any other code, or an unreadable response, does nothing visible.
                    String code = ToolsUtils.getReturnCode(response);
                    if ("0".equals(code)) {
                        Gson gson = new Gson();
                        Logger.e(TAG, "response:" + response);
                        UserBean payLoadBean = gson.fromJson(response, UserBean.class);
                        UserTable user = payLoadBean.getMesssageBody();
                        Logger.e(TAG, "messsageBody" + user);
                        // Clearing the table before inserting leaves exactly one user row, the
                        // account just returned by the server, which GOTO_NEXT relies on.
                        if (getUserTableDao().queryBuilder().build().list().size() != 0) {
                            getUserTableDao().deleteAll();
                        }
                        getUserTableDao().insert(user);
                        // Runs after the insert and before GOTO_NEXT is posted, so the handler's
                        // getInstance and getUserDto calls happen once the new row is stored.
                        UserManager.getInstance(SetPasswordActivity.this).setInstanceNull();
                        mHandler.sendEmptyMessage(GOTO_NEXT);
                    } else if ("200".equals(code)) {
                        ToastUtils.showMessage(SetPasswordActivity.this, getString(R.string.update_pwd_fail));
                    }
                }
            }, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Body is nested: {password, user: {userName, phone, countryCode}}. Apart from the endpoint
     * and the regist_fail toast, the success and failure handling is the same as updatePwd.
     */
    private void registerUser(String phoneNumber, String nickName, String newPwd, String countryCode) {
        //json封装
        JSONObject json = new JSONObject();
        JSONObject jsonUser = new JSONObject();
        try {
            jsonUser.accumulate("userName", nickName);
            jsonUser.accumulate("phone", phoneNumber);
            jsonUser.accumulate("countryCode", countryCode);
            json.accumulate("password", newPwd);
            json.accumulate("user", jsonUser);

            // Only the inner user object is logged, so the password is not written to the log.
            Logger.e(TAG, "json:" + jsonUser);

            String path = HttpBaseUrl.BASE_URL + UserMethod.REGISTER.getValue();
            OkHttpClientManager.postJsonAndHeader(path, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(SetPasswordActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    String code = ToolsUtils.getReturnCode(response);
                    if ("0".equals(code)) {
                        Gson gson = new Gson();
                        Logger.e(TAG, "response:" + response);
                        UserBean payLoadBean = gson.fromJson(response, UserBean.class);
                        UserTable user = payLoadBean.getMesssageBody();
                        Logger.e(TAG, "messsageBody" + user);
                        if (getUserTableDao().queryBuilder().build().list().size() != 0) {
                            getUserTableDao().deleteAll();
                        }
                        getUserTableDao().insert(user);
                        UserManager.getInstance(SetPasswordActivity.this).setInstanceNull();
                        mHandler.sendEmptyMessage(GOTO_NEXT);
                    } else if ("200".equals(code)) {
                        ToastUtils.showMessage(SetPasswordActivity.this, getString(R.string.regist_fail));
                    }
                }
            }, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs there and can start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GOTO_NEXT:
                    // Checks again that the callback's insert left a user row. If the table is
                    // empty, only an error is logged and the screen stays open.
                    if (getUserTableDao().queryBuilder().build().list().size() > 0) {
                        // Stores into the userDto field inherited from BaseActivity. Its
                        // device-bound flag picks the next screen.
                        userDto = UserManager.getInstance(SetPasswordActivity.this).getUserDto();

                        if (userDto.getHasDeviceBound()) {
                            IntentUtils.startActivity(SetPasswordActivity.this, HomeActivity.class);
                        } else {
                            //转到手环绑定界面
                            Bundle extras = new Bundle();
                            // isSkip true and changeBind false are passed to the binding screen
                            // for a first binding after login.
                            extras.putBoolean("isSkip", true);
                            extras.putBoolean("changeBind", false);
                            IntentUtils.startActivity(SetPasswordActivity.this, AddDeviceActivity.class, extras);
                        }
                        // Called after the next screen has been started, so the activities tracked
                        // by ActManager are closed behind it.
                        ActManager.getAppManager().finishAllActivity();
                    } else {
                        Logger.e(TAG, "数据库有问题");
                    }
                    break;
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
        // Whitespace-only input also gets the greyed look. The button stays clickable either way,
        // which is why next() repeats the empty check.
        if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
            tvNext.setBackgroundResource(R.mipmap.button_next_null);
            tvNext.setTextColor(Color.parseColor("#cccccc"));
        } else {
            tvNext.setBackgroundResource(R.drawable.btn_next_selector);
            tvNext.setTextColor(Color.parseColor("#ffffff"));
        }
    }

}
