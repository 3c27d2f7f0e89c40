/*
 * Runs the phone home screen: a swipeable pager of cards, one per cared-for relative, drawn from a
 * local relative table that is refilled from the server on every resume and redrawn when a local
 * broadcast arrives. On create it looks up the views, shows the relatives already stored,
 * registers two receivers, checks the server for a newer app version and refreshes the help menu
 * table. The page listener keeps the selection fields (position, care code, score, report date) in
 * step with the pager, and the bottom buttons and card taps read them to choose which screen to
 * open. A newer version leads to a non-cancelable prompt and an OkHttp download whose progress
 * reaches the main thread through the shared handler. That handler installs the file at 100
 * percent when its package name and signature match, and it also times the double-back exit.
 */
package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.HelpMenuTable;
import com.fitsleep_nurse.greendao.HelpMenuTableDao;
import com.fitsleep_nurse.greendao.RelativeTable;
import com.fitsleep_nurse.greendao.RelativeTableDao;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.bean.ApkBean;
import com.lannoria.fitsleep_nurse_gold.bean.BannerBean;
import com.lannoria.fitsleep_nurse_gold.bean.CaresBean;
import com.lannoria.fitsleep_nurse_gold.bean.MenuBean;
import com.lannoria.fitsleep_nurse_gold.config.BroadcastConfig;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.data.ChartActivity;
import com.lannoria.fitsleep_nurse_gold.module.data.DailyActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.AddDeviceActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.CaptureActivity;
import com.lannoria.fitsleep_nurse_gold.module.me.MeActivity;
import com.lannoria.fitsleep_nurse_gold.module.wifi.WifiInterActivity;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;
import com.lannoria.fitsleep_nurse_gold.utils.AppUtils;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ImageHandlerUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.TimeUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;
import com.lannoria.fitsleep_nurse_gold.view.ClipViewPager;
import com.lannoria.fitsleep_nurse_gold.view.adapter.RecyclingPagerAdapter;
import com.lannoria.fitsleep_nurse_gold.view.adapter.ScalePageTransformer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机首页界面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private final String TAG = "HomeActivity";
    /**
     * Request code for the camera permission request in mayRequestCamera.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * The index row, page container, bottom row and root are shown or hidden together by
     * setBackground, depending on whether any relative exists.
     */
    private RelativeLayout llIndex,pageContainer;
    private RelativeLayout llBottom;
    private RelativeLayout rlRoot;
    private ImageView ivAdd, ivPerson;
    /**
     * tv_index shows the current page as a one-based number and tv_count the page total; tvEmpty
     * takes the pager's place when the list is empty.
     */
    private TextView tvDaily, tvTrend,tv_index,tv_count,tvEmpty;

    private ClipViewPager mViewPager;
    /**
     * Message code that the handler treats as clearing the back-press exit flag.
     */
    private final int EXIT = 1;
    private MyPageAdapter mPagerAdapter;
    /**
     * Relatives currently shown, as read from the local table. getLocalRelativeDatas replaces this
     * reference, and the page listener and click handlers index into whichever list it last
     * loaded, using selectPosition.
     */
    private List<RelativeTable> relativeList = new ArrayList<>();
    /**
     * uploadDialog shows download progress and is created in downApk; submitDialog is built on the
     * first DIALOG_SHOW broadcast and reused after that.
     */
    Dialog uploadDialog,submitDialog;
    /**
     * Progress label and bar inside uploadDialog. They exist only after downApk has run, and the
     * handler's progress case writes to them.
     */
    TextView tv_progress;
    ProgressBar mProgressBar;
    /**
     * Downloaded installer file, assigned on the OkHttp worker thread in downApk and read by the
     * handler once progress reaches 100.
     */
    private File mFile;

    /**
     * Used by the update and download dialogs together with setCancelable(false), so the back key
     * cannot close them; only their own buttons or code dismiss them.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Both the down and up events of a single back press have a repeat count of 0, so both
            // are consumed here; any other key falls through to the dialog's normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK                            //是否禁用返回键
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }

    };
    //广播接收者
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles DIALOG_SHOW, which the adapter's status label sends. The message dialog is built
        // on the first broadcast, and later broadcasts show it again only when it is not already
        // visible, so a repeated tap never stacks a second dialog.
        @Override
        public void onReceive(Context context, Intent intent) {
            if(submitDialog==null){
                submitDialog=showSubmitDialog();
                submitDialog.show();
            }else  {
                if(submitDialog!=null&&!submitDialog.isShowing()){
                    submitDialog.show();
                }

            }
        }
    };


    /**
     * Order matters here: the layout must be set before assignViews looks up views, and
     * assignViews already fills the pager from the local table, so stored relatives show before
     * any network reply. Both receivers are registered here and unregistered in onDestroy, keeping
     * the pair balanced over the activity's life.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolsUtils.setWindowDisplay(this);
        setContentView(R.layout.activity_home);
        assignViews();
        registerReceiver(receiver,BroadcastConfig.getfilter());
        registerReceiver(mBroadcastReceiver,new IntentFilter("DIALOG_SHOW"));
        // Both requests run asynchronously and answer through callbacks, so creation does not wait
        // for them.
        getNewVersion();
        getMenusData();

    }

    /**
     * 获取菜单数据
     */
    public void getMenusData() {
        // The request body is {"type":0}. The help menu table is cleared and refilled only when
        // the reply's return code is "0", so a failed or rejected request leaves the stored rows
        // in place.
        JSONObject obj = new JSONObject();
        try {
            obj.accumulate("type", 0);
            OkHttpClientManager.postJsonAndHeader(
                    HttpBaseUrl.HELP_MENUS, new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.e(TAG, "response:" + response);
                            if ("0".equals(ToolsUtils.getReturnCode(response))) {
                                Gson gson = new Gson();
                                MenuBean menuBean = gson.fromJson(response, MenuBean.class);
                                List<HelpMenuTable> messsageBody = menuBean.getMesssageBody();
                                // Deleting before inserting makes the table mirror the latest
                                // reply instead of accumulating rows across launches.
                                getHelpMenuInfoDao().deleteAll();
                                for (int i = 0; i < messsageBody.size(); i++) {
                                    // New rows are built with only name, url and type copied from
                                    // each parsed entry.
                                    HelpMenuTable helpMenuTable = new HelpMenuTable();
                                    helpMenuTable.setName(messsageBody.get(i).getName());
                                    helpMenuTable.setUrl(messsageBody.get(i).getUrl());
                                    helpMenuTable.setType(messsageBody.get(i).getType());
                                    getHelpMenuInfoDao().insert(helpMenuTable);
                                }
                            }
                        }
                    }, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据库方法
     *
     * @return 菜单表Dao
     */
    private HelpMenuTableDao getHelpMenuInfoDao() {
        // Fetches the DAO from the application's shared DaoSession on each call instead of holding
        // it in a field.
        return MyApplication.getInstance().getDaoSession().getHelpMenuTableDao();
    }

    /**
     * 视图初始化
     */
    private void assignViews() {
        // Looks up all views, then fills the pager from the local table. getLocalRelativeDatas
        // writes to tv_index, tv_count and the pager, so the lookups must come first.
        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        llIndex = (RelativeLayout) findViewById(R.id.ll_index);
        llBottom = (RelativeLayout) findViewById(R.id.ll_bottom);

        ivAdd = (ImageView) findViewById(R.id.iv_add);
        ivPerson = (ImageView) findViewById(R.id.iv_person);

        tvDaily = (TextView) findViewById(R.id.tv_daily);
        tvTrend = (TextView) findViewById(R.id.tv_trend);
        mViewPager = (ClipViewPager) findViewById(R.id.cv_viewpager);
        pageContainer= (RelativeLayout) findViewById(R.id.page_container);

        tv_index = (TextView) findViewById(R.id.tv_index);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tvEmpty= (TextView) findViewById(R.id.tv_empty);

        // The transformer scales pages while they scroll; setPageMargin takes pixels, so 2 keeps
        // neighbouring cards slightly apart.
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        mViewPager.setPageMargin(2);
        // Touches anywhere on the container are handed to the pager, so a swipe that starts beside
        // the pager still turns pages.
        pageContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });

        //本地绑定人员数据
        getLocalRelativeDatas();

        //切换page;
        mViewPager.addOnPageChangeListener(this);

        //click事件
        ivAdd.setOnClickListener(this);
        ivPerson.setOnClickListener(this);
        tvDaily.setOnClickListener(this);
        tvTrend.setOnClickListener(this);

    }

    /**
     * 获取最新版本号
     */
    private void getNewVersion() {
        // Posts an empty JSON body to the new-version endpoint. A failure is only logged, so the
        // home screen works without an update check.
        JSONObject jsonObject = new JSONObject();
        String url = HttpBaseUrl.BASE_URL + UserMethod.NEW_VERSION.getValue();
        OkHttpClientManager.postJson(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.e(TAG, "request:" + request);
            }

            @Override
            public void onResponse(String response) {
                Logger.e(TAG, "response:" + response);
                resolveJson(response);
            }
        }, jsonObject);
    }

    /**
     * 解析数据
     *
     * @param response 回调的数据
     */
    private void resolveJson(String response) {
        Gson gson = new Gson();
        // Any return code other than "0", or a reply without a message body, ends here without a
        // prompt.
        if ("0".equals(ToolsUtils.getReturnCode(response))) {
            ApkBean apkBean = gson.fromJson(response, ApkBean.class);
            if (apkBean.getMesssageBody() != null) {
                String version = apkBean.getMesssageBody().getVersion();
                // Two checks gate the prompt: this exact text comparison, then a numeric one in
                // showUpdate. For example, installed "1.0" against server "1.0.0" differs as text
                // but compares equal, so no dialog appears; installed "1.2" against "1.1" differs
                // too but compares greater, so again none.
                boolean newVersion = !ToolsUtils.getVersion(getApplicationContext()).equals(version);//当前版本与最新版本的比较
                if (newVersion) {
                    showUpdate(apkBean.getMesssageBody().getForceUpdate(),apkBean.getMesssageBody().getDownloadUrl(),  apkBean.getMesssageBody().getVersion());
                }
            }
        }
    }

    /**
     * 升级提示
     */
    private void showUpdate(String forceUpdate,final String downloadUrl,String version) {
        try {
            // The installed versionName is read from PackageManager. Any exception, including
            // NameNotFoundException or a NumberFormatException from a non-numeric version part
            // inside compareVersion, is caught below and no dialog is shown.
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0); //获取当前应用程序版本号
            String appVersion = info.versionName;

            // Versions are compared part by part as numbers, so "1.9" sorts before "1.10".
            if (compareVersion(appVersion, version)<0){          //小于最新版本
                // The prompt cannot be closed by an outside touch or the back key; only its cancel
                // and confirm buttons close it, and confirming starts the download.
                final Dialog wifiDialog = new Dialog(this, R.style.no_title);
                RelativeLayout relativeLayout = new RelativeLayout(this);
                View view = getLayoutInflater().inflate(R.layout.dialog_wifi_mainapk, relativeLayout, true);

                TextView tvVersion= (TextView) view.findViewById(R.id.tv_dialogmainapk_version);
                tvVersion.setText(getResources().getString(R.string.home_updatadialog_text)+version);

                View btnCancel = view.findViewById(R.id.btn_dialogmainapk_cancel);
                View btnSubmit = view.findViewById(R.id.btn_dialogmainapk_submit);

                //取消按钮
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wifiDialog.isShowing()) {
                            wifiDialog.dismiss();
                        }
                    }
                });
                //确定按钮
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (wifiDialog.isShowing()) {
                            wifiDialog.dismiss();
                        }
                        // The prompt is dismissed first, so the progress dialog that downApk
                        // creates is the only one on screen.
                        downApk(downloadUrl);
                    }
                });
                wifiDialog.setCanceledOnTouchOutside(false);
                wifiDialog.setContentView(view);
                wifiDialog.setOnKeyListener(keylistener);
                wifiDialog.setCancelable(false);
                wifiDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Compares two dotted versions part by part as numbers; a missing part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        // Integer.compare returns -1, 0 or 1, and that is what this returns. Example: "1.9"
        // against "1.10" compares 1 with 1, then 9 with 10, returning -1; "2.0" against "2"
        // compares 2 with 2, then 0 with the padded 0, returning 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        // The loop runs to the longer length, so trailing parts of the longer version still
        // decide; "1.2.1" against "1.2" compares 1 with the padded 0 and returns 1.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 下载Apk
     */
    private void downApk(final String downloadUrl) {
        // Shows a non-cancelable progress dialog, then downloads with a new OkHttpClient rather
        // than through OkHttpClientManager. The body is streamed into a file in chunks of up to
        // 2048 bytes, and each chunk posts a progress message to the handler, which updates the
        // dialog on the main thread and runs the install step at 100.
        uploadDialog = new Dialog(this, R.style.no_title);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_upload_mainapk, relativeLayout, true);

        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
        tv_progress = (TextView)view.findViewById(R.id.tv_uploadapk_progress);
        // The dialog starts at 0 on a 0 to 100 scale, matching the percent values the handler
        // receives in arg1.
        tv_progress.setText("0%");
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);

        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setContentView(view);
        uploadDialog.setOnKeyListener(keylistener);
        uploadDialog.setCancelable(false);
        uploadDialog.show();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        // enqueue runs these callbacks on an OkHttp worker thread, which is why progress travels
        // through the handler instead of touching the views here.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "onFailure");
                // On a network failure the progress dialog closes and no progress message is sent,
                // so the install step does not run.
                uploadDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.e(TAG, "response:" + response);
                byte[] buf = new byte[2048];
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    // The file goes to the root of external storage, named after the URL's last
                    // path segment; a URL ending in /nurse.apk writes nurse.apk there.
                    // FileOutputStream replaces any existing file of that name.
                    mFile = new File(filePath, downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
                    fos = new FileOutputStream(mFile);
                    long sum = 0;
                    int len;
                    // read returns -1 only at the end of the stream. Each chunk is written before
                    // progress is counted, so the reported percent never runs ahead of the bytes
                    // in the file.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Bytes so far divided by the content length, scaled to a percent and
                        // truncated, e.g. 1024 of 4096 bytes gives 25. Without a content length
                        // (-1) it stays 0 until the end below.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        Log.d(TAG, "progress=" + progress);
                        // A message is sent for every chunk, even when the percent has not changed
                        // since the previous one.
                        Message msg=handler.obtainMessage();
                        msg.what=151;
                        msg.arg1=progress;
                        handler.sendMessage(msg);
                    }
                    fos.flush();
                    // obtainMessage(151, 100, 0) sets what to 151 and arg1 to 100, the same shape
                    // as the per-chunk messages, so the handler treats it as a finished download.
                    if (total <= 0) {
                        handler.obtainMessage(151, 100, 0).sendToTarget();
                    }
                    Log.d(TAG, "文件下载成功");
                } catch (Exception e) {
                    // A read or write failure closes the dialog without sending a final 100, so no
                    // install follows; the partly written file stays where it was created.
                    uploadDialog.dismiss();
                } finally {
                    // The streams are closed in finally, so they are released on success and
                    // failure alike; errors while closing are ignored.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 获取关联人列表
     */
    private void getNetRelatives() {
        // Posts {"userCode": ...} with headers. On success the local relative table is wiped and
        // rebuilt from the reply, and the screen is then redrawn from that table, so what is shown
        // comes from the database rather than straight from the response.
        JSONObject obj = new JSONObject();
        try {
            obj.accumulate("userCode", userDto.getUserCode());
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.GET_RELATIVES.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    // A failed request shows the bad-network toast and leaves the stored rows on
                    // screen.
                    ToastUtils.showMessage(HomeActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:"+ "home:" + response);
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        Gson gson = new Gson();
                        CaresBean caresBean = gson.fromJson(response, CaresBean.class);
                        // careList holds the parsed items; the rows written below are what the
                        // screen actually reads.
                        careList = caresBean.getMesssageBody();
                        // The table is cleared even when the reply holds no relatives, so an empty
                        // server list puts the screen into its no-relative state.
                        getRelativeInfoDao().deleteAll();
                        if (careList != null && careList.size() > 0) {
                            for (int i = 0; i < careList.size(); i++) {
                                // Each row flattens one item's careUser, deviceBase and lastReport
                                // parts, so all three must be present in every item.
                                RelativeTable relativeTable = new RelativeTable();
                                relativeTable.setCareUserCode(careList.get(i).getCareUser().getCareUserCode());
                                relativeTable.setUserCode(careList.get(i).getCareUser().getUserCode());
                                relativeTable.setUserImgUrl(careList.get(i).getCareUser().getUserImgUrl());
                                relativeTable.setUserImg(careList.get(i).getCareUser().getUserImg());
                                relativeTable.setCareUserName(careList.get(i).getCareUser().getCareUserName());
                                relativeTable.setMacId(careList.get(i).getCareUser().getMacId());
                                relativeTable.setNetStatus(careList.get(i).getDeviceBase().getNetStatus());
                                relativeTable.setChargeStatus(careList.get(i).getDeviceBase().getCharegeStatus());
                                relativeTable.setBatteryValue(careList.get(i).getDeviceBase().getBatteryValue());
                                relativeTable.setReportCode(careList.get(i).getLastReport().getReportCode());
                                relativeTable.setReportDate(careList.get(i).getLastReport().getReportDate());
                                relativeTable.setScore(careList.get(i).getLastReport().getScore());
                                relativeTable.setTypeCodeHub(careList.get(i).getCareUser().getTypeCodeHub());
                                relativeTable.setWifiName(careList.get(i).getCareUser().getWifiName());
                                relativeTable.setWifiStatus(careList.get(i).getDeviceBase().getWifiStatus());

                                getRelativeInfoDao().insert(relativeTable);
                            }
                        }
                        // The redraw runs only for return code "0"; any other code leaves both
                        // table and screen unchanged.
                        getLocalRelativeDatas();
                    }
                }
            }, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面展示数据
     */
    private void getLocalRelativeDatas() {
        // Clearing first also empties the old list object held by the previous adapter, which was
        // built on the same reference; the field then points to a fresh query result.
        relativeList.clear();
        relativeList = getLocalList();

        // Selection details are taken from the first relative. selectPosition itself is kept
        // across refreshes while it is still in the list.
        if(relativeList.size()>0){
            selectCareUserCode = relativeList.get(0).getCareUserCode();
            selectCareUserScore = relativeList.get(0).getScore();
            selectReportDate = relativeList.get(0).getReportDate();

        }

        // A new adapter is built on every refresh, and setAdapter replaces the old one along with
        // its pages.
        mPagerAdapter = new MyPageAdapter(this, relativeList);
        mViewPager.setAdapter(mPagerAdapter);
        // When the list has shrunk below the kept position, the pager and the selection fall back
        // to the first page.
        if(selectPosition<relativeList.size()){
            mViewPager.setCurrentItem(selectPosition);
            tv_index.setText(""+(selectPosition+1));
            Log.e(TAG,"测试Bug: "+relativeList.get(selectPosition).getReportDate()+"   下标："+selectPosition);
        }else{
            selectPosition = 0;
            mViewPager.setCurrentItem(0);
            tv_index.setText("1");
        }

        // The offscreen limit equals the page count, so every card stays built while swiping and
        // none is rebound when it comes back into view.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        tv_count.setText(""+mPagerAdapter.getCount());

        // setBackground runs last, after the pager holds the new list, to show either the pager
        // views or the empty state.
        setBackground(relativeList);
    }

    /**
     * 获取本地绑定人员列表
     */
    private List<RelativeTable> getLocalList() {
        // Returns every row of the relative table through an unfiltered query.
        return getRelativeInfoDao().queryBuilder().build().list();
    }
    /**
     * Selection state shared by the page listener, the bottom buttons and getLocalRelativeDatas.
     * The three strings come from the row at selectPosition after a swipe, or from the first row
     * after a refresh.
     */
    private String selectCareUserCode=null;
    private String selectCareUserScore = null;
    private String selectReportDate = null;
    private int selectPosition = 0;
    /**
     * Last parsed server list, replaced on each successful getNetRelatives reply.
     */
    private List<CaresBean.MesssageBodyBean> careList = new ArrayList<>();
    /**
     * 设置背景展示界面
     *
     * @param list 数据集合
     */
    private void setBackground(List<RelativeTable> list) {
        // An empty list shows the empty background and tvEmpty and hides the index row, page
        // container and bottom row; a non-empty list reverses each of those. INVISIBLE keeps the
        // space of the hidden views reserved in the layout.
        if (list.size() == 0) {
            rlRoot.setBackgroundResource(R.mipmap.home_bg_emputy);
            llIndex.setVisibility(View.INVISIBLE);
            pageContainer.setVisibility(View.INVISIBLE);
            llBottom.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            rlRoot.setBackgroundDrawable(null);
            llIndex.setVisibility(View.VISIBLE);
            pageContainer.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so relatives and banners are fetched again; the
        // stored list is already on screen from onCreate or the last refresh while the requests
        // are under way.
        super.onResume();
        getNetRelatives();
        getBanner(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws when a receiver is not registered, so these calls rely on the
        // registrations made in onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(mBroadcastReceiver);
    }

    private void getBanner(boolean flag) {
        // The device country picks the menu id appended to BANNER_URL: one for CN, one for TW and
        // HK, and a default for the rest. JP matches a branch that leaves the default in place.
        String countryCode = ToolsUtils.getCountry(getApplicationContext());
        String menu = "43";
        if ("CN".equals(countryCode)) {
            menu = "40";
        } else if ("TW".equals(countryCode) || "HK".equals(countryCode)) {
            menu = "46";
        } else if ("JP".equals(countryCode)) {

        }


        final String key = Constants.BANNER_IMG;
        final String value = UtilSharedPreference.getStringValue(getApplicationContext(), key, "");
        // A cached banner response is applied at once on the first call only (flag), so an empty
        // list re-fetches instead of re-applying the cache. The network result is saved and
        // applied only when its text differs from the cache.
        if (flag && !TextUtils.isEmpty(value)) {
            readResponese(value);
        }
        OkHttpClientManager.getAsyn(HttpBaseUrl.BANNER_URL + menu, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(String response) {
                // Example of the empty-list case: with an empty cache, a reply R whose list is
                // empty differs, so it is saved and parsed, and readResponese calls
                // getBanner(false). That call reads R back as the cache, the next reply equals R,
                // and nothing further happens.
                if (!value.equals(response)) {
                    //新的数据保存到本地，然后更新
                    UtilSharedPreference.saveString(getApplicationContext(), key, response);
                    //更新UI
                    readResponese(response);
                }
            }
        });

    }

    private void readResponese(final String response) {
        try {
            // A list with at least one entry is stored on the application object through
            // setBanner; an empty list or a parse failure leads to another fetch instead.
            BannerBean bannerBean = new Gson().fromJson(response, BannerBean.class);
            BannerBean.DataBean data = bannerBean.getData();
            if (data.getList().size() > 0) {
                ((MyApplication) getApplicationContext()).setBanner(data);
            } else {
                //banner列表为空，重新获取
                getBanner(false);
            }
        } catch (Exception e) {
            // Clearing the cache before fetching again means the next call reads an empty value,
            // so any reply it gets counts as new.
            e.printStackTrace();
            //本地banner数据无法解析，清空后重新获取
            UtilSharedPreference.saveString(getApplicationContext(), Constants.BANNER_IMG, "");
            getBanner(false);
        }
    }

    /**
     * click事件回调
     *
     * @param view 点击的控件
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id to the add, profile, daily and trend actions; other
        // ids do nothing.
        switch (view.getId()) {
            case R.id.iv_add:
                Bundle bundle = new Bundle();
                bundle.putBoolean("changeBind", false);
                // With no relatives, the add button opens the add-device screen with isSkip false;
                // otherwise it goes through the camera permission check to the QR scanner.
                if (relativeList.size() == 0) {
                    bundle.putBoolean("isSkip", false);
                    IntentUtils.startActivity(this, AddDeviceActivity.class, bundle);
                } else {
                    mayRequestCamera();
                }
                break;

            case R.id.iv_person:
                IntentUtils.startActivity(this, MeActivity.class);
                break;

            case R.id.tv_daily:
                // The real-time screen opens only when the selected relative has a non-empty mac
                // id; otherwise the unbound-device toast shows. It reads relativeList at
                // selectPosition, so the list must not be empty when this button is tapped.
                if (relativeList.get(selectPosition).getMacId() != null && !relativeList.get(selectPosition).getMacId().isEmpty()) {
                    //实时轨迹统计
                    MobclickAgent.onEvent(this, Constants.REAL_NAVIGATION);
                    String img = relativeList.get(selectPosition).getUserImg();

                    Bundle bundle1 = new Bundle();
                    bundle1.putString("careCode", selectCareUserCode);
                    bundle1.putString("img", img);
                    bundle1.putString("type", relativeList.get(selectPosition).getNetStatus());
                    IntentUtils.startActivity(this, RealTimeActivity.class, bundle1);

                } else {
                    ToastUtils.showMessage(this, getString(R.string.unbindd_evice));
                }

                break;

            case R.id.tv_trend:
                //趋势图
                MobclickAgent.onEvent(this, Constants.TREND_NAVIGATION);

                // With no score, the toast tells apart a report dated the same as
                // ToolsUtils.getStringDateLong(), which gives the no-report message, from a
                // missing or different date, which gives the no-data message. The trend chart
                // opens only when a score exists.
                if(TextUtils.isEmpty(selectCareUserScore)){
                    if(TextUtils.isEmpty(selectReportDate) || !selectReportDate.equals(ToolsUtils.getStringDateLong())){
                        ToastUtils.showMessage(HomeActivity.this, getString(R.string.user_no_data));
                    }else{
                        ToastUtils.showMessage(this, getString(R.string.user_no_report));
                    }
                    return;
                }

                Bundle bundle2 = new Bundle();
                bundle2.putString("careCode", selectCareUserCode);
                IntentUtils.startActivity(this, ChartActivity.class, bundle2);

                break;
            default:
                break;
        }
    }

    /**
     * 6.0版本以上，获取权限
     */
    private void mayRequestCamera() {
        // Runtime permission checks apply from Android 6.0 (M); below that the permission is
        // granted at install, so scanning starts at once. When it is not yet granted, the answer
        // arrives in onRequestPermissionsResult, which starts the scan if the user allows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                return;
            } else {
                Logger.i(TAG, "request permission");
                scanQRCode();
            }
        } else {
            scanQRCode();
        }
    }

    /**
     * 扫码跳转
     */
    private void scanQRCode() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("changeBind", false);
        bundle.putBoolean("fromHome",true);
        Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 6.0以上请求，回调
     *
     * @param requestCode  ..
     * @param permissions  ..
     * @param grantResults ..
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty grantResults array means the request was interrupted, and it is handled
                // like a denial with the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.i(TAG, "获取到权限");
                    scanQRCode();
                } else {
                    ToastUtils.showMessage(getApplicationContext(), getString(R.string.use_no));
                }
                break;
        }
        // The super call runs for every request code, after this class's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //进行选择滑动，但未实现
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updates the one-based index label and all four selection fields from the newly selected
        // row, so the bottom buttons act on the card in view.
        Logger.e(TAG, "position:" + position + ";careusercode:" + relativeList.get(position).getCareUserCode() + ";name:" + relativeList.get(position).getCareUserName());
        tv_index.setText(""+(position+1));
        selectPosition = position;
        selectCareUserCode = relativeList.get(position).getCareUserCode();
        selectCareUserScore = relativeList.get(position).getScore();
        selectReportDate = relativeList.get(position).getReportDate();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private RelativeTableDao getRelativeInfoDao() {
        return MyApplication.getInstance().getDaoSession().getRelativeTableDao();
    }

    /**
     * 绑定人员切换界面
     */
    public static class MyPageAdapter extends RecyclingPagerAdapter {
        /**
         * mList is the list passed in at construction, and mContext is the context passed in, cast
         * to Activity whenever a card opens another screen.
         */
        private List<RelativeTable> mList;
        private Context mContext;

        public MyPageAdapter(Context context, List<RelativeTable> list) {
            this.mList = list;
            this.mContext = context;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        public void updateListView(List<RelativeTable> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            ViewHolder viewHolder;
            // Reuses a recycled view through the ViewHolder stored in its tag, or inflates
            // item_home_layout and caches its child views once. Each bind then rewrites the card's
            // name, image, score, status, battery and date, since a recycled view still carries
            // the previous card's values.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.item_home_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);

                viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

                viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);

                viewHolder.iv_charge = (ImageView) convertView.findViewById(R.id.iv_charge);
                viewHolder.iv_Battery = (ImageView) convertView.findViewById(R.id.iv_battery);
                viewHolder.tv_online = (TextView) convertView.findViewById(R.id.tv_online);
                viewHolder.rl_root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
                viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.layout_homeitem_content);
                convertView.setTag(viewHolder);
            }
            //名称
            viewHolder.tv_name.setText(mList.get(position).getCareUserName());

            //头像设置
            // The image view is tagged with its card's URL, so a download that ends after the card
            // was reused for another relative leaves the image alone.
            viewHolder.iv_img.setTag(mList.get(position).getUserImgUrl());
            // A bitmap found locally for getUserImg() is used first; only when none is found is
            // the URL downloaded.
            Bitmap bitmap = BitmapUtils.getLocalBitmap(mList.get(position).getUserImg());
            if (bitmap != null) {
                viewHolder.iv_img.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
            } else {
                // Only values starting with "http" are fetched; an empty or other value shows the
                // koala_mid default image.
                if (!TextUtils.isEmpty(mList.get(position).getUserImgUrl()) && mList.get(position).getUserImgUrl().startsWith("http")) {
                    final ViewHolder finalViewHolder = viewHolder;
                    ImageLoader.getInstance().loadImage(mList.get(position).getUserImgUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // On failure the icon_father_photo placeholder is set, but only while
                            // the view is still tagged with this URL.
                            if (s.equals(finalViewHolder.iv_img.getTag())) {
                                finalViewHolder.iv_img.setImageResource(R.mipmap.icon_father_photo);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                            if (bitmap == null) {
                                if (imageUri.equals(finalViewHolder.iv_img.getTag())) {
                                    finalViewHolder.iv_img.setImageResource(R.mipmap.koala_mid);
                                }
                            } else {
                                // A loaded bitmap is saved under
                                // BitmapUtils.getImgKey(getUserImg()) and shown rounded only if
                                // the view's tag still matches this URL.
                                if (mList.size() > 0) {
                                    BitmapUtils.saveMyBitmap(BitmapUtils.getImgKey(mList.get(position).getUserImg()), bitmap);
                                    if (imageUri.equals(finalViewHolder.iv_img.getTag())) {
                                        finalViewHolder.iv_img.setImageBitmap(DpToPxUtils.toRoundBitmap(bitmap));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                } else {
                    viewHolder.iv_img.setImageResource(R.mipmap.koala_mid);
                }
            }


            //分数
            final String score = mList.get(position).getScore();
            // score and reportDate are captured here for the click listener below, so a tap acts
            // on the values this card was bound with.
            final String reportDate = mList.get(position).getReportDate();
            if (!TextUtils.isEmpty(score)) {
                // Example: "85" sets the text size to 55, while "100" or "0" keeps the view's
                // current size. score must parse as an int; a missing score shows "- -" at size
                // 30.
                if (Integer.parseInt(score) < 100 && Integer.parseInt(score) > 0) {
                    viewHolder.tv_score.setTextSize(55);
                }
                viewHolder.tv_score.setText("" + mList.get(position).getScore());
            } else {
                viewHolder.tv_score.setTextSize(30);
                viewHolder.tv_score.setText("- -");
            }

            // The battery and the label's icon are reset before the status branches; of those
            // branches, only the unbound one hides the battery again.
            viewHolder.iv_Battery.setVisibility(View.VISIBLE);
            // Only the Wi-Fi prompt below puts an icon beside the label.
            viewHolder.tv_online.setCompoundDrawables(null, null, null, null);
            Log.e("getNetStatus", mList.get(position).getNetStatus() + "   " + mList.get(position).getWifiStatus()+
                    "   "+mList.get(position).getTypeCodeHub()+"  "+mList.get(position).getCareUserName());
            // Status decides the label and card background. Unbound shows its label, the offline
            // background and no battery. WifiPillow and WifiBed hubs without Wi-Fi status show the
            // setup prompt, otherwise "off" shows the network-exception label. For other hubs
            // "off" and "bluetoothOff" show their labels on the offline background, and any other
            // status, "uninitialized" included, hides the label over the normal background.
            if ("unbind".equals(mList.get(position).getNetStatus())) {
                viewHolder.tv_online.setVisibility(View.VISIBLE);
                if (getDeviceStatus(mList.get(position).getNetStatus()) == 0) {
                    viewHolder.tv_online.setText("");
                } else {
                    viewHolder.tv_online.setText(getDeviceStatus(mList.get(position).getNetStatus()));
                }
                viewHolder.rl_root.setBackgroundResource(R.mipmap.bg_home_offline);
                viewHolder.iv_Battery.setVisibility(View.INVISIBLE);
            }else if("WifiPillow".equals(mList.get(position).getTypeCodeHub()) || "WifiBed".equals(mList.get(position).getTypeCodeHub())){
                // Wi-Fi status counts as missing when it is null, empty or "N"; the label's click
                // listener uses the same test to send such a card to Wi-Fi setup.
                if(mList.get(position).getWifiStatus()==null || mList.get(position).getWifiStatus().isEmpty() || "N".equals(mList.get(position).getWifiStatus())){
                    viewHolder.tv_online.setVisibility(View.VISIBLE);
                    viewHolder.tv_online.setText(mContext.getResources().getString(R.string.wifisetting_text));
                    viewHolder.rl_root.setBackgroundResource(R.mipmap.bg_home_offline);
                    // The icon needs explicit bounds because setCompoundDrawables, unlike its
                    // WithIntrinsicBounds variant, draws nothing without them.
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_wifi);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.tv_online.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.tv_online.setCompoundDrawablePadding(DpToPxUtils.dip2px(mContext,3));
                }else{
                    if("off".equals(mList.get(position).getNetStatus())) {
                        viewHolder.tv_online.setVisibility(View.VISIBLE);
                        if(getDeviceStatus(mList.get(position).getNetStatus())==0){
                            viewHolder.tv_online.setText("");
                        }else {
                            viewHolder.tv_online.setText(getDeviceStatus(mList.get(position).getNetStatus()));
                        }
                        viewHolder.rl_root.setBackgroundResource(R.mipmap.bg_home_offline);
                    }else {
                        viewHolder.tv_online.setVisibility(View.INVISIBLE);
                        viewHolder.rl_root.setBackgroundResource(R.mipmap.bg_home);
                    }
                }
            } else {
                if ("uninitialized".equals(mList.get(position).getNetStatus())) {
                    viewHolder.tv_online.setVisibility(View.INVISIBLE);
                    viewHolder.rl_root.setBackgroundResource(R.mipmap.bg_home);
                } else if("off".equals(mList.get(position).getNetStatus())){
                    viewHolder.tv_online.setVisibility(View.VISIBLE);
                    if(getDeviceStatus(mList.get(position).getNetStatus())==0){
                        viewHolder.tv_online.setText("");
                    }else {
                        viewHolder.tv_online.setText(getDeviceStatus(mList.get(position).getNetStatus()));
                    }
                    viewHolder.rl_root.setBackgroundResource(R.mipmap.bg_home_offline);
                } else if("bluetoothOff".equals(mList.get(position).getNetStatus())){
                    viewHolder.tv_online.setVisibility(View.VISIBLE);
                    if(getDeviceStatus(mList.get(position).getNetStatus())==0){
                        viewHolder.tv_online.setText("");
                    }else {
                        viewHolder.tv_online.setText(getDeviceStatus(mList.get(position).getNetStatus()));
                    }
                    viewHolder.rl_root.setBackgroundResource(R.mipmap.bg_home_offline);
                }
                else{
                    viewHolder.tv_online.setVisibility(View.INVISIBLE);
                    viewHolder.rl_root.setBackgroundResource(R.mipmap.bg_home);
                }

            }
            String batteryValue = mList.get(position).getBatteryValue();

            // The battery image index comes from the percent string. Charging "100" takes the last
            // image and "0" gives (0+1)/2 = 0. Other charging values use (v+1)/2 - 1, e.g. 50
            // gives 24. Not charging uses (v+1)/2, e.g. 50 gives 25. batteryValue must parse as an
            // int.
            if ("charging".equals(mList.get(position).getChargeStatus()) || "charged".equals(mList.get(position).getChargeStatus())) {
                // "charging" and "charged" share the charge image set and show the charge icon;
                // any other charge status hides the icon and uses the normal image set.
                viewHolder.iv_charge.setVisibility(View.VISIBLE);
                if ("100".equals(batteryValue)) {
                    viewHolder.iv_Battery.setImageResource(ImageHandlerUtils.getCharge()[ImageHandlerUtils.getCharge().length - 1]);
                } else if ("0".equals(batteryValue)) {
                    viewHolder.iv_Battery.setImageResource(ImageHandlerUtils.getCharge()[(Integer.parseInt(batteryValue) + 1) / 2]);
                } else {
                    viewHolder.iv_Battery.setImageResource(ImageHandlerUtils.getCharge()[(Integer.parseInt(batteryValue) + 1) / 2 - 1]);
                }
            } else {
                viewHolder.iv_charge.setVisibility(View.INVISIBLE);
                viewHolder.iv_Battery.setImageResource(ImageHandlerUtils.getNormal()[(Integer.parseInt(batteryValue) + 1) / 2]);
            }

            //日期设定

            if (TextUtils.isEmpty(mList.get(position).getReportDate())) {
                // With no report date the card shows the first-bind no-data text with an icon;
                // otherwise the icon is cleared, so a recycled card does not keep it.
                viewHolder.tv_data.setText(mContext.getResources().getString(R.string.firstbind_nodata));
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.em_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.tv_data.setCompoundDrawables(drawable, null, null, null);
                viewHolder.tv_data.setCompoundDrawablePadding(DpToPxUtils.dip2px(mContext,3));
            } else {
                // Whole days from the report date to today (rounded, so a daylight-saving hour does
                // not count): 1 shows the yesterday label and 2 the other relative-day label. Any
                // other difference shows the raw report date.
                long days = Math.round((TimeUtils.string2Milliseconds(ToolsUtils.getStringDateLong() + " 00:00:00")
                        - TimeUtils.string2Milliseconds(reportDate + " 00:00:00")) / 86400000.0);
                if (days == 1) {
                    viewHolder.tv_data.setText(mContext.getResources().getString(R.string.yesterday));
                } else if (days == 2) {
                    viewHolder.tv_data.setText(R.string.qt_day);
                } else {
                    viewHolder.tv_data.setText(mList.get(position).getReportDate());
                }
                viewHolder.tv_data.setCompoundDrawables(null, null, null, null);
            }

            // A tap on the card body logs the analytics event first, then opens the daily report
            // when the bound score is present; without a score it shows the same two toasts, under
            // the same rule, as the trend button in the activity.
            viewHolder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(mContext, Constants.DAIRY_NAVIGATION);
                    if (TextUtils.isEmpty(score)) {
                        if(TextUtils.isEmpty(reportDate) || !reportDate.equals(ToolsUtils.getStringDateLong())){
                            ToastUtils.showMessage(mContext, mContext.getString(R.string.user_no_data));
                        }else{
                            ToastUtils.showMessage(mContext, mContext.getString(R.string.user_no_report));
                        }

                    } else {
                        // The daily screen receives this card's care code, read from mList at the
                        // bound position, and fromHome true.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("careCode", mList.get(position).getCareUserCode());
                        bundle1.putBoolean("fromHome",true);
                        IntentUtils.startActivity((Activity) mContext, DailyActivity.class, bundle1);
                    }
                }
            });

            viewHolder.tv_online.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A WifiPillow or WifiBed that is not unbound enters this branch. Without Wi-Fi
                    // status, Wi-Fi setup opens with the mac id. Other taps rebind an unbound
                    // device or broadcast DIALOG_SHOW, which this activity's receiver turns into
                    // the message dialog.
                    if(("WifiPillow".equals(mList.get(position).getTypeCodeHub()) || "WifiBed".equals(mList.get(position).getTypeCodeHub()))
                            && !"unbind".equals(mList.get(position).getNetStatus())){
                        if(mList.get(position).getWifiStatus()==null || mList.get(position).getWifiStatus().isEmpty() || "N".equals(mList.get(position).getWifiStatus())){
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("macid",mList.get(position).getMacId());
                            IntentUtils.startActivity((Activity) mContext, WifiInterActivity.class,bundle1);
                        }else{
                            mContext.sendBroadcast(new Intent().setAction("DIALOG_SHOW"));
                        }
                    }else{
                        if ("unbind".equals(mList.get(position).getNetStatus())) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isSkip", false);
                            bundle.putBoolean("changeBind", true);
                            bundle.putString("careCode", mList.get(position).getCareUserCode());
                            IntentUtils.startActivity((Activity) mContext, AddDeviceActivity.class, bundle);

                        } else {
                            mContext.sendBroadcast(new Intent().setAction("DIALOG_SHOW"));

                        }
                    }


                }
            });

            return convertView;
        }

        /**
         * Holds one card's child views so a recycled view skips the findViewById lookups; it is
         * stored as the view's tag.
         */
        static class ViewHolder {
            TextView tv_name;
            TextView tv_data;
            ImageView iv_img;
            TextView tv_score;
            ImageView iv_charge;
            ImageView iv_Battery;
            TextView tv_online;
            RelativeLayout rl_root;
            RelativeLayout rl_content;

        }
        /**
         * Maps a device status to its label string resource, e.g. "off" to net_exception and
         * "bluetoothOff" to ble_off; any other status returns 0, meaning no resource. A switch on
         * a String calls hashCode, so status must not be null.
         */
        public int getDeviceStatus(String status) {

            int text = 0;
            switch (status) {
                case "uninitialized":
                    text = R.string.uninitialized;
                    break;

                case "bluetoothOff":
                    text = R.string.ble_off;
                    break;

                case "off":
                    text = R.string.net_exception;
                    break;
                case "unbind":
                    text = R.string.unbindd_evice;
                    break;
            }
            return text;
        }
    }

    /**
     * 物理系统 Back键 处理
     */
    private boolean isExit=false;
    /**
     * Double-press exit: the first press sets isExit, shows a hint and posts a message with what 0
     * two seconds later; that message matches no case, but the reset at the end of handleMessage
     * clears isExit. A second press inside that window opens the home screen and calls
     * ActManager's finishAllActivity.
     */
    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showMessage(this, getString(R.string.exit_tips));
            handler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // ACTION_MAIN with CATEGORY_HOME opens the launcher; NEW_TASK lets it start in its own
            // task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ActManager.getAppManager().finishAllActivity();
        }
    }

    /**
     * Created on the main thread with that thread's looper, so progress messages sent from the
     * download thread update the views on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXIT:
                    isExit = false;
                    break;

                // Carries a percent in arg1, sent by downApk for each chunk and once more with 100
                // when no content length was given.
                case 151:
                    int progress = msg.arg1;
                    tv_progress.setText(progress + "%");
                    mProgressBar.setProgress(progress);
                    // Progress is exactly 100 only when the bytes written equal the reported
                    // content length, e.g. 4096 of 4096 bytes, or a download without one has
                    // ended, and only then does the install step run.
                    if (progress == 100) {
                        if(mFile!=null){
                            uploadDialog.dismiss();
                            // The file is installed only when hasSameSignature accepts it;
                            // otherwise it is deleted, so a package that fails the check is not
                            // left in storage.
                            if (hasSameSignature(mFile)) {
                                AppUtils.installApp(getApplicationContext(), mFile);
                            } else {
                                mFile.delete();
                            }
                        }

                    }
                    break;

            }
            // Every message, progress ones included, clears isExit, not only EXIT and the delayed
            // back-press message.
            isExit = false;

        }
    };
    /**
     * 校验下载的安装包与当前应用包名及签名一致
     */
    private boolean hasSameSignature(File apk) {
        // The downloaded archive must parse, carry at least one signature and name this app's
        // package. Arrays.equals then compares the installed and archive signature arrays element
        // by element and in order, so a different signer or a different number of signatures
        // rejects the file. A missing installed package also returns false.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Reacts to REFRESH_RELATIVES by redrawing from the local table only, without a network
     * request; any other action allowed by BroadcastConfig.getfilter() is ignored here.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastConfig.REFRESH_RELATIVES)) {
                Log.e(TAG,"Home刷新数据");
                getLocalRelativeDatas();
            }
        }
    };
    /**
     * 显示提示信息弹窗
     */
    public Dialog showSubmitDialog() {
        // Builds the message dialog, assigns it to submitDialog and returns it for the receiver to
        // show. Outside touches do not close it and no key listener is set, so the cancel button
        // and the dialog's default back handling are the ways to close it.
        submitDialog = new Dialog(this, R.style.no_title);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_home_massge, relativeLayout, true);

        view.findViewById(R.id.btn_dialogmessage_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitDialog.isShowing()) {
                    submitDialog.dismiss();
                }
            }
        });
        submitDialog.setCanceledOnTouchOutside(false);
        submitDialog.setContentView(view);
        return submitDialog;
    }

}
