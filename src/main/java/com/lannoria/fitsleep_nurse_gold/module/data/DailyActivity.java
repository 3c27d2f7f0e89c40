/*
 * Shows a care user's daily reports as ViewPager pages, in one of two modes chosen by the
 * "fromHome" extra: a seven-day list with tabs and a date header, or a single chosen day whose
 * date is shown on its own. Each mode first shows any reply cached in SharedPreferences. It then
 * posts a request and, for return code "0", parses the reply and saves it as the new cache. Both
 * parsers refill the shared mList and build a new adapter on it. Back returns to WelcomeActivity
 * when the "isStart" extra was set, and otherwise finishes.
 */
package com.lannoria.fitsleep_nurse_gold.module.data;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseFragmentActivity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.bean.DailyBean;
import com.lannoria.fitsleep_nurse_gold.bean.DailyWeekBean;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.module.WelcomeActivity;
import com.lannoria.fitsleep_nurse_gold.module.me.H5ShowActivity;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;
import com.lannoria.fitsleep_nurse_gold.view.adapter.MyViewPagerAdapter;
import com.lannoria.fitsleep_nurse_gold.view.smarttablayout.SmartTabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 近7日报告
 */
public class DailyActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private final String TAG = "DailyActivity";
    private SmartTabLayout tabs;
    private ViewPager pager;
    private ImageButton backButton;
    private TextView tvDate;
    private TextView tvSelectDate; //选择一个的日期
    private String selectDate;
    private String careUserCode;
    /**
     * Filled by parse7Daily or parse1Daily and cleared at the start of each parse; the adapter is
     * given this same list object.
     */
    private List<DailyWeekBean.MesssageBodyBean.ReportListBean> mList = new ArrayList<>();
    /**
     * Set from the "isStart" extra; when true, both the back button and the system back key open
     * WelcomeActivity instead of only finishing.
     */
    private boolean isStart;
    /**
     * Defaults to true when the extra is missing, so seven-day mode is the default; onCreate also
     * copies it into MyApplication's isHome.
     */
    private boolean fromHome = true;
    private MyViewPagerAdapter adapter;
    private DisplayMetrics dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        careUserCode = getIntent().getStringExtra("careCode");
        fromHome = getIntent().getBooleanExtra("fromHome", true);
        isStart = getIntent().getBooleanExtra("isStart", false);

        MyApplication.getInstance().isHome = fromHome;

        assignViews();
        // Seven-day mode shows the tabs and the page date header and hides the single-date label.
        // The other mode does the reverse and needs the "selectDate" extra for both its label and
        // its request.
        if (fromHome) {
            tvSelectDate.setVisibility(View.INVISIBLE);
            //7日数据展示
            tabs.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
            get7Daily(careUserCode);
        } else {
            //展示选择日期数据
            selectDate = getIntent().getStringExtra("selectDate");
            tvSelectDate.setText(selectDate);
            tvSelectDate.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.INVISIBLE);
            tvDate.setVisibility(View.INVISIBLE);
            get1Daily(careUserCode, selectDate);
        }
    }

    private void assignViews() {
        dm = getResources().getDisplayMetrics();
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (SmartTabLayout) findViewById(R.id.tabs);
        backButton = (ImageButton) findViewById(R.id.backButton);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvSelectDate = (TextView) findViewById(R.id.tv_selectDate);
        backButton.setOnClickListener(this);
        pager.addOnPageChangeListener(this);
        findViewById(R.id.ib_dec).setOnClickListener(this);
    }

    private void setAdapter(List<DailyWeekBean.MesssageBodyBean.ReportListBean> list) {
        // A new adapter replaces the old one on every parse, so a network reply arriving after a
        // cached one rebuilds the pages and resets to page 0 with that page's date in the header.
        adapter = new MyViewPagerAdapter(this.getSupportFragmentManager(), list);
        if (pager != null) {
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
            pager.setCurrentItem(0);
            tvDate.setText(adapter.getDate(0));
        }
    }

    /**
     * Cache first, then network. A cached reply under careUserCode + "seven_daily" is shown at
     * once, and a successful response replaces it on screen and in the cache.
     */
    private void get7Daily(final String careUserCode) {
        //判断sp中是否有缓存
        String stringValue = UtilSharedPreference.getStringValue(this, careUserCode + "seven_daily", "");
        if (!TextUtils.isEmpty(stringValue)) {
            Logger.e(TAG, "daily:加载缓存");
            parse7Daily(stringValue);
        }
        JSONObject JSONparam = new JSONObject();
        try {
            JSONparam.accumulate("careUserCode", careUserCode);
            Logger.e(TAG, "JSON:" + JSONparam);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.DAILY_WEEK.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(DailyActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response:7daily:" + response);
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        parse7Daily(response);
                        UtilSharedPreference.saveString(DailyActivity.this, careUserCode + "seven_daily", response);
                    }
                }
            }, JSONparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects messsageBody to contain a reportList. Null entries and entries whose toString is
     * empty are dropped, so 7 reports with 2 nulls give 5 pages. With no entries left the adapter
     * is not replaced, and earlier pages stay.
     */
    private void parse7Daily(String data) {
        DailyWeekBean dailyWeekBean = new Gson().fromJson(data, DailyWeekBean.class);
        List<DailyWeekBean.MesssageBodyBean.ReportListBean> reportList = dailyWeekBean.getMesssageBody().getReportList();
        mList.clear();
        for (int i = 0; i < reportList.size(); i++) {
            if (reportList.get(i) != null && reportList.get(i).toString().length() > 0) {
                mList.add(reportList.get(i));
            }
        }
        Logger.e(TAG, "reportSIZE:" + reportList.size() + ";mListsize:" + mList.size());
        if (mList.size() > 0) {
            setAdapter(mList);
        }
    }

    /**
     * 获取1日数据
     *
     * @param careUserCode
     */
    private void get1Daily(final String careUserCode, final String date) {
        //判断sp中是否有缓存
        String stringValue = UtilSharedPreference.getStringValue(this, careUserCode + date + "seven_daily", "");
        // The date sits between the care code and the suffix in this key, so each chosen day gets
        // its own cache entry, separate from the seven-day one. Cached data is shown before the
        // request is even built.
        if (!TextUtils.isEmpty(stringValue)) {
            Logger.e(TAG, "daily:加载缓存");
            parse1Daily(stringValue);
        }
        JSONObject JSONparam = new JSONObject();
        try {
            JSONparam.accumulate("careUserCode", careUserCode);
            // The day is sent in the same string form it arrived in through the "selectDate"
            // extra.
            JSONparam.accumulate("day", date);
            Logger.e(TAG, "JSON:" + JSONparam);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.DAILY_DAY.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    ToastUtils.showMessage(DailyActivity.this, getString(R.string.net_bad));
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response:1daily:" + response);
                    ToolsUtils.putTxt(response);
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        parse1Daily(response);
                        UtilSharedPreference.saveString(DailyActivity.this, careUserCode + date + "seven_daily", response);
                    }
                }
            }, JSONparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The one-day reply holds a single report in messsageBody, parsed as the same report type as
     * the seven-day list, so one adapter serves both modes. A null body leaves mList empty and the
     * earlier pages untouched.
     */
    private void parse1Daily(String data) {
        //解析数据
        DailyBean dailyBean = new Gson().fromJson(data, DailyBean.class);
        DailyWeekBean.MesssageBodyBean.ReportListBean messsageBody = dailyBean.getMesssageBody();
        mList.clear();
        if (messsageBody != null) {
            mList.add(messsageBody);
        }
        if (mList.size() > 0) {
            setAdapter(mList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            // Same choice as onBackPressed: with isStart, WelcomeActivity is opened and this
            // screen finished; otherwise this screen only finishes.
            if (isStart) {
                IntentUtils.startActivityAndFinish(this, WelcomeActivity.class);
            } else {
                IntentUtils.finish(this);
            }
        } else if (v.getId() == R.id.ib_dec) {
            Bundle bundle = new Bundle();
            bundle.putString("name", getResources().getString(R.string.daily_dayexplain));
            // The language tag is compared exactly and case-sensitively: "zh-CN" picks DAILY_URL,
            // "zh-hans-cn" picks DAILY_URL_TCH, and any other tag, including "zh-cn", falls
            // through to the English URL.
            String sysLanguage = ToolsUtils.getSysLanguage();
            if (sysLanguage.equals("zh-CN")) {
                bundle.putString("url", HttpBaseUrl.DAILY_URL);
            } else if (sysLanguage.equals("zh-hans-cn")) {
                bundle.putString("url", HttpBaseUrl.DAILY_URL_TCH);
            } else {
                bundle.putString("url", HttpBaseUrl.DAILY_URL_EN);
            }
            IntentUtils.startActivity(this, H5ShowActivity.class, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the system back key does only the same isStart
        // choice as the back button.
        if (isStart) {
            IntentUtils.startActivityAndFinish(this, WelcomeActivity.class);
        } else {
            IntentUtils.finish(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With pager null, setAdapter skips any cache or network result that is parsed after the
        // activity is destroyed.
        pager = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // adapter stays null until the first parse that yields pages. After that, each page change
        // writes that page's date to the header, which is still updated while hidden in single-day
        // mode.
        if (adapter != null) {
            tvDate.setText(adapter.getDate(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setTabsValue() {
    }
}
