/*
 * Verification-code step of the register or forgot-password flow, shown for the phone number and
 * country code passed in the intent. Tapping next posts the typed code to the CHECKSMS endpoint,
 * and tapping again re-posts the number to the SENDSMS endpoint. Each network callback stores the
 * server's "returnCode" string in a field and sends a matching message to mHandler, whose
 * handleMessage picks the toast or next screen. The screen sends no code on creation. A delayed
 * message (what 0x60), scheduled at start and again on each resend, reveals the tip and the again
 * link after 60 s.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeAcitivity extends BaseActivity implements View.OnClickListener ,TextWatcher{


    /**
     * Log tag used by both network callbacks.
     */
    private final String TAG = "CheckCodeAcitivity";
    /**
     * Message "what" values that tell handleMessage which stored return code to read; they must
     * stay distinct from each other and from the 0x60 timer message.
     */
    private final int SMS_RECODE = 0x00000001;
    private final int CHECK_SMS_RECODE = 0x00000002;

    private ImageView ivBreak;
    private TextView tvTitle;
    private EditText etCode;
    private ImageView ivDelete;
    private TextView tvTip;
    private TextView tvAgain;
    private TextView tvNext;
    /**
     * Chooses the title and, after a passing check, whether NickNameActivity or
     * SetPasswordActivity opens; false when the extra is missing.
     */
    private boolean isRegister;
    private String phoneNumber = null;
    private String countryCode = null;
    /**
     * Written by the sendSmsCode callback just before SMS_RECODE is sent and read only in
     * handleMessage; null until the first reply, and null falls through to the phone_not_ok toast
     * because each comparison calls equals on the literal.
     */
    private String sendSmsRecode = null;
    /**
     * Same hand-off as sendSmsRecode, but for the CHECKSMS reply and the CHECK_SMS_RECODE message.
     */
    private String checkSmsRecode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_code_acitivity);
        isRegister = getIntent().getBooleanExtra("isRegister",false);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        countryCode = getIntent().getStringExtra("countryCode");
        assignViews();
        //60秒后显示 请重新再试一次
        mHandler.sendEmptyMessageDelayed(0x00000060,60000);
    }

    /**
     * 设置初始化
     */
    private void assignViews() {
        ivBreak = (ImageView) findViewById(R.id.iv_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etCode = (EditText) findViewById(R.id.et_code);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvAgain = (TextView) findViewById(R.id.tv_again);
        tvNext = (TextView) findViewById(R.id.tv_next);
        if (isRegister)
            tvTitle.setText(getResources().getString(R.string.register));
        else
            tvTitle.setText(getResources().getString(R.string.forget_pwd));
        // The activity itself is the watcher, so afterTextChanged keeps the clear icon in step
        // with the field.
        etCode.addTextChangedListener(this);
        ivBreak.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvAgain.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    /***发送验证码
     */
    private void sendSmsCode(String phoneUser, String countryCode)
    {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.accumulate on a fresh object acts like put, so a null countryCode or
            // phone (missing intent extra) leaves that key out of the body instead of failing.
            json.accumulate("countryCode", countryCode);
            json.accumulate("phone", phoneUser);
            // Posts the JSON body to the base URL plus the SENDSMS path; the reply is handled only
            // through the callback below.
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.SENDSMS.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // getString throws JSONException when "returnCode" is absent or the body
                        // isn't JSON. In that case the user is told as on a network failure.
                        sendSmsRecode = json.getString("returnCode");
                        mHandler.sendEmptyMessage(SMS_RECODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.net_bad));
                    }
                }
            },json);
            // Scheduled as soon as the request is queued, not when it answers, so the retry link
            // comes back 60 s after the tap whatever the outcome; a JSONException while building
            // the body skips both the post and this timer.
            mHandler.sendEmptyMessageDelayed(0x00000060,60000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created as a field during activity construction, so it is bound to the main thread's looper
     * and handleMessage touches views there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SMS_RECODE:
                    // Maps the SENDSMS code to a toast, for example "101" shows sendsms_exit; any
                    // code other than "0", "100" or "101" shows phone_not_ok.
                    if("0".equals(sendSmsRecode))
                    {
                        ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.sendsms_succ));
                    }
                    else if("100".equals(sendSmsRecode))
                    {
                        ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.sendsms_fail));
                    }
                    else if("101".equals(sendSmsRecode))
                    {
                        ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.sendsms_exit));
                    }
                    else
                    {
                        ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.phone_not_ok));
                    }
                    break;
                case CHECK_SMS_RECODE:
                    // Only "102" moves on to the next screen; "103" shows smscode_error and
                    // everything else, including null, shows phone_not_ok.
                    if("102".equals(checkSmsRecode))
                    {
                        gotoSetNicknamePage(isRegister,phoneNumber, countryCode);
                    }
                    else if("103".equals(checkSmsRecode))
                    {
                        ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.smscode_error));
                    }
                    else
                    {
                        ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.phone_not_ok));
                    }
                    break;
                // Timer message from onCreate or sendSmsCode: unhides the tip and the again link
                // that a resend tap hid.
                case 0x00000060:
                    tvTip.setVisibility(View.VISIBLE);
                    tvAgain.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.iv_delete:
                etCode.setText("");
                break;
            case R.id.tv_again:
                // Hides the retry controls before resending; the 0x60 message scheduled in
                // sendSmsCode shows them again 60 s later.
                tvTip.setVisibility(View.INVISIBLE);
                tvAgain.setVisibility(View.INVISIBLE);
                sendSmsCode(phoneNumber,countryCode);
                break;
            case R.id.tv_next:
                next();
                break;
        }
    }

    private void next() {
        // Trimmed, so a field holding only spaces counts as empty and no request is sent.
        String verifyCode = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showMessage(this, getString(R.string.code_not_null));
        } else {
          checkSmsCode(phoneNumber, countryCode, verifyCode);
        }
    }

    /**
     * Both targets receive the same three extras that this screen got, so the next step keeps the
     * phone number, country code and flow type.
     */
    private void gotoSetNicknamePage(boolean isRegister, String phoneNumber, String countryCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putBoolean("isRegister", isRegister);
        bundle.putString("countryCode",countryCode);
        if (isRegister)
            IntentUtils.startActivityAndFinish(this, NickNameActivity.class, bundle);
        else {
            IntentUtils.startActivityAndFinish(this, SetPasswordActivity.class, bundle);
        }
    }

    /**
     * Same body and callback pattern as sendSmsCode plus the verifyCode key, but no retry timer is
     * scheduled here.
     */
    private void checkSmsCode(String phoneUser, String countryCode, String verifyCode)
    {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("countryCode", countryCode);
            json.accumulate("phone", phoneUser);
            json.accumulate("verifyCode", verifyCode);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHECKSMS.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        checkSmsRecode = json.getString("returnCode");
                        mHandler.sendEmptyMessage(CHECK_SMS_RECODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showMessage(CheckCodeAcitivity.this, getString(R.string.net_bad));
                    }
                }
            },json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 60 s retry message so it no longer holds this finished screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trims like next(): the clear icon is GONE for "" or "   " and VISIBLE once any non-space
        // character is typed.
        if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
    }
}
