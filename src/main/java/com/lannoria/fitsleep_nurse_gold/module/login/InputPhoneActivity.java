/*
 * Collects a phone number and country code for either registration or password reset, chosen by
 * the boolean "isRegister" extra, and asks the server whether an SMS code may be sent. A tap on
 * next strips the country prefix and posts the number to the registration-check endpoint. That
 * callback stores the return code in a field and posts CHECK_PHONE to the handler, which either
 * shows a toast or calls the SMS endpoint; that second callback likewise stores its code and posts
 * SMS_RECODE. Only an SMS code of "0" opens the code check screen. The countryCode and phoneNumber
 * fields are set in next() and read later by the handler, so a second tap before the replies
 * arrive overwrites them. On creation the screen also fetches help menus and replaces the locally
 * stored menu rows.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.HelpMenuTable;
import com.fitsleep_nurse.greendao.HelpMenuTableDao;
import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.bean.MenuBean;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the phone field's text watcher, so one set of callbacks
 * serves every control on the screen.
 */
public class InputPhoneActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    private TextView tvCountry, tvNext, tvTitle;
    private EditText etPhone;
    private ImageView ivDelete, ivBreak;
    private LinearLayout linePrivacy;
    /**
     * Filled by next() from the views and read again by the handler when it sends the SMS code and
     * opens the next screen; the country code is held without its leading character, e.g. "86".
     */
    private String countryCode, phoneNumber;
    /**
     * True for registration and false for password reset; it sets the title and the privacy row,
     * and it reverses what the server's "202" and "203" codes lead to.
     */
    private boolean isRegister;

    private final String TAG = "InputPhoneActivity";
    /**
     * Message "what" values that tell the handler which request has answered.
     */
    private final int CHECK_PHONE = 1, SMS_RECODE = 2;
    /**
     * Last return codes from the SMS request and the registration check. Each callback writes its
     * field just before posting the matching message, and the handler reads it there; both stay
     * null until a reply with a "returnCode" key arrives.
     */
    private String sendSmsRecode = null;
    private String returnCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        // Views are bound after isRegister is read, because assignViews picks the title and the
        // privacy row's visibility from it.
        assignViews();
        //获取菜单数据
        getMenusData();
    }

    /**
     * Posts {"type":0} to the help-menu address. A network failure is ignored and leaves the
     * stored menus as they were; only return code "0" rewrites the table.
     */
    public void getMenusData(){
        JSONObject params = new JSONObject();
        try {
            params.accumulate("type", 0);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.HELP_MENUS,new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        MenuBean menuData = new Gson().fromJson(response, MenuBean.class);
                        List<HelpMenuTable> helpmenus = menuData.getMesssageBody();
                        // deleteAll runs before the inserts, so after a "0" reply the table holds
                        // exactly the received list, and an empty list leaves it empty.
                        getHelpMenuInfoDao().deleteAll();
                        for (int i=0;i<helpmenus.size();i++){
                            // A new entity is built for each entry, so only name, url and type are
                            // copied from the parsed data.
                            HelpMenuTable helpMenuTable = new HelpMenuTable();
                            helpMenuTable.setName(helpmenus.get(i).getName());
                            helpMenuTable.setUrl(helpmenus.get(i).getUrl());
                            helpMenuTable.setType(helpmenus.get(i).getType());
                            getHelpMenuInfoDao().insert(helpMenuTable);
                        }
                    }
                }
            }, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looked up from the application's DAO session on each call rather than kept in a field.
     */
    private HelpMenuTableDao getHelpMenuInfoDao() {
        return MyApplication.getInstance().getDaoSession().getHelpMenuTableDao();
    }

    private void assignViews() {
        tvCountry = (TextView) findViewById(R.id.tv_country);
        etPhone = (EditText) findViewById(R.id.et_phone);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        linePrivacy = (LinearLayout) findViewById(R.id.line_privacy);
        tvNext = (TextView) findViewById(R.id.tv_next);
        ivBreak = (ImageView) findViewById(R.id.iv_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // The layout's own text serves registration; only the reset flow replaces it.
        TextView tvRegisterTitle = (TextView) findViewById(R.id.tv_register_title);
        if (!isRegister) {
            tvRegisterTitle.setText(getString(R.string.text_inputnum));
        }
        tvCountry.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_statement).setOnClickListener(this);
        ivBreak.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        etPhone.addTextChangedListener(this);
        if (isRegister) {
            tvTitle.setText(getResources().getString(R.string.register));
            linePrivacy.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(getResources().getString(R.string.forget_pwd));
            // INVISIBLE rather than GONE keeps the row's space in the layout, so the rest of the
            // screen does not shift between the two modes.
            linePrivacy.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.iv_delete:
                etPhone.setText("");
                break;
            case R.id.tv_country:
                // The chosen code comes back through onActivityResult, which writes it into
                // tvCountry with a "+" in front.
                IntentUtils.startActivityForResult(this, CountryListActivity.class, Constants.REQUEST_COUNTRY_CODE);
                break;
            case R.id.tv_next:
                next();
                break;
            case R.id.tv_privacy:
                IntentUtils.startActivity(this, PrivacyActivity.class);
                break;
            case R.id.tv_statement:
                IntentUtils.startActivity(this, StatementActivity.class);
                break;
        }
    }

    /**
     * Reads the views into the shared fields and starts the registration check; an empty number
     * stops here with a toast and sends nothing.
     */
    private void next() {
        countryCode = tvCountry.getText().toString().trim();
        // Drops the first character of the shown code, so "+852" becomes "852"; the text is
        // expected to carry the one-character prefix that onActivityResult writes.
        countryCode = countryCode.substring(1, countryCode.length());
        // Trimmed first, so a number made only of spaces counts as empty below.
        phoneNumber = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showMessage(this, getResources().getString(R.string.phone_not_null));
            return;
        }
        Logger.e(TAG, "phone:" + phoneNumber + ";code:" + countryCode);
        checkPhone(phoneNumber, countryCode);
    }

    /**
     * Asks the server to send a code to the number. A network failure shows a toast at once, while
     * a reply has its "returnCode" stored in sendSmsRecode and is passed on as SMS_RECODE. A reply
     * that is not JSON or has no "returnCode" throws inside the try, is only printed, and no
     * message is posted, so the screen stays idle.
     */
    private void sendSmsCode(String phoneNumber, String countryCode) {
        JSONObject params = new JSONObject();
        try {
            params.accumulate("countryCode", countryCode);
            params.accumulate("phone", phoneNumber);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.SENDSMS.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(InputPhoneActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        sendSmsRecode = jsonObject.getString("returnCode");
                        mHandler.sendEmptyMessage(SMS_RECODE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the mode, the number and the country code without its prefix to the code check screen
     * in a bundle.
     */
    private void gotoCheckCode(boolean isRegister, String countryCode, String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRegister", isRegister);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("countryCode", countryCode);
        IntentUtils.startActivity(this, CheckCodeAcitivity.class, bundle);
    }

    /**
     * Same request shape as sendSmsCode, sent to the registration-check endpoint; its reply is
     * routed as CHECK_PHONE, and a reply without "returnCode" likewise ends with no message.
     */
    private void checkPhone(String phoneNumber, String countryCode) {
        JSONObject params = new JSONObject();
        try {
            params.accumulate("countryCode", countryCode);
            params.accumulate("phone", phoneNumber);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.ISREGISTER.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(InputPhoneActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        returnCode = jsonObject.getString("returnCode");
                        mHandler.sendEmptyMessage(CHECK_PHONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it binds to
     * that thread's looper and handleMessage runs there. The network callbacks reach it only
     * through the two message codes and the fields they set just before posting.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The SMS is requested only when the status fits the mode: reset with "202", or
                // registration with "203". The mismatched pair gets a toast, and any other code,
                // null included, is reported as a system error.
                case CHECK_PHONE:
                    if ("202".equals(returnCode)) {//已注册
                        if (isRegister) {
                            ToastUtils.showMessage(InputPhoneActivity.this, getString(R.string.phone_reged));
                        } else {
                            // Uses the fields that next() filled, not values carried in the
                            // message.
                            sendSmsCode(phoneNumber, countryCode);
                        }

                    } else if ("203".equals(returnCode)) {//未注册
                        if (isRegister) {
                            sendSmsCode(phoneNumber, countryCode);
                        } else {
                            ToastUtils.showMessage(InputPhoneActivity.this, getString(R.string.phone_notreged));
                        }
                    } else {
                        ToastUtils.showMessage(InputPhoneActivity.this, getString(R.string.system_error));
                    }
                    break;
                // Only "0" moves on; "100" and "101" have their own messages, and every other
                // value, null included, is reported as an unusable number.
                case SMS_RECODE:
                    if ("0".equals(sendSmsRecode)) {//可以发送验证码
                        gotoCheckCode(isRegister, countryCode, phoneNumber);
                    } else if ("100".equals(sendSmsRecode)) {
                        ToastUtils.showMessage(InputPhoneActivity.this, getString(R.string.sendsms_fail));
                    } else if ("101".equals(sendSmsRecode)) {
                        ToastUtils.showMessage(InputPhoneActivity.this, getString(R.string.sendsms_exit));
                    } else {
                        ToastUtils.showMessage(InputPhoneActivity.this, getString(R.string.phone_not_ok));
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
        String phone = etPhone.getText().toString().trim();
        // setFilters replaces every filter on the field, so +86 caps input at 11, +852 at 8 and
        // other codes clear the cap. This runs only on a text edit, so changing the country does
        // not apply the new cap until the next keystroke.
        if (tvCountry.getText().toString().trim().equals("+86")) {
            etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (tvCountry.getText().toString().trim().equals("+852")) {
            etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else {
            etPhone.setFilters(new InputFilter[0]);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.RESULT_COUNTRY_CODE) {
            String code = data.getStringExtra("countryCode");
            tvCountry.setText("+" + code);
        }
    }


}
