/*
 * Shows the alarm log for one cared-for person, ten entries per page, in a list that grows as the
 * user scrolls. initData posts careUserCode, pageSize and pageNo to the ALARM_LOG endpoint.
 * resolveJsonData appends the returned entries to the list the adapter shows, drops entries whose
 * type is "off", and takes the page count and page number from the response. The scroll listener
 * asks for the next page when the last item is visible, and the loading flag keeps a second
 * request from starting. Back navigation goes to WelcomeActivity when the intent says isStart, and
 * otherwise just finishes.
 */
package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.bean.AlarmBean;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.WelcomeActivity;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.adapter.AlarmLogAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmLogActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = AlarmLogActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Sent as "careUserCode" in every request; comes from the "careCode" extra.
     */
    private String careUserCode;
    /**
     * When true, leaving goes through WelcomeActivity's routing instead of back to a previous
     * screen.
     */
    private boolean isStart;
    /**
     * The adapter holds this same list, so it must be changed in place (addAll, remove) for
     * notifyDataSetChanged to show the changes.
     */
    List<AlarmBean.MesssageBodyEntity.ResultEntity> resultEntityList = new ArrayList<>();
    private AlarmLogAdapter adapter;
    /**
     * Page numbers start at 1 and are overwritten by the server's pageNum after each successful
     * response.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first response, so any scroll to the end before then shows the end-of-data
     * message instead of loading.
     */
    private int pages = 0;
    /**
     * Set just before a scroll-triggered request and cleared in onResponse or onFailure, so only
     * one page request is in flight from scrolling.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_log);
        careUserCode = getIntent().getStringExtra("careCode");
        isStart = getIntent().getBooleanExtra("isStart",false);
        Logger.e(TAG,"code:"+careUserCode);
        initWidget();
        // The first page is requested with loading false, so a failure here leaves currentPage at
        // 1.
        initData();
    }

    private void initWidget() {
        findViewById(R.id.backButton).setOnClickListener(this);
        findViewById(R.id.ib_question).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AlarmLogAdapter(resultEntityList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滚动方向向上
                if (dy > 0) {
                    int visibleItemCount = linearLayoutManager.getChildCount();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    if (!loading) {
                        // For example, 10 items with 6 visible starting at position 4 gives 6 + 4
                        // >= 10, so the next page is fetched.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // The page is raised before the check. With pages 3 and currentPage 3
                            // it becomes 4, the end-of-data toast shows, and nothing is sent.
                            currentPage++;
                            if (currentPage > pages) {
                                ToastUtils.showMessage(getApplicationContext(), getString(R.string.end_data));
                                return;
                            }
                            loading = true;
                            initData();
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject();
            // On a fresh object accumulate acts like put, giving one value per key:
            // {"careUserCode":..., "pageSize":10, "pageNo":currentPage}.
            jsonObject.accumulate("careUserCode",careUserCode);
            jsonObject.accumulate("pageSize",10);
            jsonObject.accumulate("pageNo",currentPage);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL+ UserMethod.ALARM_LOG.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ToastUtils.showMessage(AlarmLogActivity.this,getString(R.string.net_bad));
                    // A failed scroll request gives its page back, so the next scroll asks again.
                    if (loading) {
                        loading = false;
                        currentPage--;
                    }
                }

                @Override
                public void onResponse(String response) {
                    Logger.e(TAG,"response:"+response);
                    // Cleared before parsing, so the next page can load even when the return code
                    // is not success.
                    loading = false;
                    resolveJsonData(response);
                }
            },jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void resolveJsonData(String response) {
        String checkCode = ToolsUtils.getReturnCode(response);
        // Any code other than "0" leaves the list, pages and currentPage as they were, with no
        // message.
        boolean success = "0".equals(checkCode);
        if (success) {
            AlarmBean bean = new Gson().fromJson(response, AlarmBean.class);
            // New entries are appended, then the whole list is filtered, so "off" entries from
            // every page end up removed.
            resultEntityList.addAll(bean.getMesssageBody().getResult());
            Iterator<AlarmBean.MesssageBodyEntity.ResultEntity> it = resultEntityList.iterator();
            while (it.hasNext()) {
                AlarmBean.MesssageBodyEntity.ResultEntity entity = it.next();
                String type  = entity.getType();
                if ("off".equals(type)) {
                    it.remove();
                }
            }
            pages = bean.getMesssageBody().getPages();
            // The page number the server actually returned replaces the local counter, keeping the
            // two in step.
            currentPage = bean.getMesssageBody().getPageNum();
            if (adapter == null) {
                adapter = new AlarmLogAdapter(resultEntityList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Same routing as the back button in onClick.
        if(isStart){
            IntentUtils.startActivityAndFinish(AlarmLogActivity.this,WelcomeActivity.class);
        }else{
            IntentUtils.finish(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                if(isStart){
                    IntentUtils.startActivityAndFinish(AlarmLogActivity.this,WelcomeActivity.class);
                }else{
                    IntentUtils.finish(this);
                }
                break;
            // Opens the static page that explains the alarm entries' meaning.
            case R.id.ib_question:
                IntentUtils.startActivity(this, ExceptionDescriptionActivity.class);
                break;
                default:
                break;
        }
    }
}
