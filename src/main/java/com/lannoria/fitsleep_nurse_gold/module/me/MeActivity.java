/*
 * Implements the user's own profile screen: a collapsing header with name and avatar, a horizontal
 * strip of linked relatives, shortcuts to help, privacy, statement, about and Wi-Fi screens, and a
 * logout button. Relatives and help menus are fetched from the server with JSON POST calls and
 * written over local greenDAO tables, and the relatives strip is always redrawn from the local
 * table, never from the response directly. Each onResume first shows the cached relatives, then
 * refreshes them from the network, reloads the user record and refreshes the help menus.
 * friendList is shared between the reload code and the item click handler, which relies on its two
 * trailing placeholder rows.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.HelpMenuTable;
import com.fitsleep_nurse.greendao.HelpMenuTableDao;
import com.fitsleep_nurse.greendao.RelativeTable;
import com.fitsleep_nurse.greendao.RelativeTableDao;
import com.fitsleep_nurse.greendao.UserTable;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.bean.CaresBean;
import com.lannoria.fitsleep_nurse_gold.bean.MenuBean;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.activity.FirstActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.AddDeviceActivity;
import com.lannoria.fitsleep_nurse_gold.module.device.CaptureActivity;
import com.lannoria.fitsleep_nurse_gold.module.family.RelativeInfoActivity;
import com.lannoria.fitsleep_nurse_gold.module.family.RelativeListActivity;
import com.lannoria.fitsleep_nurse_gold.module.login.PrivacyActivity;
import com.lannoria.fitsleep_nurse_gold.module.login.StatementActivity;
import com.lannoria.fitsleep_nurse_gold.module.wifi.WifiInterActivity;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;
import com.lannoria.fitsleep_nurse_gold.utils.AppBarStateChangeListener;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.AlertView;
import com.lannoria.fitsleep_nurse_gold.view.OnItemClickListener;
import com.lannoria.fitsleep_nurse_gold.view.ui.HorizontalListView;
import com.lannoria.fitsleep_nurse_gold.view.ui.HorizontalListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions when the camera permission is missing.
     */
    final private static int REQUEST_CAMERA = 0;
    private String TAG = "MeActivity";
    private ImageView ivPhoto;
    private TextView tvName;
    private TextView tvRight;
    private ImageView ivBreak;
    private RelativeLayout rlAbout, rlHelp, rlPolicy, rlStatement;
    private RelativeLayout rlPhoto;
    /**
     * Refreshed from UserManager in onCreate and on every initEvent call; setImg reads the avatar
     * URL from it.
     */
    private UserTable userDto = null;
    private TextView tvTitle;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private NestedScrollView mNestedScrollView;
    private ImageView iv_smallicon;
    private TextView tv_smallname;
    private Toolbar toolbar;
    private TextView tv_more;
    /**
     * After each reload it holds the stored relatives followed by two blank RelativeTable
     * placeholders, so its size is always the relative count plus two.
     */
    private List<RelativeTable> friendList=new ArrayList<RelativeTable>();//亲友列表
    HorizontalListView horizontalListView; //亲友列表
    private HorizontalListViewAdapter mAdapter;//亲友列表


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        userDto = UserManager.getInstance(this).getUserDto();
        // The adapter must exist before assignViews, which attaches it to the horizontal list.
        mAdapter = new HorizontalListViewAdapter(this, friendList);
        // assignViews has to run before initEvent, because initEvent writes into tvName,
        // tv_smallname and the avatar views that assignViews looks up.
        assignViews();
        initBar();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached relatives are shown first; getNetRelatives then overwrites the table and redraws
        // the strip again when its response arrives.
        getRelativeDatas();
        getNetRelatives();
        initEvent();
        getMenusData();
    }

    /**
     * Posts a help-menu request and, on return code "0", replaces the whole local help menu table
     * with the server's list; a failed request leaves the old table untouched.
     */
    public void getMenusData(){


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("type", 0);



            // Network failures are ignored here, so the help screen keeps whatever menus were
            // cached before.
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.HELP_MENUS, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:" + response);
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        Gson gson = new Gson();
                        MenuBean menuBean = gson.fromJson(response, MenuBean.class);
                        List<HelpMenuTable> list=menuBean.getMesssageBody();
                        // All rows are deleted before inserting, so the table ends up holding
                        // exactly the menus from this response.
                        getHelpMenuInfoDao().deleteAll();
                        for(int i=0;i<list.size();i++){
                            // Only name, url and type are copied into each new row.
                            HelpMenuTable helpMenuTable=new HelpMenuTable();
                            helpMenuTable.setName(list.get(i).getName());
                            helpMenuTable.setUrl(list.get(i).getUrl());
                            helpMenuTable.setType(list.get(i).getType());
                            getHelpMenuInfoDao().insert(helpMenuTable);



                        }

                    }


                }

            },jsonObject);






        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private HelpMenuTableDao getHelpMenuInfoDao() {
        return MyApplication.getInstance().getDaoSession().getHelpMenuTableDao();
    }

    /**
     * 获取网络亲友列表
     */
    private void getNetRelatives() {
        // The request body carries only the userCode of the current user; the result list is
        // looked up on the server by that code.
        JSONObject jsonObject = new JSONObject();
        UserTable user =  UserManager.getInstance(this).getUserDto();
        try {
            jsonObject.accumulate("userCode", user.getUserCode());
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.GET_RELATIVES.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    // On failure the local table and the strip are left as they were, only a toast
                    // is shown.
                    ToastUtils.showMessage(MeActivity.this, getString(R.string.net_bad));

                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:relalist:" + response);
                    // Any other return code leaves the table and strip unchanged, with no message.
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        Gson gson = new Gson();
                        CaresBean caresBean = gson.fromJson(response, CaresBean.class);
                        List<CaresBean.MesssageBodyBean> cares = caresBean.getMesssageBody();

                        // The table is cleared even when the server returns no relatives, so an
                        // empty or null list removes every cached relative.
                        getRelativeInfoDao().deleteAll();
                        if (cares!=null&&cares.size() > 0) {
                            for (int i = 0; i < cares.size(); i++) {
                                RelativeTable relativeDto = new RelativeTable();
                                // Each row merges three parts of the response: identity and Wi-Fi
                                // details from careUser, network, charge and battery state from
                                // deviceBase, and report code and score from lastReport.
                                relativeDto.setCareUserCode(cares.get(i).getCareUser().getCareUserCode());
                                relativeDto.setUserCode(cares.get(i).getCareUser().getUserCode());
                                relativeDto.setUserImgUrl(cares.get(i).getCareUser().getUserImgUrl());
                                relativeDto.setUserImg(cares.get(i).getCareUser().getUserImg());
                                relativeDto.setCareUserName(cares.get(i).getCareUser().getCareUserName());

                                relativeDto.setMacId(cares.get(i).getCareUser().getMacId());
                                relativeDto.setNetStatus(cares.get(i).getDeviceBase().getNetStatus());
                                relativeDto.setChargeStatus(cares.get(i).getDeviceBase().getCharegeStatus());
                                relativeDto.setBatteryValue(cares.get(i).getDeviceBase().getBatteryValue());
                                relativeDto.setReportCode(cares.get(i).getLastReport().getReportCode());
                                relativeDto.setScore(cares.get(i).getLastReport().getScore());
                                relativeDto.setTypeCodeHub(cares.get(i).getCareUser().getTypeCodeHub());
                                relativeDto.setWifiName(cares.get(i).getCareUser().getWifiName());
                                relativeDto.setWifiStatus(cares.get(i).getDeviceBase().getWifiStatus());
                                getRelativeInfoDao().insert(relativeDto);
                            }
                        }

                        // Redraws the strip from the freshly written table.
                        getRelativeDatas();
                    }
                }
            },jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面数据更新
     */
    private void getRelativeDatas() {
        // Rebuilds friendList from every row of the relatives table and appends two empty
        // placeholders; with 3 stored relatives the list has 5 entries, indexes 3 and 4 being
        // placeholders.
        friendList.clear();
        friendList = new ArrayList<RelativeTable>(getRelativeInfoDao().queryBuilder().build().list());
        // The click handler relies on exactly these two extras: position 0 is treated as the add
        // action and the last position as the manage action.
        friendList.add(new RelativeTable());
        friendList.add(new RelativeTable());
        mAdapter.updateListView(friendList);
    }

    private RelativeTableDao getRelativeInfoDao() {
        return MyApplication.getInstance().getDaoSession().getRelativeTableDao();
    }

    private void initBar() {
        collapsingToolbarLayout = ((CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout));
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        // A title of three spaces keeps the collapsing layout from showing its own title text; the
        // header uses tvTitle and tv_smallname instead.
        collapsingToolbarLayout.setTitle("   ");
        collapsingToolbarLayout.setCollapsedTitleTextColor(0xffffffff);
        collapsingToolbarLayout.setExpandedTitleColor(0xffffffff);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.layout_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Only the fully expanded and fully collapsed states switch views; in between,
                // visibility stays as it was last set.
                if (state == State.EXPANDED) {
                    iv_smallicon.setVisibility(View.GONE);
                    tv_smallname.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    iv_smallicon.setVisibility(View.VISIBLE);
                    tv_smallname.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    private void assignViews() {
        findViewById(R.id.rl_wifi).setOnClickListener(this);
        tv_more= (TextView) findViewById(R.id.tv_mefriend_more);
        ivBreak = (ImageView) findViewById(R.id.iv_break);
        iv_smallicon = (ImageView) findViewById(R.id.iv_smallicon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tv_smallname = (TextView) findViewById(R.id.tv_smallname);
        tvRight = (TextView) findViewById(R.id.tv_right);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvName = (TextView) findViewById(R.id.tv_name);
        rlPhoto = (RelativeLayout) findViewById(R.id.rl_photo);
        rlHelp = (RelativeLayout) findViewById(R.id.rl_help);
        rlPolicy = (RelativeLayout) findViewById(R.id.rl_policy);
        rlStatement = (RelativeLayout) findViewById(R.id.rl_statement);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        //亲友
        horizontalListView  = (HorizontalListView) findViewById(R.id.horizontalListview_friendslist);
        // Returning false lets the list still handle the touch itself, while the parent scroll
        // view is told not to take the gesture away.
        horizontalListView .setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mNestedScrollView.requestDisallowInterceptTouchEvent(true);//这一句话是为了，在触发滑动事件的时候让父控件不再拦截，不交给父控件处理。
                return false;
            }
        });
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Positions are mapped against friendList: with 3 relatives the size is 5, so
                // position 0 adds, position 4 is the manage slot, and positions 1 to 3 open
                // relatives at indexes 0 to 2.
                if (position == 0) {//加号按钮，添加亲友
                    //判断用户是否有设备
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("changeBind", false);
                    // A size of 2 or less means only the two placeholders are present, i.e. no
                    // relatives are stored, so the user is sent to add a device; otherwise a QR
                    // scan is started.
                    if (friendList.size() <= 2) {//跳转到添加设备界面
                        bundle.putBoolean("isSkip", false);
                        IntentUtils.startActivity(MeActivity.this, AddDeviceActivity.class, bundle);
                    } else {
                        mayRequestCamera();
                    }
                } else if (position == friendList.size() - 1) {//管理亲友

                } else {//亲友详情
                    // The offset of one matches position 1 with the first stored relative at index
                    // 0; for position 2 the relative at index 1 is opened.
                    RelativeTable item = friendList.get(position - 1);//必须记住！
                    Log.e(TAG,"name:"+item.getTypeCodeHub());
                    Bundle bundle = new Bundle();
                    bundle.putString("careName", item.getCareUserName());
                    bundle.putString("imgUrl", item.getUserImgUrl());
                    bundle.putString("img", item.getUserImg());
                    bundle.putString("careCode", item.getCareUserCode());
                    bundle.putString("deviceId", item.getMacId());
                    bundle.putString("deviceType", item.getTypeCodeHub());
                    bundle.putString("wifiName", item.getWifiName());
                    bundle.putLong("id",item.getId());
                    // The details screen is started for a result; when it returns, onResume
                    // reloads and refreshes the strip.
                    IntentUtils.startActivityForResult(MeActivity.this, RelativeInfoActivity.class, Constants.REQUEST_EDIT_RELATIVEINFO, bundle);

                }
            }
        });
        horizontalListView.setAdapter(mAdapter);

        // Fixed header setup: title text, the back icon and the right-hand exit text all route
        // their clicks to onClick.
        tvTitle.setText(getString(R.string.text_new_me));
        ivBreak.setVisibility(View.VISIBLE);
        ivBreak.setOnClickListener(this);

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(getString(R.string.exit));
        tvRight.setOnClickListener(this);

        ivPhoto.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlPolicy.setOnClickListener(this);
        rlStatement.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        tv_more.setOnClickListener(this);

    }

    private void initEvent() {
        // Reloads the user record each time, so name and avatar reflect any edit saved by another
        // screen.
        userDto = UserManager.getInstance(this).getUserDto();
        // A null user name leaves whatever text the views already show.
        if (userDto.getUserName() != null) {
            tvName.setText(userDto.getUserName() + "");
            tv_smallname.setText(userDto.getUserName() + "");
        }
        setImg();
    }


    //先判断是否获得相机权限
    private void mayRequestCamera() {
        // On API 23 and higher without the CAMERA permission, it is requested with code 0 and no
        // scan starts from this method. Otherwise the scanner opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断Android版本是否不低于23
            int checkCameraPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
            if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            } else {
                Logger.i(TAG, "request permission");
                scanQRCode();

            }
        } else {
            scanQRCode();
        }
    }

    //跳转到扫码界面
    private void scanQRCode() {
        // The scanner is opened with changeBind false and fromHome true in its extras.
        Bundle bundle = new Bundle();
        bundle.putBoolean("changeBind", false);
        bundle.putBoolean("fromHome", true);
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setImg() {
        Log.e("设置头像", "setImg");
        String photoUrl = userDto.getHeadImgUrl();
        // Only URLs starting with "http" are loaded from the network; an empty or other value
        // falls through to the default avatar.
        if (!TextUtils.isEmpty(photoUrl)&&photoUrl.startsWith("http")) {
            // The image is requested at a 100 dp square, converted to pixels for this device.
            int width = DpToPxUtils.dip2px(this, 100);
            int height = DpToPxUtils.dip2px(this, 100);

            ImageSize imageSize = new ImageSize(width, height);
            ImageLoader.getInstance().loadImage(photoUrl, imageSize, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // 图片加载开始时
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // A failed download shows the default avatar in both the large photo and the
                    // small collapsed-header icon.
                    ivPhoto.setImageResource(R.mipmap.koala_mid);
                    iv_smallicon.setImageResource(R.mipmap.koala_mid);
                    // 图片加载失败时

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // 图片加载完毕时

                    if(bitmap==null){
                        ivPhoto.setImageResource(R.mipmap.koala_mid);
                        iv_smallicon.setImageResource(R.mipmap.koala_mid);
                    }else {
                        Logger.e(TAG, "加载网络头像");
                        // Each view gets its own rounded copy of the downloaded bitmap.
                        ivPhoto.setImageBitmap(DpToPxUtils.toRoundBitmap(bitmap));
                        iv_smallicon.setImageBitmap(DpToPxUtils.toRoundBitmap(bitmap));
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // 图片加载取消时
                }

            });

        } else {
            // Same fallback as a failed download, used when no usable URL is stored.
            ivPhoto.setImageResource(R.mipmap.koala_mid);
            iv_smallicon.setImageResource(R.mipmap.koala_mid);
            Logger.e(TAG, "默认头像");
        }
    }


    @Override
    public void onClick(View view) {
        // Dispatches by the clicked view's id; every listener set in assignViews points here.
        switch (view.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(MeActivity.this);
                break;
            case R.id.rl_about:
                     IntentUtils.startActivity(MeActivity.this, AboutActivity.class);

                break;
            case R.id.rl_help:                
                IntentUtils.startActivity(MeActivity.this, HelpActivity.class);
                break;
            case R.id.rl_policy:
                IntentUtils.startActivity(MeActivity.this, PrivacyActivity.class);

                break;
            case R.id.rl_statement:
                        IntentUtils.startActivity(MeActivity.this,StatementActivity.class);
                break;
            case R.id.iv_photo:
                // Started for a result so onActivityResult can reload the profile when the edit
                // screen reports RESULT_EDIT_MYINFO.
                IntentUtils.startActivityForResult(MeActivity.this, MyInfoActivity.class, Constants.REQUEST_EDIT_MYINFO);
                break;
            case R.id.tv_mefriend_more:
                // Records an analytics event before opening the full relatives list.
                MobclickAgent.onEvent(this,Constants.FRIENDS_NAVIGATION);
                IntentUtils.startActivity(MeActivity.this, RelativeListActivity.class);
                break;
            case R.id.rl_wifi:
                // The Wi-Fi screen is started with an empty bundle.
                Bundle bundle = new Bundle();
                IntentUtils.startActivity(MeActivity.this, WifiInterActivity.class, bundle);
                break;
            case R.id.tv_right:
                // Logout is not performed directly; the user must confirm it in a dialog first.
                DialogShow();
                break;
        }
    }

    private void DialogShow() {
        // The dialog has a cancel button labelled no and a single extra button labelled yes.
        new AlertView(getString(android.R.string.dialog_alert_title), getString(R.string.is_logout), getString(R.string.no), new String[]{getString(R.string.yes)}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position 0 is the index of that single yes button in the button array, so only
                // it triggers logout.
                if (position == 0) {
                    logout();
                }
            }
        }).show();
    }


    private void logout() {
        Logger.e(TAG, "logout");
        JSONObject jsonObject = new JSONObject();
        // The logout request is sent with an empty JSON body.
        OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.LOGOUT.getValue(), new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Logger.e(TAG, "request:" + request);
                ToastUtils.showMessage(MeActivity.this, getString(R.string.net_bad));

            }

            @Override
            public void onResponse(String response) {
                Logger.e(TAG, "response:" + response);
                if ("0".equals(ToolsUtils.getReturnCode(response))) {
                    // Local user rows and the UserManager instance are cleared before any
                    // navigation, so the first screen starts with no stored session.
                    getUserTableDao().deleteAll();
                    UserManager.getInstance(MeActivity.this).setInstanceNull();
                    Logger.e(TAG, "tuichudenglu:" + getUserTableDao().queryBuilder().build().list().size());
                    // All open activities are finished before the first screen is launched,
                    // leaving it as the only screen in the app's stack.
                    ActManager.getAppManager().finishAllActivity();
                    IntentUtils.startActivity(MeActivity.this, FirstActivity.class);
                } else {
                    ToastUtils.showMessage(MeActivity.this, getString(R.string.net_bad));
                }
            }
        }, jsonObject);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen returning RESULT_EDIT_MYINFO reloads the
        // profile; onResume runs after this and reloads it again anyway.
        if (resultCode == Constants.RESULT_EDIT_MYINFO) {//重新加载用户信息
            Log.e("me", "chongxinjiazai");
            initEvent();
        }
    }
}
