/*
 * Lets the signed-in user edit their name, email, sex, birth date and head photo, then saves them
 * to the server and to the local greenDAO user record. onCreate loads the cached user from
 * UserManager and fills the views. The save button starts greyed out and is enabled by any edit:
 * the keyboard opening, a sex choice, a confirmed date or a new photo. A photo goes from TakePhoto
 * (pick or capture, then compress) to takeSuccess, then to the Handler, then to SaveBitmapTask,
 * which writes a PNG and uploads it at once as multipart. Pressing save checks the fields and
 * posts JSON; on return code "0" it updates the local record, drops the cached UserManager
 * instance and finishes with RESULT_EDIT_MYINFO.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fitsleep_nurse.greendao.UserTable;
import com.fitsleep_nurse.greendao.UserTableDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.listener.SoftKeyBoardListener;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.CheckUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ConditionsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.DialogUtils;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.TimeUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.time.ScreenInfo;
import com.lannoria.fitsleep_nurse_gold.view.time.WheelMain;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Serves as the click listener for every row, TakePhoto's result listener, and the permission hook
 * that the TakePhoto proxy calls before each of its methods.
 */
public class MyInfoActivity extends BaseActivity implements OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    private final String TAG = "MyInfoActivity";

    // 收到新头像后显示圆形头像并保存上传
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Only message 1 is handled, and only takeSuccess sends it, after it has stored the new
        // bitmap in mHeadBitmap. The Handler belongs to the thread that built the activity, so
        // this view update runs on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ivPhoto.setImageBitmap(BitmapUtils.toRoundBitmap(mHeadBitmap));
                new SaveBitmapTask().execute(mHeadBitmap);
            }
        }
    };
    private TextView tvNameLabelBig, tvNameLabelSmall, tvEmailLabelBig, tvEmailLabelSmall;
    private EditText etEmail, etName;
    private ImageView ivBreak, ivPhoto;
    private TextView tvTitle, tvRight, tvAge;
    private RelativeLayout rlName, rlEmail, rlSex, rlAge, rlPhoto;
    private TextView tvSex;
    private Dialog sex_dialog;
    /**
     * Holds "M" or "F" once chosen in the sex dialog, otherwise whatever the stored user had; it
     * is sent unchecked on save.
     */
    private String sex = "";
    /**
     * The latest decoded photo. takeSuccess writes it before posting message 1, and the Handler
     * reads it.
     */
    Bitmap mHeadBitmap;
    /**
     * Proxy built by getTakePhoto; it must exist before configCompress, configTakePhotoOption or
     * selectPhotoType run.
     */
    private TakePhoto takePhoto;
    /**
     * Cached chooser dialog; onActivityResult dismisses it and sets it back to null, so the next
     * tap builds a new one.
     */
    private Dialog cameraDialog;
    private String email = null;
    private String name = null;
    /**
     * Birth date in the dash-separated year-month-day form that showCalendarPopupWindow splits on
     * "-". It is set from the stored user or from the date wheel, and save refuses to run while it
     * is empty.
     */
    private String birth = null;
    private String photoUrl = null;
    /**
     * Loaded once in onCreate and may be null. The success callbacks change it in place before
     * writing it through the DAO.
     */
    private UserTable userDto = null;
    private Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Creates the TakePhoto proxy before any view can start a pick or capture.
        getTakePhoto();
        // The user must be loaded before initEvents, and assignViews must run first, because
        // initEvents fills views from this record.
        userDto = UserManager.getInstance(this).getUserDto();
        assignViews();
        initEvents();
    }

    /**
     * Binds every view, builds the loading dialog and wires click and text listeners. It leaves
     * the save button disabled until setSaveButton is called.
     */
    private void assignViews() {

        ivBreak = (ImageView) findViewById(R.id.iv_break);
        tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvRight = ((TextView) findViewById(R.id.tv_right));
        rlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        rlName = (RelativeLayout) findViewById(R.id.rl_name);
        tvNameLabelBig = (TextView) findViewById(R.id.tv_name_label_big);
        tvNameLabelSmall = (TextView) findViewById(R.id.tv_name_label_small);
        etName = (EditText) findViewById(R.id.et_name);
        rlEmail = (RelativeLayout) findViewById(R.id.rl_email);
        tvEmailLabelBig = (TextView) findViewById(R.id.tv_email_label_big);
        tvEmailLabelSmall = (TextView) findViewById(R.id.tv_email_label_small);
        etEmail = (EditText) findViewById(R.id.et_email);
        rlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        rlAge = (RelativeLayout) findViewById(R.id.rl_age);
        tvAge = (TextView) findViewById(R.id.tv_age);
        loadingDialog = DialogUtils.getLoadingDialog(this, getString(R.string.loading));

        //设置顶部文字
        ivBreak.setVisibility(View.VISIBLE);
        // The save button begins grey, unfocusable and unclickable, so an unchanged screen cannot
        // be submitted.
        tvTitle.setVisibility(View.INVISIBLE);
        tvRight.setText(getString(R.string.save));
        tvRight.setBackgroundResource(R.mipmap.button_save_null);
        tvRight.setTextColor(Color.parseColor("#cccccc"));
        tvRight.setFocusable(false);
        tvRight.setFocusableInTouchMode(false);
        tvRight.setClickable(false);
        tvRight.setEnabled(false);
        //设置点击事件
        rlName.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        ivBreak.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlAge.setOnClickListener(this);
        // Caps the nickname length while the user types; see EditChangedListener.
        etName.addTextChangedListener(new EditChangedListener());

    }
    @Override
    public void takeSuccess(TResult result) {

        if (result.getImage().getCompressPath() != null) {
            Bitmap b = BitmapFactory.decodeFile(result.getImage().getCompressPath());
            if (null != b) {
                mHeadBitmap = b;
                // Starts the display and the upload right away, whether or not the user later
                // presses save.
                mHandler.sendEmptyMessage(1);
                tvRight.setBackgroundResource(R.drawable.btn_save_selector);
                setSaveButton();
            }
        }
    }

    /**
     * Failures and cancels are ignored; the chooser dialog is still closed in onActivityResult.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }
    /**
     * Builds a form with the file under "imgFile" (imgpath is its filename) and the user's code
     * under "userCode". On return code "0" the response message body becomes the new head image
     * URL: it is saved to the local record and the cached UserManager instance is dropped. Any
     * other code, and any network failure, only shows the failure toast.
     */
    private void sendHeadImg2Server(String imgpath, File imgfile) {


        RequestBody fileBody = createProgressRequestBody(MediaType.parse("application/octet-stream"), imgfile);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("imgFile", imgpath, fileBody)
                .addFormDataPart("userCode", userDto.getUserCode())
                .build();

        OkHttpClientManager.getInstance().postImg(HttpBaseUrl.BASE_URL + UserMethod.SENDHEAD.getValue(), multipartBody,
                new OkHttpClientManager.StringCallback() {

                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.showMessage(getBaseContext(), getString(R.string.text_sendheadfail));
                    }

                    @Override
                    public void onResponse(String response) {
                        String code = ToolsUtils.getReturnCode(response);
                        if ("0".equals(code)) {
                            ToastUtils.showMessage(getBaseContext(), getString(R.string.text_sendheadsuccess));
                            String head_img_url = ToolsUtils.getMesssageBody(response);
                            userDto.setHeadImgUrl(head_img_url);
                            getUserDao().update(userDto);
                            UserManager.getInstance(MyInfoActivity.this).setInstanceNull();
                        } else {
                            ToastUtils.showMessage(getBaseContext(), getString(R.string.text_sendheadfail));
                        }
                    }
                });
    }

    /**
     * Returns a body that streams the file, or the byte array if one were set, instead of loading
     * it whole. contentLength and writeTo choose the same source, so the declared length matches
     * the bytes written, which a multipart body needs for its part length.
     */
    public <T> RequestBody createProgressRequestBody(final MediaType contentType, final File file) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                if (values != null) {
                    return values.length;
                } else {
                    return file.length();
                }
            }

            byte[] values;

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // A failed read or write goes to OkHttp, which fails the call instead of sending a
                // short body.
                Source source = null;
                try {
                    if (values != null) {
                        source = Okio.source(new ByteArrayInputStream(values));
                    } else {
                        source = Okio.source(file);
                    }

                    Buffer buf = new Buffer();
                    long remaining = contentLength();
                    long readCount;
                    // Each read moves at most 2048 bytes into buf, and sink.write drains exactly
                    // that count, so buf never grows. A 5000-byte file needs at least three reads
                    // (2048, 2048, 904) before read returns -1.
                    while ((readCount = source.read(buf, 2048)) != -1) {
                        sink.write(buf, readCount);
                    }
                } finally {
                    // Closes the file or array source on both normal and exceptional exit.
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // TakePhoto's library turns the grant results into a permission type and replays the call
        // saved in invokeParam. The camera request sent from onClick also arrives here, but
        // nothing in this method opens the photo chooser, so after granting the user taps the
        // photo again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Saved only when a permission check returns WAIT, so it can be replayed after the user
     * answers.
     */
    private InvokeParam invokeParam;

    /**
     * Called by the TakePhoto proxy before each TakePhoto method. It checks the permissions that
     * method needs and keeps the call for later when the system must ask first.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    /**
     * Only enables the button and whitens its text. Each caller sets the active background first.
     */
    private void setSaveButton() {
        tvRight.setEnabled(true);
        tvRight.setFocusable(true);
        tvRight.setFocusableInTouchMode(true);
        tvRight.setClickable(true);
        tvRight.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Copies the stored user into the fields and labels. An empty name or email shows its
     * placeholder prompt, and an empty birth leaves the age text untouched. It also installs the
     * keyboard listener that switches the two text rows between label and edit modes.
     */
    private void initEvents() {

        if (userDto != null) {
            sex = userDto.getSex();
            email = userDto.getEmail();
            name = userDto.getUserName();
            birth = userDto.getBirthday();
            photoUrl = userDto.getHeadImgUrl();

            if (!TextUtils.isEmpty(name)) {
                etName.setText("" + name);
                tvNameLabelBig.setText("" + name);
            } else {
                tvNameLabelBig.setText(getResources().getString(R.string.enter_name));
            }

            if (!TextUtils.isEmpty(email)) {
                etEmail.setText("" + email);
                tvEmailLabelBig.setText("" + email);
            } else {
                tvEmailLabelBig.setText(getResources().getString(R.string.enter_email));
            }

            if (TextUtils.isEmpty(sex)) {
                tvSex.setText(getString(R.string.select_sex));
            } else {
                // Only "F" shows female; any other non-empty code shows male.
                if ("F".equals(sex)) {
                    tvSex.setText(getString(R.string.female));
                } else {
                    tvSex.setText(getString(R.string.male));
                }
            }

            if (!TextUtils.isEmpty(birth)) {
                // The age text comes from the birth string through TimeUtils; the raw date is
                // never shown.
                tvAge.setText(TimeUtils.calculateDatePoor(birth));
            }

            setImg();
        }


        etName.setSelection(etName.getText().length());//光标移到文字末尾
        etEmail.setSelection(etEmail.getText().length());//光标移到文字末尾

        // Opening the keyboard counts as an edit and enables saving. Closing it collapses both
        // rows back to their large labels.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                tvRight.setBackgroundResource(R.drawable.btn_save_selector);
                setSaveButton();
            }

            @Override
            public void keyBoardHide(int height) {
                // Making the field unfocusable again means the next row tap in onClick must
                // restore focusability before editing.
                etName.setFocusable(false);
                etName.setFocusableInTouchMode(false);
                tvNameLabelBig.setVisibility(View.VISIBLE);
                tvNameLabelSmall.setVisibility(View.INVISIBLE);
                tvNameLabelBig.setText(etName.getText().toString().trim());
                // Shows the trimmed text, or the placeholder prompt when only blanks remain.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    tvNameLabelBig.setText(getResources().getString(R.string.enter_name));
                } else {
                    tvNameLabelBig.setText(etName.getText().toString().trim());
                }
                etName.setVisibility(View.INVISIBLE);

                etEmail.setFocusable(false);
                etEmail.setFocusableInTouchMode(false);
                tvEmailLabelBig.setVisibility(View.VISIBLE);
                tvEmailLabelSmall.setVisibility(View.INVISIBLE);
                etEmail.setVisibility(View.INVISIBLE);
                // Same collapse rule as the name row: trimmed email, or the prompt when it is
                // blank.
                if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                    tvEmailLabelBig.setText(getResources().getString(R.string.enter_email));
                } else {
                    tvEmailLabelBig.setText(etEmail.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Loads only URLs that start with "http", decoded to about 100dp square and cut to a circle.
     * An empty or non-http URL, a failed load or a null bitmap all show the default koala image.
     * It reads userDto directly and is only reached when userDto is not null.
     */
    private void setImg() {

        String url = userDto.getHeadImgUrl();

        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            ImageSize imageSize = new ImageSize(
                    DpToPxUtils.dip2px(this, 100),
                    DpToPxUtils.dip2px(this, 100));
            ImageLoader.getInstance().loadImage(url, imageSize, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ivPhoto.setImageResource(R.mipmap.koala_mid);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap == null) {
                        ivPhoto.setImageResource(R.mipmap.koala_mid);
                    } else {
                        ivPhoto.setImageBitmap(DpToPxUtils.toRoundBitmap(bitmap));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            ivPhoto.setImageResource(R.mipmap.koala_mid);
        }

    }

    /**
     * 返回UserTableDao
     */
    private UserTableDao getUserDao() {
        // Goes through the application's single DAO session each call rather than caching the DAO
        // here.
        return MyApplication.getInstance().getDaoSession().getUserTableDao();
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_break:
                // Back sets the edit result and drops the cached UserManager instance without
                // saving any pending edits.
                setResult(Constants.RESULT_EDIT_MYINFO);
                UserManager.getInstance(this).setInstanceNull();
                IntentUtils.finish(this);
                break;
            case R.id.iv_photo:  //设置照片

                // Only CAMERA is checked, but the request also asks for both storage permissions,
                // which the capture file and the cached PNG use.
                int checkCameraPermission = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA);
                if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, Constants.MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    showSetPhoto();
                }

                break;
            case R.id.rl_name:  //编辑姓名

                // Swaps the large label for the small label and the edit field, and makes the
                // field focusable again, since keyBoardHide turned that off.
                tvNameLabelBig.setVisibility(View.INVISIBLE);
                tvNameLabelSmall.setVisibility(View.VISIBLE);
                etName.setVisibility(View.VISIBLE);
                etName.setFocusable(true);
                etName.setFocusableInTouchMode(true);
                etName.requestFocus();

                //弹出键盘
                showSoftInput(etName);

                break;
            case R.id.rl_email:  //编辑邮箱

                tvEmailLabelBig.setVisibility(View.INVISIBLE);
                tvEmailLabelSmall.setVisibility(View.VISIBLE);
                etEmail.setVisibility(View.VISIBLE);
                etEmail.setFocusable(true);
                etEmail.setFocusableInTouchMode(true);
                etEmail.requestFocus();

                //弹出键盘
                showSoftInput(etEmail);

                break;
            case R.id.rl_sex:
                // Builds a new sex dialog on every tap and stores it in sex_dialog, which the
                // dialog's own buttons use to dismiss it.
                sex_dialog = showDialog(MyInfoActivity.this);
                sex_dialog.show();
                break;
            case R.id.rl_age:

                // Opens the wheel starting at the current birth value, or at today when none is
                // set.
                showCalendarPopupWindow(this, view, birth);


                break;
            case R.id.tv_right:   //保存个人信息
                // Checks in this order: nickname rule, non-empty email, email format, chosen birth
                // date. The first failure returns from onClick without sending; sex is not
                // checked.
                name = etName.getText().toString().trim();
                email = etEmail.getText().toString().trim();
                if (!CheckUtils.verifyNickname(this, name)) {
                    return;
                }

                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showMessage(this, getString(R.string.email_not_null));
                    return;
                }

                if (!CheckUtils.EmailFormat(email)) {
                    ToastUtils.showMessage(this, getString(R.string.email_error));
                    return;
                }

                if (TextUtils.isEmpty(birth)) {
                    ToastUtils.showMessage(this, getString(R.string.select_birth));
                    return;
                }

                updateUserInfo(name, email, birth, sex);

                break;
        }

    }

    /**
     * Reuses the cached chooser when it exists and only shows it if it is hidden. It builds one
     * when onActivityResult has cleared it.
     */
    private void showSetPhoto() {

        if (cameraDialog == null) {
            cameraDialog = getCameraOrImage(this);
            cameraDialog.show();
        } else {
            if (!cameraDialog.isShowing()) {
                cameraDialog.show();
            }
        }
    }

    /**
     * Album sends type 1 and camera type 2 to selectPhotoType, and cancel only dismisses. Back can
     * close the dialog, but a touch outside it cannot.
     */
    public Dialog getCameraOrImage(Context mContext) {
        final Dialog bottomDialog = new Dialog(mContext, R.style.no_title);
        bottomDialog.setCancelable(true);
        bottomDialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_camera, null);
        TextView tvPhoto = (TextView) contentView.findViewById(R.id.text_xcxz);
        TextView tvCamera = (TextView) contentView.findViewById(R.id.text_xjpz);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.text_cancel);
        bottomDialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);

        //相册选择
        tvPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoType(1);
            }
        });

        //手机拍照
        tvCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPhotoType(2);
            }
        });

        //取消
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setContentView(contentView);
        return bottomDialog;
    }

    /**
     * 配置照片属性
     */
    private void configTakePhotoOption() {
        // Uses TakePhoto's own gallery and turns on its image correction; it is applied again
        // before each pick.
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 创建获取图片的示例
     */
    public TakePhoto getTakePhoto() {
        // Created lazily once. The proxy binds this activity as InvokeListener, so every TakePhoto
        // call goes through invoke first.
        if (takePhoto == null) {
            Log.e(TAG, "takePhoto");
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    private void configCompress() {

        // Luban compression limited to 800 by 800 pixels and 100 * 1024 = 102400 bytes. The raw
        // file is not kept, so takeSuccess only ever gets the compressed copy.
        CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder()
                                                               .setMaxHeight(800)
                                                               .setMaxWidth(800)
                                                               .setMaxSize(100 * 1024)
                                                               .create());
        config.enableReserveRaw(false);
        takePhoto.onEnableCompress(config, false);
    }

    /**
     * 选择图片方式
     * <p>
     * type 1获取图片,2拍照
     */
    private void selectPhotoType(int type) {

        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        //压缩配置
        configCompress();
        //配置自带选择器
        configTakePhotoOption();

        if (type == 1) {
            takePhoto.onPickMultiple(1);
        } else {
            takePhoto.onPickFromCapture(imageUri);
        }
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as a request the system may decline, not as a forced
     * display.
     */
    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    //更新个人信息
    private void updateUserInfo(final String nickName, final String eMail, final String bir, final String sex) {

        JSONObject json = new JSONObject();
        try {
            json.accumulate("userName", nickName);
            json.accumulate("email", eMail);
            json.accumulate("birthday", bir);
            json.accumulate("sex", sex);
            Logger.e(TAG, "json:" + json);

            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.UPDATE_USER_INFO.getValue(),
                    new OkHttpClientManager.StringCallback() {

                        @Override
                        public void onFailure(Request request, IOException e) {
                            Logger.e(TAG, "request:" + request);
                            ToastUtils.showMessage(MyInfoActivity.this, getString(R.string.net_bad));
                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.e(TAG, "response:" + response);

                            String code = ToolsUtils.getReturnCode(response);
                            if ("0".equals(code)) {
                                userDto.setUserName(nickName);
                                userDto.setEmail(eMail);
                                userDto.setBirthday(bir);
                                userDto.setSex(sex);
                                getUserDao().update(userDto);
                                UserManager.getInstance(MyInfoActivity.this).setInstanceNull();
                                ToastUtils.showMessage(MyInfoActivity.this, getString(R.string.save_ok));
                                setResult(Constants.RESULT_EDIT_MYINFO);
                                IntentUtils.finish(MyInfoActivity.this);
                            }
                        }
                    }, json);

        } catch (JSONException e) {
            // Only accumulate throws here, so on this path the request was never sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // TakePhoto must see the result first, since that is what produces takeSuccess, takeFail
        // or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        // Clearing the reference makes showSetPhoto build a fresh chooser next time.
        if (cameraDialog != null) {
            if (cameraDialog.isShowing()) {
                cameraDialog.dismiss();
                cameraDialog = null;
            }
        }
    }


    //性别选择对话框
    public Dialog showDialog(final Context context) {
        final Dialog bottomDialog = new Dialog(context, R.style.no_title);
        Window window = bottomDialog.getWindow();

        window.setWindowAnimations(R.style.main_menu_animstyle);
        window.setGravity(Gravity.BOTTOM);

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sex, null);
        TextView male, female, cancle;

        male = (TextView) contentView.findViewById(R.id.tv_male);
        female = (TextView) contentView.findViewById(R.id.tv_female);
        cancle = (TextView) contentView.findViewById(R.id.tv_cancle);

        male.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSex.setText(context.getResources().getString(R.string.male));
                sex = "M";
                if (sex_dialog != null && sex_dialog.isShowing()) {
                    sex_dialog.dismiss();
                }
                tvRight.setBackgroundResource(R.drawable.btn_save_selector);
                setSaveButton();
            }
        });
        female.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSex.setText(context.getResources().getString(R.string.female));
                sex = "F";
                if (sex_dialog != null && sex_dialog.isShowing()) {
                    sex_dialog.dismiss();
                }
                tvRight.setBackgroundResource(R.drawable.btn_save_selector);
                setSaveButton();
            }
        });
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sex_dialog != null && sex_dialog.isShowing()) {
                    sex_dialog.dismiss();
                }
            }
        });

        bottomDialog.setContentView(contentView);
        return bottomDialog;
    }

    /**
     * Shows a date wheel in a bottom popup. The birth parameter hides the field of the same name,
     * so the confirm handler writes MyInfoActivity.this.birth explicitly.
     */
    private void showCalendarPopupWindow(Context context, View view, String birth) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.calendar_popup, null);
        final PopupWindow calendarPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches dismiss the popup on older Android versions,
        // where setOutsideTouchable alone does not.
        calendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        calendarPopupWindow.setOutsideTouchable(true);
        final FrameLayout timer_edit = (FrameLayout) popupView.findViewById(R.id.timer_edit);
        final View timepickerview = View.inflate(context, R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        final WheelMain wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        if (TextUtils.isEmpty(birth)) {
            // The wheel takes a zero-based month, so today's month from TimeUtils is reduced by
            // one.
            wheelMain.initDateTimePicker(TimeUtils.getNowTime(1), TimeUtils.getNowTime(2) - 1, TimeUtils.getNowTime(3));
        } else {
            // Splits the stored date on "-" into year, month and day, and makes the month
            // zero-based; for example "1990-05-17" opens the wheel at 1990, 4, 17.
            String[] split = birth.split("-");
            wheelMain.initDateTimePicker(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        }
        timer_edit.addView(timepickerview);
        TextView data_cancle = (TextView) popupView.findViewById(R.id.data_cancle);
        TextView data_sure = (TextView) popupView.findViewById(R.id.data_sure);
        data_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarPopupWindow.isShowing()) {
                    calendarPopupWindow.dismiss();
                }
            }
        });
        data_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formats the wheel time once for the age label and again for the stored birth
                // string, then enables saving.
                System.out.println("data:" + TimeUtils.formatTime(wheelMain.getTime()) + ";;;;;" + TimeUtils.calculateDatePoor(TimeUtils.formatTime(wheelMain.getTime())));
                tvAge.setText(TimeUtils.calculateDatePoor(TimeUtils.formatTime(wheelMain.getTime())));
                MyInfoActivity.this.birth = TimeUtils.formatTime(wheelMain.getTime());
                if (calendarPopupWindow.isShowing()) {
                    calendarPopupWindow.dismiss();
                }
                tvRight.setBackgroundResource(R.drawable.btn_save_selector);
                setSaveButton();
            }
        });
        calendarPopupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        // Anchors the popup at the bottom of the window, using the view found by the clicked row's
        // id.
        calendarPopupWindow.showAtLocation((View) findViewById(view.getId()),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Writes the new head bitmap to a PNG on a background thread, then starts the upload from
     * onPostExecute on the UI thread.
     */
    private class SaveBitmapTask extends AsyncTask<Bitmap, Integer, File> {
        private File mResult;
        private String fliePath;
        public SaveBitmapTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected File doInBackground(Bitmap... bitmaps) {
            FileOutputStream fos = null;
            File file = null;
            // Returns null for a missing or null bitmap, and onPostExecute then skips the upload.
            if (bitmaps == null || bitmaps.length == 0) {
                return null;
            }
            Bitmap bitmap = bitmaps[0];
            if (bitmap == null) {
                return null;
            }
            // 在SDCard上创建文件夹和文件
            File sdFile = new File(getExternalCacheDir(), "headImg");
            if (!sdFile.exists()) {
                sdFile.mkdirs();
            }

            // The upload filename and the file on disk each get their own random UUID, so the name
            // the server sees differs from the stored file's name.
            String filepath = "headImg"+UUID.randomUUID().toString() + ".png";
            this.fliePath=filepath;
            file = new File(sdFile, UUID.randomUUID().toString() + ".png");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                fos = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value of 70.
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Write errors are only logged, so the file is returned and uploaded even when the
            // write failed.
            return file;
        }


        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file == null) {
                return;
            }

            mResult = file;
            sendHeadImg2Server(fliePath,file);
        }


    }

    /**
     * Limits the nickname to 10 characters when the language code is CN, TW or HK, and to 30
     * otherwise. For example, pasting 12 characters under CN shows a toast, cuts the text to 10
     * and puts the cursor at the end.
     */
    class EditChangedListener implements TextWatcher {
        String[] dataArr;
        @Override
        public void afterTextChanged(Editable arg0) {
            String str = etName.getText().toString();
            String languages = ConditionsUtils.getLanguages();
            if ((languages.equals("CN") || languages.equals("TW") || languages.equals("HK")) && (str.length() > 10) ) {
                    Toast.makeText(getApplicationContext(), R.string.Mine_nickName_wrong,
                            Toast.LENGTH_SHORT).show();
                    str = str.substring(0, 10);
                    // setText runs this watcher again, but the text is now exactly at the limit,
                    // so that second pass changes nothing and the recursion ends.
                    etName.setText(str);
                    etName.setSelection(str.length());
            } else {
                if (str.length() > 30) {
                    Toast.makeText(getApplicationContext(), R.string.Mine_nickName_wrong,
                            Toast.LENGTH_SHORT).show();
                    str = str.substring(0, 30);
                    etName.setText(str);
                    etName.setSelection(str.length());
                }
            }
        }
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }
    }
}
