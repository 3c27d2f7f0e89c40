/*
 * Shows a help menu whose entries open web pages, filling six text views first from a locally
 * cached greenDAO table and then from a server request. onCreate binds the views, builds a
 * Handler, applies the cached rows, then posts {"type":0} to the help menus endpoint. A reply with
 * return code "0" is parsed with Gson, replaces every cached row, and sends message 1 to the
 * Handler, which applies the new list to the views. Each entry's type picks its view and URL
 * field, and clicking a view opens H5ShowActivity with a fixed title and that URL.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fitsleep_nurse.greendao.HelpMenuTable;
import com.fitsleep_nurse.greendao.HelpMenuTableDao;
import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.bean.MenuBean;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle, tv1, tv2, tv3, tv4, tv5, tv6;
    private RelativeLayout rl_title_root;
    private ImageView ivBreak;
    /**
     * The menu list currently shown; it is replaced as a whole by the database query or the server
     * reply, never appended to.
     */
    private List<HelpMenuTable> messsageBody = new ArrayList<>();
    private Handler mHandler;
    /**
     * Becomes true once a non-empty list has been applied, from cache or server; until then every
     * menu click is ignored.
     */
    private boolean isNet = false;
    /**
     * URLs of the six entries, left null for any type that no applied list has supplied.
     */
    private String url1,url2,url3,url4,url5,url6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Order matters: views must exist before getMenusToJson writes to them, and mHandler must
        // exist before the network callback can send to it.
        assignViews();
        initHandler();
        getMenusToJson();
        getMenusData();
    }

    private HelpMenuTableDao getHelpMenuInfoDao() {
        return MyApplication.getInstance().getDaoSession().getHelpMenuTableDao();
    }

    private void getMenusToJson() {
        messsageBody.clear();
        // Loads every cached row; on first use the table may be empty, so nothing is shown until
        // the server replies.
        messsageBody = getHelpMenuInfoDao().queryBuilder().build().list();

        updataUI();
    }

    public void initHandler() {
        // A Handler built with no looper argument binds to the creating thread's looper, here the
        // main thread, so updataUI runs there when the network callback sends message 1.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    updataUI();
                }
            }
        };
    }

    private void updataUI() {
        // An empty list leaves the views, URLs and isNet as they were.
        if (messsageBody.size() > 0) {
            isNet = true;
            // Tracks which of tv3, tv4 and tv5 the next type 13 entry fills; it restarts at 3 on
            // every call.
            int flag = 3;
            for (int i = 0; i < messsageBody.size(); i++) {
                // Types 11, 12 and 14 each map to one view; any other type is skipped.
                switch ((int) messsageBody.get(i).getType()) {
                    case 11:
                        tv1.setText(messsageBody.get(i).getName());
                        url1 = messsageBody.get(i).getUrl();
                        break;
                    case 12:
                        tv2.setText(messsageBody.get(i).getName());
                        url2 = messsageBody.get(i).getUrl();
                        break;
                    case 13:
                        // type 13 entries fill tv3, tv4 and tv5 in turn
                        if(flag == 3){
                            tv3.setText(messsageBody.get(i).getName());
                            url3 = messsageBody.get(i).getUrl();
                            flag = 4;
                        }else if(flag == 4){
                            tv4.setText(messsageBody.get(i).getName());
                            url4 = messsageBody.get(i).getUrl();
                            flag = 5;
                        }else if(flag == 5){
                            tv5.setText(messsageBody.get(i).getName());
                            url5 = messsageBody.get(i).getUrl();
                            // Wrapping back to 3 means a fourth type 13 entry overwrites tv3 and
                            // url3: entries A, B, C, D end as D, B, C.
                            flag = 3;
                        }
                        break;
                    case 14:
                        tv6.setText(messsageBody.get(i).getName());
                        url6 = messsageBody.get(i).getUrl();
                        break;
                }
            }

        }
    }

    public void getMenusData() {
        JSONObject jsonParam;
        try {
            jsonParam = new JSONObject();
            // Request body is {"type":0}.
            jsonParam.accumulate("type", 0);
            OkHttpClientManager.postJsonAndHeader(
                    HttpBaseUrl.HELP_MENUS,
                    new OkHttpClientManager.StringCallback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            // On failure only a toast appears; whatever the cache already put on
                            // screen stays.
                            ToastUtils.showMessage(HelpActivity.this, getString(R.string.net_bad));
                        }

                        @Override
                        public void onResponse(String response) {
                            Logger.e(getPackageName(), "response:" + response);
                            // Any return code other than "0" is dropped without a message.
                            String returnCode = ToolsUtils.getReturnCode(response);
                            if ("0".equals(returnCode)) {
                                Gson gson = new Gson();
                                MenuBean menuBean = gson.fromJson(response, MenuBean.class);
                                messsageBody = menuBean.getMesssageBody();
                                //数据库保存
                                getHelpMenuInfoDao().deleteAll();
                                for (int i = 0; i < messsageBody.size(); i++) {
                                    // Each row is rebuilt from just name, url and type before
                                    // insertion.
                                    HelpMenuTable helpMenuTable = new HelpMenuTable();
                                    helpMenuTable.setName(messsageBody.get(i).getName());
                                    helpMenuTable.setUrl(messsageBody.get(i).getUrl());
                                    helpMenuTable.setType(messsageBody.get(i).getType());
                                    getHelpMenuInfoDao().insert(helpMenuTable);
                                }
                                // The what value 1 must match the check in initHandler's
                                // handleMessage.
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }, jsonParam);
        } catch (JSONException e) {
            // If building the JSON body fails, no request is sent and only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    private void assignViews() {
        rl_title_root = (RelativeLayout) this.findViewById(R.id.rl_title_root);
        ivBreak = (ImageView) this.findViewById(R.id.iv_break);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);

        tvTitle.setText(this.getResources().getString(R.string.help));
        ivBreak.setOnClickListener(this);

        // tv3, tv4 and tv5 take the type 13 entries in the order they arrive.
        tv3 = (TextView) this.findViewById(R.id.rl_how_bind);
        tv3.setOnClickListener(this);

        tv4 = (TextView) this.findViewById(R.id.rl_how_change);
        tv4.setOnClickListener(this);

        tv5 = (TextView) this.findViewById(R.id.rl_how_look);
        tv5.setOnClickListener(this);

        tv1 = (TextView) this.findViewById(R.id.tv_first_process);
        tv1.setOnClickListener(this);

        tv2 = (TextView) this.findViewById(R.id.tv_use_status);
        tv2.setOnClickListener(this);

        tv6 = (TextView) this.findViewById(R.id.tv_faq);
        tv6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.tv_first_process:
                //首次使用流程
                if (isNet && url1 != null && !url1.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", getResources().getString(R.string.first_process));
                    bundle.putString("url", url1);
                    IntentUtils.startActivity(this, H5ShowActivity.class, bundle);
                }
                break;
            case R.id.tv_use_status:
                //使用状态
                if (isNet && url2 != null && !url2.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", getResources().getString(R.string.use_status));
                    bundle.putString("url", url2);
                    IntentUtils.startActivity(this, H5ShowActivity.class, bundle);
                }
                break;
            case R.id.rl_how_bind:
                //如何绑定健康手环
                if (isNet && url3 != null && !url3.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", getResources().getString(R.string.howbinddevice));
                    bundle.putString("url", url3);
                    IntentUtils.startActivity(this, H5ShowActivity.class, bundle);
                }
                break;
            case R.id.rl_how_change:
                //如何更换绑定/解绑健康手环
                if (isNet && url4 != null && !url4.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", getResources().getString(R.string.howtochangebind));
                    bundle.putString("url", url4);
                    IntentUtils.startActivity(this, H5ShowActivity.class, bundle);
                }
                break;
            case R.id.rl_how_look:
                //如何查看每天的健康数据
                if (isNet && url5 != null && !url5.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", getResources().getString(R.string.howlookdaily));
                    bundle.putString("url", url5);
                    IntentUtils.startActivity(this, H5ShowActivity.class, bundle);
                }
                break;
            case R.id.tv_faq:
                //常见问题
                if (isNet && url6 != null && !url6.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", getResources().getString(R.string.faq));
                    bundle.putString("url", url6);
                    IntentUtils.startActivity(this, H5ShowActivity.class, bundle);
                }
                break;
        }
    }
}
