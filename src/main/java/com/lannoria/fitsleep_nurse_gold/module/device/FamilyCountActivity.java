/*
 * Lets the user name a family member for the device passed in the intent, optionally upload an
 * avatar, and bind the device to that member on the server. Confirming the name runs
 * selectRelative, which looks the name up. An unknown name goes to bindDevice; a known one asks
 * whether to rebind and then runs changeBindDevice. A successful bind stores a RelativeTable row,
 * and for deviceType "wifi" checkWifiSetting decides between a Wi-Fi setup dialog and
 * HomeActivity. The avatar path (onActivityResult, getQiNiuToken, upDateImage) fills imgUrl, which
 * bindDevice reads only when the lookup reply arrives, so a bind sent before an upload succeeds
 * carries an empty image key.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fitsleep_nurse.greendao.RelativeTable;
import com.fitsleep_nurse.greendao.RelativeTableDao;
import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.bean.CareBean;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.wifi.WifiInterActivity;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.CheckUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ConditionsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.DialogUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.AlertView;
import com.lannoria.fitsleep_nurse_gold.view.OnItemClickListener;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the back icon, the right title text and the avatar, all
 * routed through onClick.
 */
public class FamilyCountActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "FamilyCountActivity";
    private ImageView ivBreak;
    private ImageView ivHeadImg;
    private TextView tvTitle;
    private TextView tvRight;
    private EditText etRemark;
    /**
     * Intent code picking the preset remark text: 1 to 6 map to a relation string in assignViews,
     * and any other value leaves the field empty.
     */
    private int familyName = 0;
    private String deviceId = null;
    private Dialog cameraDialog;
    /**
     * Only the exact value "wifi" selects the Wi-Fi branches after a bind or rebind.
     */
    private String deviceType = "";//是否是wifi设备
    /**
     * Empty until an upload's completion handler reports status 200; bindDevice sends it as
     * userImg.
     */
    private String imgUrl = "";//上传成功后的key
    /**
     * Created in assignViews, recreated by getQiNiuToken if null, and shown from the token request
     * until the upload finishes.
     */
    private Dialog loadingDialog = null;
    /**
     * The switch handles no message codes; the handler is used only to post the delayed keyboard
     * runnable in assignViews.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                default:
                    break;
            }
        }
    };
    /**
     * Set in the bindDevice reply: true for a Wi-Fi device, false otherwise.
     */
    private boolean isWifiDevice = false;//是否需要wifi配网

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_count);
        // Defaults to 0 when the extra is absent, which matches no case below and leaves the
        // remark empty.
        familyName = getIntent().getIntExtra("familyName", 0);
        deviceId = getIntent().getStringExtra("deviceId");
        deviceType = getIntent().getStringExtra("deviceType");
        assignViews();
    }

    private void assignViews() {
        ivBreak = findViewById(R.id.iv_break);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ivHeadImg = findViewById(R.id.iv_head_img);
        loadingDialog = DialogUtils.getLoadingDialog(this, getString(R.string.loading));
        etRemark = findViewById(R.id.et_remark);

        // Attached before the preset text is set, so the preset also passes through the length
        // limit in EditChangedListener.
        etRemark.addTextChangedListener(new EditChangedListener());
        etRemark.setFocusable(true);
        etRemark.setFocusableInTouchMode(true);
        etRemark.requestFocus();
        // The keyboard request is deferred 900 ms through mHandler instead of being made inline,
        // so it runs after onCreate has returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) etRemark.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etRemark, 0);
            }
        }, 900);
        switch (familyName) {
            case 1:
                etRemark.setText(getString(R.string.meself));
                break;
            case 2:
                etRemark.setText(getString(R.string.dad));
                break;
            case 3:
                etRemark.setText(getString(R.string.mom));
                break;
            case 4:
                etRemark.setText(getString(R.string.lover));
                break;
            case 5:
                etRemark.setText(getString(R.string.son));
                break;
            case 6:
                etRemark.setText(getString(R.string.daughter));
                break;
            default:
                break;
        }
        // Puts the caret after the preset text, e.g. a two-character preset gives selection 2, so
        // typing appends rather than prepends.
        etRemark.setSelection(etRemark.getText().length());
        ivBreak.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.new_family_count));
        tvRight.setOnClickListener(this);
        ivBreak.setOnClickListener(this);
        ivHeadImg.setOnClickListener(this);
    }


    /**
     * Posts userCode and macId. If returnCode is "0" and messsageBody is "N", it shows the Wi-Fi
     * setup dialog. Any other body, a JSON parse error or a non-"0" code all go to HomeActivity. A
     * network failure only shows a toast and stays on this screen.
     */
    private void checkWifiSetting(final String userCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("userCode", userCode);
            jsonObject.accumulate("macId", deviceId);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHECK_DEVICE_WIFISETTING.getValue(),
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Logger.e(TAG, "request:" + request);
                            ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.net_bad));
                        }

                        @Override
                        public void onResponse(String response) {
                            String returnCode = ToolsUtils.getReturnCode(response);
                            if ("0".equals(returnCode)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String value = jsonObject.getString("messsageBody");
                                    if (value.equals("N")) {
                                        // Cancels any earlier dialog before replacing it, so at
                                        // most one setup dialog is on screen; showSubmitDialog
                                        // also assigns wifiDialog itself.
                                        if (wifiDialog != null) {
                                            wifiDialog.cancel();
                                        }
                                        wifiDialog = showSubmitDialog(userCode);
                                        wifiDialog.show();
                                    } else {
                                        // Finishes the activities tracked by ActManager before
                                        // opening HomeActivity, so this setup flow is not left
                                        // behind it.
                                        ActManager.getAppManager().finishAllActivity();
                                        IntentUtils.startActivity(FamilyCountActivity.this, HomeActivity.class);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ActManager.getAppManager().finishAllActivity();
                                    IntentUtils.startActivity(FamilyCountActivity.this, HomeActivity.class);
                                }
                            } else {
                                ActManager.getAppManager().finishAllActivity();
                                IntentUtils.startActivity(FamilyCountActivity.this, HomeActivity.class);
                            }
                        }
                    }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.tv_right:
                // The remark is trimmed before validation; when CheckUtils.verifyNickname rejects
                // it, nothing is sent.
                String remark = etRemark.getText().toString().trim();
                if (!CheckUtils.verifyNickname(this, remark)) {
                    return;
                }
                // The lookup uses the logged-in user's code from UserManager, with the device id
                // taken from the intent.
                selectRelative(UserManager.getInstance(this).getUserDto().getUserCode(), remark, deviceId);
                break;
            case R.id.iv_head_img:
                // Only CAMERA is checked, but CAMERA and both storage permissions are requested
                // together; the answer arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    showSetPhoto();
                }
                break;
        }
    }

    private void showSetPhoto() {
        // The first call creates and shows the dialog. The second check then sees it already
        // showing and does nothing. Later calls reuse the same dialog and show it again if it was
        // closed.
        if (cameraDialog == null) {
            cameraDialog = DialogUtils.getCameraOrImage(this);
            cameraDialog.setCanceledOnTouchOutside(true);
            cameraDialog.show();
        }
        if (cameraDialog != null) {
            if (!cameraDialog.isShowing()) {
                cameraDialog.show();
            }
        }
    }


    /**
     * Caps the remark length by locale: 10 characters for CN, TW and HK, and 30 otherwise.
     */
    class EditChangedListener implements TextWatcher {
        String[] dataArr;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String textInfo = etRemark.getText().toString();
            String languageInfo = ConditionsUtils.getLanguages();
            if (languageInfo.equals("CN") || languageInfo.equals("TW") || languageInfo.equals("HK")) {
                // Example: typing a 12-character name under CN shows a toast, cuts the text to its
                // first 10 characters and puts the caret at 10. The setText call re-enters
                // afterTextChanged, but the length is now 10, so the recursion stops there.
                if (textInfo.length() > 10) {
                    Toast.makeText(getApplicationContext(),
                            R.string.Mine_nickName_wrong, Toast.LENGTH_SHORT).show();
                    String cutText = textInfo.substring(0, 10);
                    etRemark.setText(cutText);
                    etRemark.setSelection(cutText.length());
                }
            } else {
                if (textInfo.length() > 30) {
                    Toast.makeText(getApplicationContext(),
                            R.string.Mine_nickName_wrong, Toast.LENGTH_SHORT).show();
                    String cutText = textInfo.substring(0, 30);
                    etRemark.setText(cutText);
                    etRemark.setSelection(cutText.length());
                }
            }
        }
    }

    /**
     * The DAO comes from the application-wide greenDAO session.
     */
    private RelativeTableDao getRelativeInfoDao() {
        return MyApplication.getInstance().getDaoSession().getRelativeTableDao();
    }

    /**
     * Posts userCode and careUserName. With returnCode "0", a null messsageBody means the name is
     * new and a bind is sent; otherwise the user is asked whether to rebind. Any other return code
     * does nothing, and a network failure shows a toast.
     */
    private void selectRelative(final String userCode, final String name, final String deviceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("userCode", userCode);
            jsonObject.accumulate("careUserName", name);
            Logger.e(TAG, "json:" + jsonObject);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.FIND_RELATIVE_BY_NAME.getValue(),
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Logger.e(TAG, "request:" + request);
                            ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.net_bad));
                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.e(TAG, "response:findrelative:" + response);
                            String returnCode = ToolsUtils.getReturnCode(response);
                            if ("0".equals(returnCode)) {
                                // Gson maps the whole response, so messsageBody is null when the
                                // reply has no such object.
                                CareBean careBean = new Gson().fromJson(response, CareBean.class);
                                CareBean.MesssageBodyBean messsageBody = careBean.getMesssageBody();
                                Logger.e(TAG, "body:" + messsageBody);
                                if (null == messsageBody) {//用户名不存在，绑定新设备
                                    Logger.e(TAG, "绑定新设备");
                                    bindDevice(userCode, name, deviceId, imgUrl);
                                } else {//用户名存在，弹窗询问是否换绑
                                    Logger.e(TAG, "换绑设备");
                                    // The rebind uses the user code and care user code from the
                                    // server's record, not the local values.
                                    showChangeBindDialog(messsageBody.getUserCode(), messsageBody.getCareUserCode(), deviceId);
                                }
                            }
                        }
                    }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "no" label is the cancel button and the others array holds only "yes"; only position 0
     * starts the rebind.
     */
    private void showChangeBindDialog(final String userCode, final String careUserCode, final String deviceId) {
        new AlertView(getString(android.R.string.dialog_alert_title), getString(R.string.user_exits),
                getString(R.string.no), new String[]{getString(R.string.yes)}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {//换绑设备
                    Logger.e(TAG, "dialog换绑设备");
                    changeBindDevice(userCode, careUserCode, deviceId);
                }
            }
        }).show();
    }

    /**
     * 新建亲友（新设备）
     *
     * @param userCode
     * @param name
     * @param macId
     * @param userImg  上传头像的key
     */
    private void bindDevice(final String userCode, final String name, final String macId, final String userImg) {
        // userImg is the current imgUrl passed in by selectRelative, which is an empty string if
        // no avatar upload has succeeded yet.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("userCode", userCode);
            jsonObject.accumulate("careUserName", name);
            jsonObject.accumulate("macId", macId);
            jsonObject.accumulate("userImg", userImg);
            Logger.e(TAG, "新建亲友json:" + jsonObject);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.BIND_DEVICE.getValue(),
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Logger.e(TAG, "request:" + request);
                            ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.net_bad));
                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.e(TAG, "response:" + response);
                            String returnCode = ToolsUtils.getReturnCode(response);
                            // The fields are read from the top level of the reply. If any is
                            // missing, getString throws and the insert is skipped, but routing
                            // below still runs.
                            if ("0".equals(returnCode)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    RelativeTable relativeTable = new RelativeTable();
                                    relativeTable.setMacId(jsonObject.getString("macId"));
                                    relativeTable.setUserCode(jsonObject.getString("userCode"));
                                    relativeTable.setCareUserName(jsonObject.getString("careUserName"));
                                    relativeTable.setCareUserCode(jsonObject.getString("careUserCode"));
                                    relativeTable.setUserImgUrl(jsonObject.getString("userImgUrl"));
                                    relativeTable.setUserImg(jsonObject.getString("userImg"));
                                    // Home's card parses the battery value; the relatives list fills the real one.
                                    relativeTable.setBatteryValue("0");
                                    // insert returns the new row id, which is only logged.
                                    long insert = getRelativeInfoDao().insert(relativeTable);
                                    Logger.e(TAG, "insert:" + insert);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (deviceType.equals("wifi")) {
                                    isWifiDevice = true;
                                    // Uses the user code from userDto, not the userCode parameter
                                    // of this method.
                                    checkWifiSetting(userDto.getUserCode());
                                } else {
                                    isWifiDevice = false;
                                    ActManager.getAppManager().finishAllActivity();
                                    IntentUtils.startActivity(FamilyCountActivity.this, HomeActivity.class);
                                }
                            } else if ("300".equals(returnCode)) {
                                ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.nickname_exist));
                            } else if ("400".equals(returnCode)) {
                                ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.text_notdevicetype));
                            }
                        }
                    }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by checkWifiSetting and the dialog's buttons; each button sets it to null after
     * dismissing.
     */
    private Dialog wifiDialog;

    /**
     * wifi配网dialog
     *
     * @return
     */
    private Dialog showSubmitDialog(final String userCode) {
        // Builds a titleless dialog from a custom layout; the caller is responsible for showing
        // it.
        wifiDialog = new Dialog(this, R.style.no_title);//创建dialog
        RelativeLayout relativeLayout = new RelativeLayout(this);
        LayoutInflater inflater = getLayoutInflater();
        // With attach set to true, inflate returns the RelativeLayout wrapper, and findViewById
        // still reaches the inflated children.
        View dialogView = inflater.inflate(R.layout.dialog_wifi_settingmessage, relativeLayout, true);//获取自定义布局
        TextView textview = dialogView.findViewById(R.id.tv_settingwifi_tvcontent);
        textview.setText(getResources().getString(R.string.wifisetting_intertext));
        dialogView.findViewById(R.id.btn_dialogmessage_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses and clears the dialog only if it is showing; the cancel button goes
                // home either way.
                if (wifiDialog.isShowing()) {
                    wifiDialog.dismiss();
                    wifiDialog = null;
                }
                ActManager.getAppManager().finishAllActivity();
                IntentUtils.startActivity(FamilyCountActivity.this, HomeActivity.class);
            }
        });
        dialogView.findViewById(R.id.btn_dialogmessage_submit).
                setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (wifiDialog.isShowing()) {
                            wifiDialog.dismiss();
                            wifiDialog = null;
                        }

                        //进入wifi配网页面
                        Bundle bundle = new Bundle();
                        // Passes the device id and the user code, the latter under the key
                        // "usercode". This activity is not finished here.
                        bundle.putString("deviceId", deviceId);
                        bundle.putString("usercode", userCode);
                        IntentUtils.startActivity(FamilyCountActivity.this, WifiInterActivity.class, bundle);
                    }
                });
        // Touches outside are ignored, so the dialog closes only through one of its two buttons.
        wifiDialog.setCanceledOnTouchOutside(false);
        wifiDialog.setContentView(dialogView);
        return wifiDialog;
    }

    /**
     * Posts userCode, careUserCode and macId. On "0", a Wi-Fi device opens WifiInterActivity with
     * only deviceId and no Wi-Fi setting check; any other device goes home. Codes 300 and 400 show
     * the same toasts as in bindDevice.
     */
    private void changeBindDevice(final String userCode, final String careUserCode, final String deviceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("userCode", userCode);
            jsonObject.accumulate("careUserCode", careUserCode);
            jsonObject.accumulate("macId", deviceId);
            Logger.e(TAG, "JSON:" + jsonObject);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHANGE_BIND_DEVICE.getValue(),
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            Logger.e(TAG, "request:" + request);
                            ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.net_bad));
                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.e(TAG, "response:" + response);
                            String returnCode = ToolsUtils.getReturnCode(response);
                            if ("0".equals(returnCode)) {
                                if (deviceType.equals("wifi")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("deviceId", deviceId);
                                    IntentUtils.startActivity(FamilyCountActivity.this, WifiInterActivity.class, bundle);
                                } else {
                                    ActManager.getAppManager().finishAllActivity();
                                    IntentUtils.startActivity(FamilyCountActivity.this, HomeActivity.class);
                                }

                            } else if ("300".equals(returnCode)) {
                                ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.nickname_exist));
                            } else if ("400".equals(returnCode)) {
                                ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.text_notdevicetype));
                            }
                        }
                    }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this screen's camera request code is handled here; other codes fall through to
        // super.
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST_CAMERA) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSetPhoto();
            } else {
                // Only the first result, CAMERA, decides the outcome; the storage results are not
                // examined.
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any resultCode. With no data, the bundled koala_small image is shown and
        // uploaded as the default avatar.
        if (requestCode == Constants.SELECT_IMG) {
            Bitmap bitmap = null;
            if (data != null) {
                bitmap = data.getParcelableExtra("imgBitmap");
            } else {
                Resources res = getResources();
                bitmap = BitmapFactory.decodeResource(res, R.mipmap.koala_small);
            }
            // The rounded copy is only for display; the unrounded bitmap is what gets uploaded.
            ivHeadImg.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
            Logger.e(TAG, "shoudaozhaopian:" + bitmap);
            getQiNiuToken(bitmap);
        }
    }

    /**
     * Fetches an upload key and token, then hands them to upDateImage. Every failure path
     * dismisses the loading dialog, because no upload will follow to dismiss it.
     */
    public void getQiNiuToken(final Bitmap bitmap) {
        if (null == loadingDialog) {
            loadingDialog = DialogUtils.getLoadingDialog(this, getString(R.string.loading));
        }
        // The loading dialog is dismissed when the token request fails or in the upload completion
        // handler.
        loadingDialog.show();
        OkHttpClientManager.getAsynWithHeader(HttpBaseUrl.BASE_URL + UserMethod.GET_QINIU_TOKEN.getValue(),
                new OkHttpClientManager.StringCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Logger.e(TAG, "request:" + request);
                        ToastUtils.showMessage(FamilyCountActivity.this, getString(R.string.net_bad));
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.e(TAG, "response:" + response);
                        String returnCode = ToolsUtils.getReturnCode(response);
                        if ("0".equals(returnCode)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // messsageBody holds a JSON string, so it is parsed a second time
                                // to reach key and token.
                                JSONObject mesJson = new JSONObject(jsonObject.getString("messsageBody"));
                                String key = mesJson.getString("key");
                                String token = mesJson.getString("token");
                                Logger.e(TAG, "key:" + key);
                                upDateImage(bitmap, key, token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }
                        } else {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    private void upDateImage(final Bitmap bitmap, String key, String token) {
        String server = HttpBaseUrl.SERVER;
        UploadManager uploadManager = server == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{Uri.parse(server).getAuthority()})).useHttps(false).build());
        Logger.e(TAG, "kaishishangchuan:url:;key:" + key);
        // The bitmap is converted to bytes, and the final null means no upload options.
        uploadManager.put(BitmapUtils.convertBitmapToBytes(bitmap), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The null and isShowing checks keep the dismiss from running on a dialog that is
                // missing or already closed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.e(TAG, "上传结果:" + key + ";info:" + info + ";json:" + res);
                // On status 200, the key returned by the upload is stored. On any other status, a
                // toast is shown and imgUrl keeps its previous value.
                if (info.statusCode == 200) {// 上传成功
                    imgUrl = key;
                    Logger.e(TAG, "新建亲友key:" + imgUrl);
                } else {
                    Toast.makeText(getApplication(), "上传失败", Toast.LENGTH_LONG).show();
                }
            }
        }, null);
    }
}
