/*
 * Shows and edits one cared-for relative's profile: the remark name, the avatar, and the bound
 * device ID with a QR code for it. onCreate reads the relative's data from Intent extras,
 * assignViews wires the views, and onClick routes taps to save, photo, QR, device and Wi-Fi
 * actions. A new avatar flows from the TakePhoto callback (takeSuccess) through mHandler to
 * SaveBitmapTask, which writes a PNG and uploads it as multipart form data. Saving the name posts
 * JSON and, on success, returns a result code, broadcasts a refresh and closes. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, hides the device rows when an
 * unbind broadcast arrives.
 */
package com.lannoria.fitsleep_nurse_gold.module.family;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fitsleep_nurse.greendao.RelativeTableDao;
import com.fitsleep_nurse.greendao.UserTable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.config.BroadcastConfig;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.listener.SoftKeyBoardListener;
import com.lannoria.fitsleep_nurse_gold.module.wifi.WifiInterActivity;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.CheckUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ConditionsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.DialogUtils;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, TakePhoto result listener and TakePhoto permission
 * InvokeListener, so every photo and permission callback lands back in this class.
 */
public class RelativeInfoActivity extends BaseActivity implements View.OnClickListener,TakePhoto.TakeResultListener, InvokeListener {

    private final String TAG = RelativeInfoActivity.class.getSimpleName();
    private TextView tvTitle, tvRight;
    private ImageView ivBreak, ivPhoto;
    private TextView tvDeviceId,rlDeviceManage,mTvQR;
    private RelativeLayout rlDeviceId;
    private View viewLine,mViewQR;
    /**
     * Values copied from the launching Intent in onCreate; deviceId can later be cleared to null
     * by the unbind receiver.
     */
    private String careName = null;
    private String imgUrl = null;
    /**
     * Passed to updateNameAndImg as its image argument; nothing in this class assigns it.
     */
    private String imgKey = null;
    private String img = null;
    private String careCode = null;
    private String deviceId = null;
    private String deviceType = null;
    private String wifiName = null;
    private long id = 0;
    /**
     * Loading dialog built in assignViews; no code here shows it.
     */
    private Dialog loadingDialog = null;
    /**
     * Photo source dialog, built lazily by showSetPhoto and reset to null in onActivityResult so a
     * fresh one is built for the next pick.
     */
    private Dialog cameraDialog;
    //拍照相關
    private TakePhoto takePhoto;
    /**
     * Held only when TakePhoto's permission check answers WAIT, so onRequestPermissionsResult can
     * hand the pending call back to PermissionManager.
     */
    private InvokeParam invokeParam;
    private RelativeLayout rlWifiName;
    private TextView tvWifiName;
    private RelativeLayout rlRemark;
    private EditText etRemark;
    /**
     * QR dialog, built on the first QR tap and reset to null when its cancel button closes it.
     */
    private Dialog mShowQrCodeDialog;
    private ImageView qr_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_info);
        // Creates the proxied TakePhoto instance up front so that onActivityResult and
        // selectPhotoType always have one.
        takePhoto= getTakePhoto();

        careName = getIntent().getStringExtra("careName");
        imgUrl = getIntent().getStringExtra("imgUrl");
        img = getIntent().getStringExtra("img");
        careCode = getIntent().getStringExtra("careCode");
        deviceId = getIntent().getStringExtra("deviceId");
        wifiName = getIntent().getStringExtra("wifiName");
        deviceType = getIntent().getStringExtra("deviceType");
        // Defaults to 0 when the extra is absent.
        id = getIntent().getLongExtra("id", 0);

        assignViews();
        // Must be paired with the unregisterReceiver in onDestroy; the receiver reacts only to
        // BroadcastConfig.UNBIND_DEVICE.
        registerReceiver(receiver, BroadcastConfig.getfilter());
    }

    private void assignViews() {
        viewLine = findViewById(R.id.view_relativeinfo_line);
        rlWifiName = (RelativeLayout) findViewById(R.id.rl_wifi_manage);
        tvWifiName = (TextView) findViewById(R.id.tv_wifiname_relativeinfo);

        // deviceType is only logged; it does not change which views are shown.
        Log.e(TAG, "assignViews: "+ deviceType );

            ivBreak = (ImageView) findViewById(R.id.iv_break);
            tvTitle = (TextView) findViewById(R.id.tv_title);
            tvRight = (TextView) findViewById(R.id.tv_right);
            ivPhoto = (ImageView) findViewById(R.id.iv_photo);
            rlRemark= (RelativeLayout) findViewById(R.id.rl_remark);
            etRemark= (EditText) findViewById(R.id.et_remark);
            rlDeviceId = (RelativeLayout) findViewById(R.id.rl_deviceId);
            tvDeviceId = (TextView) findViewById(R.id.tv_deviceId);
            rlDeviceManage= (TextView) findViewById(R.id.rl_device_manage);
            mTvQR=(TextView) findViewById(R.id.tv_qr);
            mViewQR=findViewById(R.id.view_qr);
            loadingDialog = DialogUtils.getLoadingDialog(this, getString(R.string.loading));
            tvTitle.setText(getString(R.string.relative_info));
            tvRight.setText(getString(R.string.save));
            // The save button stays hidden until the remark field is tapped or a new avatar is
            // picked.
            tvRight.setVisibility(View.INVISIBLE);
            etRemark.setText(""+careName);
            // Puts the cursor after the preset name so typing appends rather than inserts at the
            // start.
            etRemark.setSelection(etRemark.getText().length());
            setImg();

            // With no bound device there is nothing to show or encode, so the ID row and the QR
            // entry and divider are hidden. The Wi-Fi row and the line above it stay visible until
            // an unbind broadcast hides them.
            if (TextUtils.isEmpty(deviceId)) {
                rlDeviceId.setVisibility(View.GONE);
                mTvQR.setVisibility(View.GONE);
                mViewQR.setVisibility(View.GONE);
            } else
                tvDeviceId.setText(""+deviceId);


        ivBreak.setVisibility(View.VISIBLE);
        ivBreak.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        etRemark.setOnClickListener(this);
        rlRemark.setOnClickListener(this);
        rlWifiName.setOnClickListener(this);
        rlDeviceManage.setOnClickListener(this);
        mTvQR.setOnClickListener(this);
        // The text watcher is attached after the initial setText, so the preset name is not
        // length-checked or truncated.
        etRemark.setSelection(etRemark.getText().length());
        etRemark.addTextChangedListener(new EditChangedListener());

        //软键盘隐藏时，取消输入框焦点
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                // Drops focusability once the keyboard closes; the field regains it only through
                // the rl_remark/et_remark branch of onClick.
                etRemark.setFocusable(false);
                etRemark.setFocusableInTouchMode(false);
            }

            @Override
            public void keyBoardShow(int height) {
            }
        });
    }

    //头像拍照/图片选择的回调
    @Override
    public void takeSuccess(TResult result) {
        // Reads the compressed copy, which exists because configCompress enables compression
        // before each pick; if it is missing or undecodable the avatar stays unchanged.
        if(result.getImage().getCompressPath()!=null)
        {
            Log.e(TAG, "takeSuccess" );
            Bitmap bitmap=BitmapFactory.decodeFile(result.getImage().getCompressPath());
            if(bitmap!=null)
            {
                mHeadBitmap =bitmap;
                // Handed to mHandler (what = 1), which shows the round avatar and starts the
                // save-and-upload task.
                mHandler.sendEmptyMessage(1);
                // A new avatar also reveals the save button, although the upload starts on its own
                // without it.
                tvRight.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 通过网络发送头像到服务器
     *
     * @param fileName
     * @param file
     */
    private void sendHeadImg2Server(String fileName, final File file) {
        // Streams the file as an octet-stream part instead of loading it into memory.
        RequestBody fileBody = createProgressRequestBody(MediaType.parse("application/octet-stream"), file);
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("imgFile", fileName, fileBody)
                .addFormDataPart("userCode", careCode)
                .build();
        OkHttpClientManager.getInstance().postImg(HttpBaseUrl.BASE_URL + UserMethod.SENDHEAD.getValue(), requestBody, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.showMessage(getBaseContext(),getString(R.string.text_sendheadfail));
            }

            @Override
            public void onResponse(String jsonStr) {
                String code = ToolsUtils.getReturnCode(jsonStr);
                // The server signals success with return code "0"; any other code, or a network
                // failure, shows the same failure toast.
                if ("0".equals(code)) {
                    ToastUtils.showMessage(getBaseContext(), getString(R.string.text_sendheadsuccess));
                } else {
                    ToastUtils.showMessage(getBaseContext(), getString(R.string.text_sendheadfail));
                }
            }
        });
    }

    /**
     * 创建一个RequestBody实例,用于上传文件
     *
     * @param contentType
     * @param files
     * @param <T>
     * @return
     */
    public <T> RequestBody createProgressRequestBody(final MediaType contentType, final File files) {
        // Always null here, so contentLength reports the file's length and writeTo streams from
        // the file.
        final byte[] bytes = null;
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // OkHttp uses this as the part's Content-Length; it must equal what writeTo
                // writes, which holds while the file is unchanged during the upload.
                return bytes != null ? bytes.length : files.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A failed read or write goes to OkHttp, which fails the call instead of sending a
                // short body.
                Source source = null;
                try {
                    if (bytes != null) {
                        source = Okio.source(new ByteArrayInputStream(bytes));
                    } else {
                        source = Okio.source(files);
                    }
                    Buffer buf = new Buffer();
                    contentLength();
                    // Copies the file in reads of up to 2048 bytes until the source returns -1 at
                    // end of file.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                    }
                } finally {
                    // The finally block closes the file source even when reading or writing
                    // throws.
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the raw grant results into TakePhoto's permission type and lets PermissionManager
        // continue or reject the call stored in invokeParam.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // TakePhoto calls this through its invocation handler before a pick; GRANTED lets the pick
        // run, WAIT means a runtime request is pending.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Latest picked avatar, written in takeSuccess and read by mHandler on the main thread.
     */
    Bitmap mHeadBitmap;

    /**
     * 首先在本地查找点击者的头像图片，如果存在，直接设置该头像。<br>
     * 如果没有，从网络加载该用户的头像
     */
    private void setImg() {
        // Order of lookup: a local bitmap for img, then a remote load only for imgUrl values
        // starting with "http", otherwise the placeholder. A null img goes straight to the
        // placeholder even if imgUrl is set.
        if (img != null) {
            Bitmap bitmap = BitmapUtils.getLocalBitmap(img);
            if (bitmap != null) {
                Logger.e(TAG,"rela页面头像存在");
                ivPhoto.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
            }else if (!TextUtils.isEmpty(imgUrl)&&imgUrl.startsWith("http")) {
                // loadImage runs asynchronously; the listener sets the view once the image arrives
                // or fails.
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ivPhoto.setImageResource(R.mipmap.koala_mid);
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A completed load can still hand back null, so this falls back to the
                        // placeholder.
                        if (loadedImage == null)
                            ivPhoto.setImageResource(R.mipmap.koala_mid);
                        else
                            ivPhoto.setImageBitmap(DpToPxUtils.toRoundBitmap(loadedImage));
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                ivPhoto.setImageResource(R.mipmap.koala_mid);
            }
        } else {
            ivPhoto.setImageResource(R.mipmap.koala_mid);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_device_manage:
                // After an unbind broadcast deviceId is null, and that null is what the next
                // screen receives.
                Bundle devManage = new Bundle();
                devManage.putString("careCode", careCode);
                devManage.putString("deviceId", deviceId);
                IntentUtils.startActivity(this, DeviceManageActivity.class, devManage);
                break;
            case R.id.tv_qr:
                if(mShowQrCodeDialog==null){
                    // Reused across taps while it exists; the cancel button below nulls it, so the
                    // next tap builds and encodes a new dialog.
                    mShowQrCodeDialog=showQrCode();
                }
                qr_image= (ImageView) mShowQrCodeDialog.findViewById(R.id.iv_img);
                // Rebinds the cancel listener on each tap; dismissing also nulls the field so the
                // dialog is rebuilt next time.
                mShowQrCodeDialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mShowQrCodeDialog!=null&&mShowQrCodeDialog.isShowing()){
                            mShowQrCodeDialog.dismiss();
                            mShowQrCodeDialog=null;
                        }
                    }
                });
                // The ImageView has no size until the dialog is laid out, so the QR is encoded on
                // the first global layout when width and height are known.
                qr_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onGlobalLayout() {
                        int width = qr_image.getWidth();
                        int height = qr_image.getHeight();
                        Logger.e(TAG,"deviceId:"+tvDeviceId.getText().toString().trim());
                        // Encodes the device ID as currently displayed (trimmed), not the deviceId
                        // field.
                        createImage(tvDeviceId.getText().toString().trim(), width, height);
                        // Removing the listener after the first pass keeps the QR from being
                        // regenerated on every later layout; this call needs API 16, hence the
                        // TargetApi annotation.
                        qr_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                });

                mShowQrCodeDialog.show();
                break;
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.tv_right:
                String nName = etRemark.getText().toString().trim();
                // Invalid names stop here; CheckUtils is expected to tell the user why.
                if(!CheckUtils.verifyNickname(this, nName))
                    return;
                updateNameAndImg(nName, imgKey, careCode);
                break;
            case R.id.iv_photo:
                // Only the camera permission is checked, but all three are requested together;
                // this branch only asks and does not open the picker itself.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 申请相机和存储权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    showSetPhoto();
                }
                break;
            case R.id.rl_wifi_manage:
                Bundle wifiManage = new Bundle();
                wifiManage.putString("deviceId", deviceId);
                wifiManage.putString("usercode", careCode);
                IntentUtils.startActivity(this, WifiInterActivity.class, wifiManage);
                break;
            case R.id.rl_remark:
            case R.id.et_remark:
                // Restores the focusability that keyBoardHide removed, then opens the keyboard on
                // the field.
                etRemark.setFocusable(true);
                etRemark.setFocusableInTouchMode(true);
                etRemark.requestFocus();
                showSoftInput(etRemark);
                //显示确定
                tvRight.setVisibility(View.VISIBLE);
                break;

        }
    }
    private Dialog showQrCode(){
        // Builds a new, uncancellable-by-outside-touch dialog each call; the caller caches it.
        Dialog dialog = new Dialog(RelativeInfoActivity.this, R.style.no_title);
        View view = View.inflate(RelativeInfoActivity.this, R.layout.dialog_qr_code,null);
        dialog.setCanceledOnTouchOutside(false);
        //获得dialog的window窗口
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        // Offsets the dialog 200 pixels up from its default position.
        lp.y = -200; // 新位置Y坐标
        dialog.onWindowAttributesChanged(lp);
        dialog.setContentView(view);
        return dialog;
    }

    private void showSetPhoto() {
        // On first use the dialog is built and shown; later calls only reshow it if it was
        // dismissed without being cleared.
        if (cameraDialog == null) {
            cameraDialog = getCameraOrImage(this);
            cameraDialog.setCanceledOnTouchOutside(true);
            cameraDialog.show();
        }

        if (cameraDialog != null && !cameraDialog.isShowing()) {
            cameraDialog.show();
        }
    }

    public Dialog getCameraOrImage(Context context) {
        final Dialog dialog = new Dialog(context, R.style.no_title);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_camera, null);
        TextView textXCXZ = (TextView) view.findViewById(R.id.text_xcxz);
        TextView textXJPZ = (TextView) view.findViewById(R.id.text_xjpz);
        TextView textCancel = (TextView) view.findViewById(R.id.text_cancel);
        dialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        // Option 1 picks from the gallery and option 2 takes a new photo; see selectPhotoType.
        textXCXZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoType(1);
            }
        });
        textXJPZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoType(2);
            }
        });
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
            // Uses TakePhoto's own gallery and has it correct photo rotation.
            builder.setWithOwnGallery(true);
            builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }
    /**
     * 获取TakePhoto实例
     * @return
     */
    public TakePhoto getTakePhoto(){
        // Binds TakePhotoImpl through TakePhotoInvocationHandler so TakePhoto calls pass the
        // permission check in invoke first.
        if (takePhoto==null){
            Log.e(TAG, "takePhoto" );
            takePhoto= (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this,this));
        }
        return takePhoto;
    }
    private void configCompress() {
            int width = 800;
            int height = 800;

            CompressConfig config;
                      // Luban compression to at most 800 by 800 pixels and a 102400-byte (100 KiB)
                      // size limit.
                      LubanOptions option = new LubanOptions.Builder().setMaxHeight(height).setMaxWidth(width).setMaxSize(102400).create();
                      config = CompressConfig.ofLuban(option);
                     // Keeps only the compressed file, which is the path takeSuccess reads.
                     config.enableReserveRaw(false);
             takePhoto.onEnableCompress(config, false);
    }
    @Override
    public void takeFail(TResult result, String msg) {
    }
    @Override
    public void takeCancel() {
    }

    private void selectPhotoType(int PhotoType) {
        //先开启配置
        File file=new File(Environment.getExternalStorageDirectory(), "/temp/"+System.currentTimeMillis() + ".jpg");
        // The camera needs the folder to exist before it can write the file, so it is created
        // first.
        if (!file.getParentFile().exists())file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Compression and options are reapplied before every pick so both gallery and camera
        // results come back compressed.
        configCompress();
        configTakePhotoOption();
        if (PhotoType==1){//图库
            // Multi-pick limited to one image, which uses the own gallery set in
            // configTakePhotoOption.
            takePhoto.onPickMultiple(1);
        }else{
            takePhoto.onPickFromCapture(imageUri);
        }
    }
    public void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request; the system may decline to show the keyboard.
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * imgPath is not added to the request; only the name change is sent.
     */
    private void updateNameAndImg(final String nikeName, String imgPath, String careCode) {
        JSONObject jsonObject = new JSONObject();
        UserTable u = UserManager.getInstance(this).getUserDto();
        try {
            // The request names the signed-in user (from UserManager), the relative's code and the
            // new remark name.
            jsonObject.accumulate("userCode", u.getUserCode());
            jsonObject.accumulate("careUserCode", careCode);
            jsonObject.accumulate("careUserName", nikeName);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.EDIT_RELA.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG,"request:"+request);
                    ToastUtils.showMessage(RelativeInfoActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String jsonStr) {
                    Logger.e(TAG,"response:relainfo:"+jsonStr);
                    String code = ToolsUtils.getReturnCode(jsonStr);

                    if ("0".equals(code)) {
                        // Before closing, the caller gets RESULT_EDIT_RELATIVEINFO, and listeners
                        // get a "refresh_relative" broadcast.
                        setResult(Constants.RESULT_EDIT_RELATIVEINFO);
                        broadcastSend(BroadcastConfig.REFRESH_RELATIVES);
                        IntentUtils.finish(RelativeInfoActivity.this);
                    } else if ("300".equals(code)){
                        ToastUtils.showMessage(RelativeInfoActivity.this, getString(R.string.nickname_exist));
                    }
                }
            }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private RelativeTableDao getRelativeInfoDao() {
        // Returns the relative-table DAO from the application's shared greenDAO session.
        return MyApplication.getInstance().getDaoSession().getRelativeTableDao();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After an unbind the ID, QR, Wi-Fi row and divider are hidden, and deviceId is
            // cleared so later taps pass null on.
            if (action.equals(BroadcastConfig.UNBIND_DEVICE)) {
                // 刷新设备信息
                Logger.e(TAG,"更新界面");
                rlDeviceId.setVisibility(View.GONE);
                mTvQR.setVisibility(View.GONE);
                mViewQR.setVisibility(View.GONE);
                deviceId = null;
                rlWifiName.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //多图选择，使用下面的方法回调
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The picker dialog is dropped after any returned activity, so the next avatar tap builds
        // a new one.
        if (cameraDialog != null && cameraDialog.isShowing()) {
            cameraDialog.dismiss();
            cameraDialog = null;
        }
    }
    private void broadcastSend(final String action) {
        Intent intent = new Intent(action);
        // A plain broadcast carrying only the action; BroadcastConfig.REFRESH_RELATIVES is the one
        // sent here.
        sendBroadcast(intent);
    }


    /**
     * 生成二维码
     * @param contents 要生成二维码的字符串
     * @param width 图片的宽度
     * @param height 图片的高度
     */
    private void createImage(String contents, int width, int height) {
        try {
            // An empty device ID produces no QR, and the dialog image stays as the layout leaves
            // it.
            if (contents == null || "".equals(contents) ||  contents .length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error correction, which lets the code still scan with the
            // logo covering its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix martix = null;
            // The writer fits the code into the requested size, so the matrix is width by height
            // and maps one cell to one pixel.
            martix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (martix.get(x, y)) {
                        // Row-major index: with width 300, the pixel at x = 5, y = 2 lands at 2 *
                        // 300 + 5 = 605; set cells become opaque black, others opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            temBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // The logo comes from the app's resources; addLogo returns the bare QR if it cannot be
            // decoded.
            Bitmap temBitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.qr_logo);
            // 显示到一个ImageView上面
            qr_image.setImageBitmap(addLogo(temBitmap, temBitmap2));

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
    /**
     * 图片居中加logo
     * @param src 二维码
     * @param logo logo
     * @return
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        // Null or zero-sized sources give null, while a missing or empty logo gives the plain QR
        // back.
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        //logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        // RGB_565 has no alpha, so any transparent parts of the logo are drawn onto the QR pixels
        // beneath them.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);
        try {//开始合成图案
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre, then drawing the logo at its unscaled centred spot, keeps
            // it centred: with 500 and 200, the logo spans 150 to 350, which maps to 250 + (150 -
            // 250) * 0.5 = 200 up to 300.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null, and setImageBitmap then clears the QR image.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the picked avatar to a PNG off the main thread, then uploads it from onPostExecute on
     * the main thread.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Integer, File> {
        private File mResult;
        /**
         * Upload file name "headImg" plus a UUID; the file on disk gets a separate UUID name, so
         * the two differ.
         */
        private String fliePath;

        public SaveBitmapTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Bitmap... bitmaps) {
            // Returns null only for a missing bitmap, which onPostExecute treats as "nothing to
            // upload".
            if(bitmaps==null||bitmaps.length==0){
                return null;
            }
            Bitmap bitmap = bitmaps[0];
            if(bitmap==null)
                return null;
            // Stored under a "headImg" folder in the app's external cache directory, created on
            // first use.
            File cacheFile=new File(getExternalCacheDir(),"headImg");
            if(!cacheFile.exists()){
                cacheFile.mkdirs();
            }
            File file=null;
            FileOutputStream fileOutputStream=null;
            fliePath="headImg" + UUID.randomUUID().toString()+".png";
            file=new File(cacheFile,UUID.randomUUID().toString()+".png");
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fileOutputStream=new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value of 70.
                bitmap.compress(Bitmap.CompressFormat.PNG,70,fileOutputStream);
                fileOutputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(fileOutputStream!=null){
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The file is returned even if the write above threw, so the upload can send an empty
            // or partial file.
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if(file==null)
                return;
            this.mResult=file;
            sendHeadImg2Server(fliePath, this.mResult);
        }
    }
    /**
     * Created on the main thread during activity construction, so handleMessage runs on the UI
     * thread and may touch views.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                // Sent only by takeSuccess once mHeadBitmap holds a decoded image.
                case 1:
                    Log.e(TAG, "handleMessage" );
                    ivPhoto.setImageBitmap(BitmapUtils.toRoundBitmap(mHeadBitmap));
                    // A new task each time, since an AsyncTask instance can run only once.
                    new SaveBitmapTask().execute(mHeadBitmap);
                    break;
            }
        }
    };

    class EditChangedListener implements TextWatcher{
        String[] dataArr;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than s, which holds the same text here.
            String  text = etRemark.getText().toString();
            int num=0;
            //适配不同语种
            String languages=ConditionsUtils.getLanguages();
            /**
             * 中文 ,繁体中文 10个字
             */
            if(languages.equals("CN")||languages.equals("TW")||languages.equals("HK")) {
                num = 10;
                // Truncation calls setText, which runs this method again; the text is then within
                // the limit, so it stops there. For example, 12 characters in a CN locale are cut
                // to the first 10 and the cursor moves to the end.
                if (text.length() > 10) {
                    Toast.makeText(getApplicationContext(),R.string.Mine_nickName_wrong, Toast.LENGTH_SHORT).show();
                    String newStr = text.substring(0, num);
                    etRemark.setText(newStr);
                    Editable newText = etRemark.getText();
                    int newLen = newText.length();
                    etRemark.setSelection(newLen);
                }
            }else{
                num=30;
                // Same trimming with the 30-character limit: 35 characters become the first 30,
                // with a toast each time.
                if (text.length() > 30) {
                    Toast.makeText(getApplicationContext(), R.string.Mine_nickName_wrong, Toast.LENGTH_SHORT).show();
                    String newStr = text.substring(0, num);
                    etRemark.setText(newStr);
                    Editable newText = etRemark.getText();
                    int newLen = newText.length();
                    etRemark.setSelection(newLen);
                }
            }
        }
    }
}
