/*
 * Runs a portrait camera QR scanner, with a gallery-image fallback, to read a 12-hex-digit device
 * id and then register that device for the current user through a chain of server calls. The
 * camera is opened through initCamera, either from onResume when the preview surface already
 * exists or from surfaceCreated once it appears. onPause stops the decode handler and closes the
 * driver again. An id from the live scanner (handleDecode) or from a background decode of a picked
 * image (scanningImage, reported through mHandler) goes to checkDeviceExists, whose success calls
 * checkBindDevice, which either opens FindDeviceActivity or, in change-bind mode, calls
 * changeBindDevice and then possibly checkWifiSetting. The intent flags read once in onCreate
 * steer that chain and the buttons.
 */
package com.lannoria.fitsleep_nurse_gold.module.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.activity.HomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.wifi.WifiInterActivity;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;
import com.lannoria.fitsleep_nurse_gold.utils.DialogUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.zxing.android.camera.CameraManager;
import com.zxing.android.decoding.CaptureActivityHandler;
import com.zxing.android.decoding.InactivityTimer;
import com.zxing.android.decoding.RGBLuminanceSource;
import com.zxing.android.view.ViewfinderView;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码
 */
public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {
    public final String TAG = "CaptureActivity";
    /**
     * Decode driver built in initCamera only after the driver opens, and nulled in onPause; null
     * therefore means there is no running preview.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True while the preview surface is alive; set in surfaceCreated and cleared in
     * surfaceDestroyed, so onResume knows whether to open the camera at once or wait for the
     * callback.
     */
    private boolean hasSurface;
    /**
     * Both reset to null on every resume and passed as they are into each new
     * CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every resume from the ringer mode; initBeepSound and playBeepSoundAndVibrate
     * both check it.
     */
    private boolean playBeep;
    /**
     * Milliseconds handed to Vibrator.vibrate on each decode.
     */
    private static final long VIBRATE_DURATION = 200L;
    private boolean vibrate;
    private SurfaceView surfaceView;
    /**
     * A fresh instance is made on every resume because onPause closes the previous driver.
     */
    CameraManager cameraManager;
    private ImageButton ibQuestion;
    private Dialog loadingDialog;
    /**
     * Path returned by PhotoActivity; read by the decode thread and later used by mHandler to
     * delete that image.
     */
    private String photo_path;
    public static final String QR_RESULT = "RESULT";
    /**
     * Request code shared by startActivityForResult for PhotoActivity and the matching branch in
     * onActivityResult.
     */
    public static final int TO_GALLERY_REQUEST = 0x11;
    public static final int TO_INPUTDEVICEID_REQUEST = 0x14;
    /**
     * Holds at most one WiFi prompt; checkWifiSetting cancels the old one before showing a new
     * one.
     */
    private Dialog wifiDialog; //提交数据前的提示dialog
    private boolean changeBind = false; //是否是切换绑定
    private boolean fromHome = false; // 是否是从更多界面添加设备
    /**
     * Read from the intent only when changeBind is true; otherwise it stays null and is forwarded
     * as null to InputDeviceIdActivity.
     */
    private String careCode = null;  // intent 传值的careCode
    private boolean fromAddDevice = false; // 是否是从添加新设备

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Flags are read once here and not re-read if a new intent arrives later.
        changeBind = getIntent().getBooleanExtra("changeBind", false);
        if (changeBind) {
            careCode = getIntent().getStringExtra("careCode");
        }
        fromAddDevice = getIntent().getBooleanExtra("fromAddDevice", false);
        fromHome = getIntent().getBooleanExtra("fromHome", false);
        setContentView(R.layout.activity_capture);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        ibQuestion = (ImageButton) findViewById(R.id.ib_question);

        // INVISIBLE rather than GONE keeps the help button's layout space when it is hidden.
        if (fromHome) { // 如果是从更多界面跳转
            ibQuestion.setVisibility(View.VISIBLE);
        } else {
            ibQuestion.setVisibility(View.INVISIBLE);
        }

        backButton.setOnClickListener(this);
        ibQuestion.setOnClickListener(this);
        findViewById(R.id.bt_cap).setOnClickListener(this); //相册按钮
        findViewById(R.id.bt_inputdevice).setOnClickListener(this); // 手动输入设备号

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
        // Starting false makes the first onResume register the surface callback instead of opening
        // the camera on a surface that does not exist yet.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

    }

    protected void onResume() {
        super.onResume();
        // Forces portrait each resume, before the camera and viewfinder are set up.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        cameraManager = new CameraManager(getApplication());
        // The viewfinder gets the same new manager instance so it draws against the driver that is
        // actually open.
        viewfinderView.setCameraManager(cameraManager);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // If the surface survived a pause the camera opens immediately; otherwise the callback
        // waits for surfaceCreated. PUSH_BUFFERS is a deprecated type that newer Android versions
        // ignore.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes both turn the beep off; vibration stays on regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds the player only if the beep is wanted and no player exists yet, so repeated
        // resumes reuse one player.
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and nulled before the driver closes, so the next initCamera
        // builds a fresh handler for the new CameraManager.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        cameraManager.closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer made in onCreate is stopped and the beep player made on resume is
        // released here before the activity is torn down.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any open failure shows one toast and returns before the handler is created, so no
        // decoding starts and handler stays null.
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            ToastUtils.showMessage(this, getString(R.string.camera_open_fail));
            return;
        } catch (RuntimeException e) {
            ToastUtils.showMessage(this, getString(R.string.camera_open_fail));
            return;
        }
        // The null check stops a second handler being created if initCamera is reached twice for
        // the same session.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes initCamera run once per surface even if the callback fires again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a new surface rather than opening the camera on a
        // dead one.
        hasSurface = false;

    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Called for each live decode; beep and vibration happen even when the text is then rejected.
     */
    public void handleDecode(Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (!TextUtils.isEmpty(obj.getText())) {
            // Newlines are stripped and the ends trimmed before matching, e.g. "A1B2C3D4E5F6\n"
            // becomes "A1B2C3D4E5F6" and passes, while 11 or 13 characters or a letter past F fail
            // with no message.
            String result = obj.getText().toString().replace("\n", "").trim();
            if (Pattern.compile("^([0-9a-fA-F]{12})$").matcher(result).matches()) {
                // The user record is loaded from UserManager only on first need and then reused.
                if (userDto == null) {
                    userDto = UserManager.getInstance(CaptureActivity.this).getUserDto();
                }
                checkDeviceExists(userDto.getUserCode(), result);
            }
        }
    }

    /**
     * 判断设备是否存在
     */
    private void checkDeviceExists(String usercode, final String deviceId) {
        // Posts userCode and macId; accumulate on an empty object just stores each key once.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("userCode", usercode);
            jsonObject.accumulate("macId", deviceId);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHECK_DEVICE_EXISTS.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(CaptureActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response:" + response);
                    // Only return code "0" goes on; any other code ends the chain here with no
                    // message.
                    String state = ToolsUtils.getReturnCode(response);
                    if ("0".equals(state)) {
                        try {
                            JSONObject jsonstr = new JSONObject(response);
                            // A body of "N" means the id is not an accepted device type; any other
                            // body moves on to the bind check with the same ids.
                            if (jsonstr.getString("messsageBody").equals("N")) {
                                ToastUtils.showMessage(CaptureActivity.this, getString(R.string.text_notdevicetype));
                            } else {
                                checkBindDevice(usercode, deviceId);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断设备是否绑定
     */
    private void checkBindDevice(String usercode, final String deviceId) {
        // Posts the same two keys to the bind-check endpoint; the response body either names a
        // rejection reason or carries the device type.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("userCode", usercode);
            jsonObject.accumulate("macId", deviceId);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHECK_DEVICE_ISBINDNEW.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(CaptureActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response:" + response);
                    String state = ToolsUtils.getReturnCode(response);
                    if ("0".equals(state)) {
                        try {
                            JSONObject jsonstr = new JSONObject(response);
                            // "false" (already bound) and "unEnter" (not registered) both show a
                            // toast and restart the preview after 2000 ms so the user can scan
                            // again; "no_home" only shows a toast.
                            if (jsonstr.getString("messsageBody").equals("false")) {
                                ToastUtils.showMessage(CaptureActivity.this, getString(R.string.device_binded));
                                restartPreviewAfterDelay(2000L);
                            } else if (jsonstr.getString("messsageBody").equals("unEnter")) { //设备未录入
                                ToastUtils.showMessage(CaptureActivity.this, getString(R.string.device_none));
                                restartPreviewAfterDelay(2000L);
                            } else if (jsonstr.getString("messsageBody").equals("no_home")) { // 设备型号与护工端的不一致
                                ToastUtils.showMessage(CaptureActivity.this, getString(R.string.text_notdevicetype));
                            } else {
                                // Any other body is taken as the device type, e.g. "wifi", and is
                                // passed on as deviceType.
                                Bundle bundle = new Bundle();
                                bundle.putString("qrcode", deviceId);
                                bundle.putString("deviceType", jsonstr.getString("messsageBody"));
                                if (changeBind) {
                                    // In change-bind mode a missing careCode only logs, and
                                    // nothing else happens.
                                    if (!TextUtils.isEmpty(careCode)) {
                                        changeBindDevice(usercode, careCode, deviceId, jsonstr.getString("messsageBody"));
                                    } else {
                                        Logger.e(TAG, "intent传值有误");
                                    }
                                } else {
                                    // Normal mode hands the id and type to FindDeviceActivity.
                                    IntentUtils.startActivity(CaptureActivity.this, FindDeviceActivity.class, bundle);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换绑定
     */
    private void changeBindDevice(String userCode, String careCode, final String deviceId, final String deviceType) {
        // Posts userCode, careUserCode and macId; deviceType is not sent and is only used to pick
        // the next screen.
        final JSONObject json = new JSONObject();
        try {
            json.accumulate("userCode", userCode);
            json.accumulate("careUserCode", careCode);
            json.accumulate("macId", deviceId);
            Logger.e(TAG, "JSON:" + json);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHANGE_BIND_DEVICE.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(CaptureActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    String state = ToolsUtils.getReturnCode(response);
                    if ("0".equals(state)) {
                        // With fromAddDevice the WiFi check decides the next step; otherwise a
                        // "wifi" type goes straight to WiFi setup and any other type returns home.
                        if (fromAddDevice) { // 如果是从添加新设备过来的话 切换绑定成功后检查wifi设置
                            checkWifiSetting(userDto.getUserCode(), deviceId);
                        } else {
                            if (deviceType.equals("wifi")) { // 如果设备类型是wifi
                                Bundle bundle = new Bundle();
                                bundle.putString("deviceId", deviceId);
                                bundle.putString("usercode", userCode);
                                IntentUtils.startActivity(CaptureActivity.this, WifiInterActivity.class, bundle);
                            } else {
                                ToastUtils.showMessage(CaptureActivity.this, getString(R.string.change_succ));
                                // All activities are finished before HomeActivity starts, so the
                                // back stack does not lead back into the scan flow.
                                ActManager.getAppManager().finishAllActivity();
                                IntentUtils.startActivity(CaptureActivity.this, HomeActivity.class);
                            }
                        }
                    } else if ("300".equals(state)) { // 输入已存在昵称
                        ToastUtils.showMessage(CaptureActivity.this, getString(R.string.nickname_exist));
                    } else if ("400".equals(state)) {
                        ToastUtils.showMessage(CaptureActivity.this, getString(R.string.text_notdevicetype));
                    }
                }
            }, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks whether the device's WiFi is already set up; "N" prompts the user to set it up, and any
     * other body returns home.
     */
    private void checkWifiSetting(String userCode, final String deviceId) {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("userCode", userCode);
            json.accumulate("macId", deviceId);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.CHECK_DEVICE_WIFISETTING.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(CaptureActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    String code = ToolsUtils.getReturnCode(response);
                    if ("0".equals(code)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("messsageBody").equals("N")) {
                                // The old dialog is cancelled first so two prompts never stack.
                                if (wifiDialog != null) {
                                    wifiDialog.cancel();
                                }
                                wifiDialog = showSubmitDialog(userCode, deviceId);
                                wifiDialog.show();
                            } else {
                                ActManager.getAppManager().finishAllActivity();
                                IntentUtils.startActivity(CaptureActivity.this, HomeActivity.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交数据前的提示dialog
     */
    private Dialog showSubmitDialog(String userCode, final String deviceId) {
        // Assigns wifiDialog itself and also returns it, so the caller's assignment stores the
        // same instance.
        wifiDialog = new Dialog(this, R.style.no_title);
        RelativeLayout dialogView = new RelativeLayout(this);
        // With attachToRoot true, inflate returns dialogView, and the findViewById calls below
        // search its inflated children.
        View view = getLayoutInflater().inflate(R.layout.dialog_wifi_settingmessage, dialogView, true);
        TextView content = (TextView) view.findViewById(R.id.tv_settingwifi_tvcontent);
        content.setText(getResources().getString(R.string.wifisetting_intertext));
        // Cancel still leaves the scan flow: all activities finish and HomeActivity starts.
        view.findViewById(R.id.btn_dialogmessage_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (wifiDialog.isShowing()) {
                    wifiDialog.dismiss();
                    wifiDialog = null;
                }
                ActManager.getAppManager().finishAllActivity();//结束所有activity
                IntentUtils.startActivity(CaptureActivity.this, HomeActivity.class);
            }
        });
        // Submit opens WiFi setup with the device id and user code under the keys deviceId and
        // usercode.
        view.findViewById(R.id.btn_dialogmessage_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (wifiDialog.isShowing()) {
                    wifiDialog.dismiss();
                    wifiDialog = null;
                }
                Bundle bundle = new Bundle();
                bundle.putString("deviceId", deviceId);
                bundle.putString("usercode", userCode);
                IntentUtils.startActivity(CaptureActivity.this, WifiInterActivity.class, bundle);
            }
        });

        // Touching outside does not close the dialog, so the user must pick one of the two
        // buttons.
        wifiDialog.setCanceledOnTouchOutside(false);
        wifiDialog.setContentView(view);
        return wifiDialog;
    }

    /**
     * Shows the format and text of a decode; OK returns the text under "result" with RESULT_OK and
     * finishes, and rescan restarts the preview with no delay.
     */
    private void showResult(final Result rawResult, Bitmap barcode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(new BitmapDrawable(barcode));
        builder.setTitle("类型:" + rawResult.getBarcodeFormat() + "\n 结果：" + rawResult.getText());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("result", rawResult.getText());
                setResult(RESULT_OK, intent);
                CaptureActivity.this.finish();
            }

        });
        builder.setNegativeButton("重新扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                restartPreviewAfterDelay(0L);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            // Posts RESTART_PREVIEW to CaptureActivityHandler after delayMS. It does nothing while
            // handler is null, that is after onPause or when the camera failed to open.
            handler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW, delayMS);
        }
    }

    /**
     * The sound plays on STREAM_MUSIC, and the same stream is bound to the volume keys for this
     * screen.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // Try-with-resources closes the asset descriptor after prepare; the player keeps its
            // own reference to the data source.
            try (AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg")) {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player is released and nulled, so playBeepSoundAndVibrate
                // skips the sound but still vibrates.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Rewinds the beep after each play so the next start begins at the start of the clip.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);

        }
    };

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED before finishing, so a caller waiting for a result gets no
        // data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CaptureActivity.this.setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // handle these keys
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // One bundle per click, filled only by the branches that need it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.backButton:
                IntentUtils.finish(CaptureActivity.this);
                break;
            case R.id.ib_question: // 跳转到帮助界面
                bundle.putBoolean("isSkip", false);
                bundle.putBoolean("changeBind", false);
                bundle.putBoolean("showbutton", false);
                IntentUtils.startActivity(this, AddDeviceActivity.class, bundle);
                break;
            case R.id.bt_cap: // 跳转相册
                // Starts the image picker for a result, which onActivityResult handles.
                IntentUtils.startActivityForResult(CaptureActivity.this, PhotoActivity.class, TO_GALLERY_REQUEST);
                break;
            case R.id.bt_inputdevice: // 手动输入设备号
                // Forwards the bind-mode flags so manual entry follows the same change-bind path
                // as a scan.
                bundle.putBoolean("changeBind", changeBind);
                bundle.putString("careCode", careCode);
                bundle.putBoolean("fromAddDevice", fromAddDevice);
                IntentUtils.startActivity(CaptureActivity.this, InputDeviceIdActivity.class, bundle);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns without an intent, and then nothing happens.
        if (requestCode == TO_GALLERY_REQUEST && data != null) {
            photo_path = data.getStringExtra("path");
            // The loading dialog is created lazily; mHandler nulls it after dismissing, so each
            // pick builds a new one.
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.getLoadingDialog(CaptureActivity.this, "正在扫描");
            }
            loadingDialog.show();
            // File and QR decoding run on a worker thread; the outcome returns to the main thread
            // through mHandler as message 17 with the text or 153 with none.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Result result = scanningImage(photo_path);
                    if (result == null) {
                        mHandler.sendEmptyMessage(153);
                    } else {
                        Logger.e(TAG, "result:" + result.getText());
                        Message message = new Message();
                        message.obj = result.getText();
                        message.what = 17;
                        mHandler.sendMessage(message);
                    }
                }
            }).start();
        } else if (requestCode == TO_INPUTDEVICEID_REQUEST && data != null) {
            String deviceId = data.getStringExtra("deviceId");
        }
    }

    /**
     * Returns the decoded QR result, or null for an empty path, an unreadable image or no readable
     * code.
     */
    public Result scanningImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        // With inJustDecodeBounds this call returns no bitmap; it only fills outHeight and
        // outWidth.
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false; // 获取新的大小
        // Scales toward about 200 px tall, e.g. a 4000 px height gives 20, which BitmapFactory
        // rounds down to 16, so about 250 px are decoded; a 150 px image gives 0, which is raised
        // to 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        // A file that is not a picture decodes to null and counts as no code found.
        if (scanBitmap == null) {
            return null;
        }
        RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        // Only QR codes are read; not-found, checksum and format errors all fall through to null,
        // which becomes message 153.
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bitmap1, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Built as a field with no looper argument, so it runs on the thread that creates the
     * activity, where dialogs and toasts can be used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            switch (msg.what) {
                case 17: // 扫描完跳转相应的界面
                    String qrcode = (String) msg.obj;
                    // 如果二维码没内容或者是内容有误的话
                    if (TextUtils.isEmpty(qrcode) || !Pattern.compile("^([0-9a-fA-F]{12})$").matcher(qrcode).matches()) {
                        break;
                    }
                    if (userDto == null) {
                        userDto = UserManager.getInstance(getApplicationContext()).getUserDto();
                    }
                    checkDeviceExists(userDto.getUserCode(), qrcode);
                    break;
                case 153: // 扫描失败的回调
                    ToastUtils.showMessage(getApplicationContext(), getString(R.string.qr_scan_no));
                    break;
            }
            // The picked image is deleted after either outcome, once the message has been handled.
            File file = new File(photo_path);
            if (file.exists()) { // 删除缓存的图片
                file.delete();
            }
        }
    };
}
