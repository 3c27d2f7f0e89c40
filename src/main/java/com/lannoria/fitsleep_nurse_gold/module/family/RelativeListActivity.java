/*
 * Shows the relatives linked to the current user in a pull-to-refresh list with a swipe-to-delete
 * menu. Rows on screen come from the local RelativeTable store; getNetRelatives fetches the server
 * list, replaces the stored rows, and then reloads the store into friendList and the adapter. A
 * pull from the top, a successful deletion, an edit result and an UNBIND_DEVICE broadcast all lead
 * to that same fetch. Tapping a row passes the relative's details to RelativeInfoActivity, and
 * each successful fetch broadcasts REFRESH_RELATIVES.
 */
package com.lannoria.fitsleep_nurse_gold.module.family;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.csym.ui.widget.SwipeMenu;
import com.csym.ui.widget.SwipeMenuCreator;
import com.csym.ui.widget.SwipeMenuItem;
import com.csym.ui.widget.SwipeMenuListView;
import com.fitsleep_nurse.greendao.RelativeTable;
import com.fitsleep_nurse.greendao.RelativeTableDao;
import com.fitsleep_nurse.greendao.UserTable;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.bean.CaresBean;
import com.lannoria.fitsleep_nurse_gold.config.BroadcastConfig;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.utils.BitmapUtils;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.AlertView;
import com.lannoria.fitsleep_nurse_gold.view.OnItemClickListener;
import com.lannoria.fitsleep_nurse_gold.view.PullToRefreshSwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲友列表
 *
 */
public class RelativeListActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "RelativeListActivity";
    private ImageView ivBreak;
    private TextView tvTitle, tvEmpty;
    private LinearLayout rlRoot;
    private View viewLine;

    private SwipeMenuListView mSwipeMenuListView;
    private PullToRefreshSwipeMenuListView mListView;

    private FriendsAdapter mAdapter;
    /**
     * Shared by the adapter, the click listeners and the delete path. getRelativeDatas replaces
     * this reference and hands the new list to the adapter, so the adapter and the listeners read
     * the same list.
     */
    private List<RelativeTable> friendList = new ArrayList<>();
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolsUtils.setWindowDisplay(this);
        setContentView(R.layout.activity_relative_list);
        context = this;
        // assignViews must run before getRelativeDatas, which needs the adapter it creates. The
        // first screen therefore comes from stored rows, and no server fetch happens until a
        // refresh, edit result or broadcast triggers one.
        assignViews();
        getRelativeDatas();
        // The receiver stays registered for the life of the activity and is unregistered in
        // onDestroy.
        registerReceiver(receiver, BroadcastConfig.getfilter());
    }

    private void assignViews() {
        ivBreak = (ImageView) findViewById(R.id.iv_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        viewLine = findViewById(R.id.view_line);
        rlRoot = (LinearLayout) findViewById(R.id.rl_root);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        tvTitle.setText(getString(R.string.relative));
        ivBreak.setOnClickListener(this);
        // Called with the still-empty list, so the empty background and message show until stored
        // rows are loaded. It needs rlRoot, tvEmpty and viewLine, which are found just above.
        setBackground(friendList);

        mListView = (PullToRefreshSwipeMenuListView) findViewById(R.id.mPullSwipeMenuListView);
        mSwipeMenuListView = mListView.getRefreshableView();
        // Only pulling from the top is enabled; loadData also ignores the pull-up callback, since
        // it acts only when isRefresh is true.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new FriendsAdapter(this, friendList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                loadData(false);
            }
        });

        mListView.getRefreshableView().setOnItemClickListener(new ListOnItemClickListener());
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x49, 0x49)));
                // The width is 90 dp converted to pixels, for example 180 px on a screen with
                // density 2.0.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        mSwipeMenuListView.setMenuCreator(creator);
        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu holds only the delete item, at index 0, which opens the confirmation
                // dialog for the swiped row's position.
                if (index == 0) {
                    DialogShow(position);
                }
                return false;
            }
        });

        mSwipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                if (position == 0)
                    mAdapter.isEnabled(position);
                // While a row is being swiped, the list's parents are asked not to intercept
                // touches, so they do not take over the horizontal gesture; onSwipeEnd releases
                // this.
                mSwipeMenuListView.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onSwipeEnd(int position) {
                mSwipeMenuListView.requestDisallowInterceptTouchEvent(false);
            }
        });
    }

    private void getRelativeDatas() {
        // The old list is emptied and the field then points at a fresh query result holding every
        // stored row. updateListView gives that same list to the adapter, and setBackground
        // switches between the empty and filled layouts by its size.
        friendList.clear();
        friendList = getRelativeInfoDao().queryBuilder().build().list();
        setBackground(friendList);
        mAdapter.updateListView(friendList);
    }

    private void setBackground(List<RelativeTable> friendList) {
        // An empty list shows the empty-state background and message. The divider is made
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        if (friendList.size() == 0) {
            rlRoot.setBackgroundResource(R.mipmap.home_bg_emputy);
            tvEmpty.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.INVISIBLE);
        } else {
            rlRoot.setBackgroundDrawable(null);
            tvEmpty.setVisibility(View.INVISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * index is a position in friendList. Only dialog item position 0 deletes, so cancelling leaves
     * the relative in place.
     */
    private void DialogShow(final int index) {
        final AlertView mAlertViewExt = new AlertView(getString(android.R.string.dialog_alert_title), getString(R.string.delete_relative), getString(R.string.cancle), new String[]{getString(R.string.sure)}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    deleteRelative(index);
                }
            }
        });
        mAlertViewExt.show();
    }

    /**
     * 删除亲友
     **/
    private void deleteRelative(final int index) {//删除亲友
        // Sends the user's code and the careUserCode read from friendList at index. Success
        // (return code "0") refetches the whole list from the server rather than removing the row
        // locally, then broadcasts REFRESH_RELATIVES; other codes change nothing and show nothing.
        String url = HttpBaseUrl.BASE_URL + UserMethod.DELETE_RELATIVE.getValue();
        JSONObject json = new JSONObject();
        UserTable table = UserManager.getInstance(this).getUserDto();
        try {
            json.accumulate("userCode", table.getUserCode());
            json.accumulate("careUserCode", friendList.get(index).getCareUserCode());
            OkHttpClientManager.postJsonAndHeader(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(RelativeListActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:delete:" + response);
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {//删除成功
                        getNetRelatives();
                        //发广播，
                        broadcastSend(BroadcastConfig.REFRESH_RELATIVES);
                    }

                }
            }, json);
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
            default:
                break;
        }
    }

    /**
     * Only a refresh does any work: it shows the refreshing indicator and refetches. A call with
     * isRefresh false does nothing.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            mListView.setRefreshing();
            getNetRelatives();
        }
    }

    /**
     * 关注我的亲友
     **/
    private void getNetRelatives() {
        // Posts the user's code and, on return code "0", rebuilds the local store from the
        // response. onRefreshComplete runs after any response and after a network failure, so the
        // pull indicator stops whether or not the data changed.
        String url = HttpBaseUrl.BASE_URL + UserMethod.GET_RELATIVES.getValue();
        JSONObject json = new JSONObject();
        UserTable table = UserManager.getInstance(this).getUserDto();
        try {
            json.accumulate("userCode", table.getUserCode());
            OkHttpClientManager.postJsonAndHeader(url, new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(RelativeListActivity.this, getString(R.string.net_bad));
                    mListView.onRefreshComplete();
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG, "response:relalist:" + response);
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {//获取亲友列表成功
                        CaresBean bean = new Gson().fromJson(response, CaresBean.class);
                        List<CaresBean.MesssageBodyBean> carelist = bean.getMesssageBody();
                        // All stored rows are deleted before inserting, so a successful reply with
                        // an empty or null body leaves the store empty and the list shows its
                        // empty state.
                        getRelativeInfoDao().deleteAll();
                        if (carelist != null && carelist.size() > 0) {
                            for (int i = 0; i < carelist.size(); i++) {
                                RelativeTable table = new RelativeTable();
                                // Each RelativeTable row merges three parts of one entry:
                                // identity, image and Wi-Fi fields from getCareUser, device status
                                // from getDeviceBase, and the latest report code and score from
                                // getLastReport.
                                table.setCareUserCode(carelist.get(i).getCareUser().getCareUserCode());
                                table.setUserCode(carelist.get(i).getCareUser().getUserCode());
                                table.setUserImgUrl(carelist.get(i).getCareUser().getUserImgUrl());
                                table.setUserImg(carelist.get(i).getCareUser().getUserImg());
                                table.setCareUserName(carelist.get(i).getCareUser().getCareUserName());
                                table.setMacId(carelist.get(i).getCareUser().getMacId());
                                table.setNetStatus(carelist.get(i).getDeviceBase().getNetStatus());
                                table.setChargeStatus(carelist.get(i).getDeviceBase().getCharegeStatus());
                                table.setBatteryValue(carelist.get(i).getDeviceBase().getBatteryValue());
                                table.setReportCode(carelist.get(i).getLastReport().getReportCode());
                                table.setScore(carelist.get(i).getLastReport().getScore());
                                table.setTypeCodeHub(carelist.get(i).getCareUser().getTypeCodeHub());
                                table.setWifiName(carelist.get(i).getCareUser().getWifiName());
                                table.setWifiStatus(carelist.get(i).getDeviceBase().getWifiStatus());
                                //插入表
                                getRelativeInfoDao().insert(table);
                            }
                        }
                        // The list is shown from the store, not from carelist directly, so the
                        // screen reflects what was inserted. If the REFRESH_RELATIVES broadcast
                        // reaches this activity's receiver, that receiver ignores any action other
                        // than UNBIND_DEVICE, so no refetch loop starts.
                        getRelativeDatas();
                        broadcastSend(BroadcastConfig.REFRESH_RELATIVES);//刷新亲友列表
                    }
                    mListView.onRefreshComplete();
                }
            }, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View mView, int position, long id) {
            // One is subtracted from the clicked position before indexing friendList, so list
            // position 1 maps to the first relative.
            RelativeTable care = friendList.get(position - 1);
            Log.e(TAG, "name:" + care.getCareUserName());

            Bundle bundle = new Bundle();
            bundle.putString("careName", care.getCareUserName());
            bundle.putString("imgUrl", care.getUserImgUrl());
            bundle.putString("img", care.getUserImg());
            bundle.putString("careCode", care.getCareUserCode());
            bundle.putString("deviceId", care.getMacId());
            bundle.putString("deviceType", care.getTypeCodeHub());
            bundle.putString("wifiName", care.getWifiName());
            bundle.putLong("id", care.getId());
            // A RESULT_EDIT_RELATIVEINFO from any started activity triggers a reload in
            // onActivityResult.
            IntentUtils.startActivityForResult(RelativeListActivity.this, RelativeInfoActivity.class, Constants.REQUEST_EDIT_RELATIVEINFO, bundle);
        }
    }

    /**
     * Binds friendList rows to item_relative_layout views. It keeps the list reference it is
     * given, so after friendList is reassigned the new list must be passed in through
     * updateListView. Item ids are simply the positions.
     */
    class FriendsAdapter extends BaseAdapter {
        private Context mContext;
        private List<RelativeTable> mList;

        public FriendsAdapter(Context mContext, List<RelativeTable> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        public void updateListView(List<RelativeTable> mList) {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder Holder;
            // Recycled views carry their ViewHolder as a tag, so the child lookups happen only
            // when a row view is first inflated.
            if (convertView != null) {
                Holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.item_relative_layout, null);
                Holder = new ViewHolder();
                Holder.ivRelaImage = (ImageView) convertView.findViewById(R.id.iv_rela_image);
                Holder.tvRelaName = (TextView) convertView.findViewById(R.id.tv_rela_name);
                convertView.setTag(Holder);
            }
            final RelativeTable dto = mList.get(position);
            // The image view is tagged with its row's URL, so a download that ends after the row
            // was recycled for another relative leaves the image alone.
            Holder.ivRelaImage.setTag(dto.getUserImgUrl());
            // Each row's image is chosen in order: a stored bitmap for userImg, shown rounded;
            // otherwise an asynchronous download if userImgUrl begins with "http"; otherwise the
            // default koala_small image. For example, a row with no stored bitmap and an empty URL
            // goes straight to the default.
            Bitmap bitmap = BitmapUtils.getLocalBitmap(dto.getUserImg());
            if (bitmap != null) {
                Holder.ivRelaImage.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
            } else if (!TextUtils.isEmpty(dto.getUserImgUrl()) && dto.getUserImgUrl().startsWith("http")) {
                ImageLoader.getInstance().loadImage(dto.getUserImgUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (imageUri.equals(Holder.ivRelaImage.getTag())) {
                            Holder.ivRelaImage.setImageResource(R.mipmap.koala_small);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            if (imageUri.equals(Holder.ivRelaImage.getTag())) {
                                Holder.ivRelaImage.setImageResource(R.mipmap.koala_small);
                            }
                        } else {
                            if (imageUri.equals(Holder.ivRelaImage.getTag())) {
                                Holder.ivRelaImage.setImageBitmap(DpToPxUtils.toRoundBitmap(loadedImage));
                            }
                            // The downloaded bitmap is saved under a key derived from userImg,
                            // even when the row has since been reused for another relative.
                            BitmapUtils.saveMyBitmap(BitmapUtils.getImgKey(dto.getUserImg()), loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                Holder.ivRelaImage.setImageResource(R.mipmap.koala_small);
            }
            Holder.tvRelaName.setText(dto.getCareUserName());
            return convertView;
        }

        class ViewHolder {
            ImageView ivRelaImage;
            TextView tvRelaName;
        }
    }

    /**
     * The DAO comes from the application-wide DAO session, so every call reads and writes the same
     * application-wide store.
     */
    private RelativeTableDao getRelativeInfoDao() {
        return MyApplication.getInstance().getDaoSession().getRelativeTableDao();
    }

    /**
     * Multiplies by the display density and then truncates with the cast, so 90 dp at density 1.5
     * gives 135 px and 10 dp at 1.33 gives 13 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_EDIT_RELATIVEINFO reloads; the request code is not checked.
        if (resultCode == Constants.RESULT_EDIT_RELATIVEINFO) {
            getNetRelatives();
        }
    }

    /**
     * Reacts only to UNBIND_DEVICE, which DeviceManageActivity sends after a successful unbind, by
     * refetching the list. Every other action delivered through the filter is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BroadcastConfig.UNBIND_DEVICE)) {// 刷新设备
                Logger.e(TAG, "列表刷新设备");
                getNetRelatives();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(receiver);
    }

    /**
     * Sends a broadcast with only an action and no extras.
     */
    private void broadcastSend(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        // 发送一个无序广播
        sendBroadcast(intent);
    }
}
