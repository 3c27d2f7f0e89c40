/*
 * Shows one user's weekly sleep report: a summary text, average and shortest sleep, and a
 * seven-bar histogram of daily scores. onCreate takes the care user code from the hosting
 * ChartActivity and the date from TimeUtils.getStringDate. onCreateView wires pull-down refresh
 * and loads the week. loadDataWeek draws the cached reply for that week first. It then posts
 * careUserCode and day to the week-report endpoint and, on return code "0", caches and redraws the
 * reply. setWeekDate lets the host pick another day, and tapping a bar that has a score opens
 * DailyActivity for its date.
 */
package com.lannoria.fitsleep_nurse_gold.module.data;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.bean.WeekportBean;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.TimeMethodUtils;
import com.lannoria.fitsleep_nurse_gold.utils.TimeUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;
import com.lannoria.fitsleep_nurse_gold.view.ui.HisData;
import com.lannoria.fitsleep_nurse_gold.view.ui.Histogram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WeekFragment extends Fragment {
    private final String TAG = "WeekFragment";

    private View rootView;
    private TextView mSleepSuggest;
    private LinearLayout layout_normal;
    private LinearLayout chartLayout;
    private Histogram mHistogram;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ScrollView mScrollView;
    private TextView tv_sleep_regular;
    private TextView tv_sleep_score;
    private TextView tv_avg_sleeptime;
    private TextView tv_short_sleeptime;
    private String careUserCode;
    /**
     * Day the week report is requested for. setWeekDate compares it as a whole string, not by
     * week.
     */
    private String weekDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_week, container, false);
        initWidget(rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be hosted by ChartActivity. With any other host it
        // throws ClassCastException here.
        careUserCode = ((ChartActivity) getActivity()).getCareUserCode();
        weekDate = TimeUtils.getStringDate();
    }

    private void initWidget(View rootView) {
        mSleepSuggest = (TextView) rootView.findViewById(R.id.sleep_suggest);
        tv_sleep_regular = (TextView) rootView.findViewById(R.id.tv_sleep_regular);
        tv_sleep_score = (TextView) rootView.findViewById(R.id.tv_sleep_score);
        tv_avg_sleeptime = (TextView) rootView.findViewById(R.id.tv_avg_sleeptime);
        tv_short_sleeptime = (TextView) rootView.findViewById(R.id.tv_short_sleeptime);
        layout_normal = (LinearLayout) rootView.findViewById(R.id.layout_normal);
        chartLayout = (LinearLayout) rootView.findViewById(R.id.chartLayout);
        mHistogram = (Histogram) rootView.findViewById(R.id.mHistogram);
        RelativeLayout labelLayout = (RelativeLayout) rootView.findViewById(R.id.labelLayout);
        mPullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollView);
        mScrollView = mPullToRefreshScrollView.getRefreshableView();
        // fillViewport stretches the scroll content to at least the viewport height inside the
        // pull-to-refresh wrapper.
        mScrollView.setFillViewport(true);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新操作
                loadDataWeek(weekDate, careUserCode, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // The first load passes false, so the spinner is not forced on. The pull-down handler
        // above passes true.
        loadDataWeek(weekDate, careUserCode, false);
    }

    private void setData(WeekportBean.MesssageBodyBean messsageBody) {
        List<HisData> datas = new ArrayList<>();
        // A reply without a message body empties the histogram and returns. The text views keep
        // what they last showed.
        if (messsageBody == null) {
            mHistogram.setHisDatas(datas);
            return;
        }
        mSleepSuggest.setText("" + messsageBody.getSleepSuggest());


        if ("good".equals(messsageBody.getSleepQuality())) {
            tv_sleep_regular.setText(getString(R.string.chat_good));
        } else if ("normal".equals(messsageBody.getSleepQuality())) {
            tv_sleep_regular.setText(getString(R.string.zhengchang));
        } else if ("bad".equals(messsageBody.getSleepQuality())) {
            tv_sleep_regular.setText(getString(R.string.chat_general));
        } else if (TextUtils.isEmpty(messsageBody.getSleepQuality())) {//睡眠状况为空时，清空睡眠建议
            tv_sleep_regular.setText("- -");
            mSleepSuggest.setText("");
        }
        tv_sleep_score.setText("" + messsageBody.getAvgScore()); // 睡眠得分

        int avgSleep=messsageBody.getAvgSleep() ;//平均睡眠时长
        int shortSleep=messsageBody.getShortSleep();//最短睡眠时长

        // Minutes are split into hours and remainder. For example, a shortSleep of 385 gives
        // 385/60 = 6 and 385%60 = 25, shown as 6h25min.
        tv_avg_sleeptime.setText(Html.fromHtml(avgSleep/60 + "<small><small>h</small></small>" + avgSleep%60 + "<small><small>min</small></small>"));
        tv_short_sleeptime.setText(Html.fromHtml(shortSleep/60 + "<small><small>h</small></small>" + shortSleep%60 + "<small><small>min</small></small>"));

        List<WeekportBean.MesssageBodyBean.DayScoresBean> dayScores = messsageBody.getDayScores();//每日得分

        //周报告 柱状图，一周七天
        if (dayScores.size() == 7) {
            for (int i = 0; i < dayScores.size(); i++) {
                // A null entry is skipped, so fewer than seven bars can appear even though the
                // count check passed.
                if (dayScores.get(i) == null) {
                    continue;
                }
                HisData hisData = new HisData();
                String date = dayScores.get(i).getReportDate();
                hisData.setValue(dayScores.get(i).getScore());
                hisData.setData(date);
                // The day of the month comes from the last two characters of reportDate, so an
                // ending of "09" parses to 9.
                hisData.setDay(Integer.parseInt(date.substring(date.length() - 2, date.length())));
                // The weekday label comes from the list position, not from the date. Index 0 is
                // Sun through index 6 Sat, so the list is read as Sunday-first.
                switch (i) {
                    case 0:
                        hisData.setWeek("Sun");
                        break;
                    case 1:
                        hisData.setWeek("Mon");
                        break;
                    case 2:
                        hisData.setWeek("Tue");
                        break;
                    case 3:
                        hisData.setWeek("Wed");
                        break;
                    case 4:
                        hisData.setWeek("Thu");
                        break;
                    case 5:
                        hisData.setWeek("Fri");
                        break;
                    case 6:
                        hisData.setWeek("Sat");
                        break;
                }
                datas.add(hisData);
            }
        }

        mHistogram.setHisDatas(datas);
        mHistogram.setOnHistogramItemClickListener(new Histogram.OnHistogramItemClickListener() {
            @Override
            public void OnHistogramItemClick(HisData hisData) {

                Logger.e(TAG, "dianji:shijian:" + hisData.getData());
                // A bar counts as empty when its value is null or 0, or when it has no date, and
                // then it only shows a toast. Other bars open DailyActivity with careCode,
                // fromHome set to false and selectDate.
                if (hisData.getValue() == null || hisData.getValue() == 0 || hisData.getData() == null) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.no_data));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("careCode", careUserCode);
                    bundle.putBoolean("fromHome", false);
                    bundle.putString("selectDate", hisData.getData());
                    IntentUtils.startActivity(getActivity(), DailyActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 周报告选择日期，与当前日期相同时不刷新
     *
     * @param day
     */
    public void setWeekDate(String day, boolean isRefresh) {
        Logger.e(TAG, "周报告选择日期：" + day);
        // This is exact string equality, so another day of the same week still triggers a reload.
        if (day.equals(weekDate)) {
            return;
        }
        weekDate = day;
        loadDataWeek(weekDate, careUserCode, isRefresh);
    }

    /**
     * @param day
     * @param code
     */
    private void loadDataWeek(final String day, final String code, boolean isRefresh) {

        // The week key is computed once from day and captured by the callback, so the read here
        // and the save in onResponse use the same key. Days that StandardWeekDays maps to one
        // string share a single entry per user.
        String weekday= TimeMethodUtils.StandardWeekDays(day);
        if (getActivity()!=null) {
            String weekData = UtilSharedPreference.getStringValue(getActivity(), code+weekday+"week_daily", "");
            // A cache hit is drawn at once, so the screen is not blank while the request runs. A
            // successful reply overwrites it.
            if (weekData != null && !TextUtils.isEmpty(weekData)) {
                parseWeekDaily(weekData);
            }
        }
        // Forces the spinner on when setWeekDate asks for a refresh. On a pull-down the view is
        // already refreshing, so this is skipped.
        if (isRefresh && !mPullToRefreshScrollView.isRefreshing()) {
            mPullToRefreshScrollView.setRefreshing();
        }

        JSONObject json = new JSONObject();
        try {
            json.accumulate("careUserCode", code);
            json.accumulate("day", day);
            Log.e(TAG, "JSON:" + json);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.WEEK_REPORT.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    // The user may have left the screen before the failure came.
                    if (getActivity() == null) {
                        return;
                    }
                    // On failure, whatever cached week was drawn stays on screen. Only the spinner
                    // is stopped and a toast is shown.
                    ToastUtils.showMessage(getActivity(), getString(R.string.net_bad));
                    mPullToRefreshScrollView.onRefreshComplete();
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response:week:" + response);
                    // The user may have left the screen before the reply came.
                    if (getActivity() == null) {
                        return;
                    }
                    mPullToRefreshScrollView.onRefreshComplete();
                    // Only return code "0" is cached and drawn. Any other code stops the spinner
                    // but keeps the report already shown.
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        UtilSharedPreference.saveString(getActivity(), code + weekday + "week_daily", response);
                        parseWeekDaily(response);
                    }
                }
            }, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseWeekDaily(String weekData) {
        // Week replies parse into the same WeekportBean class that the month screen uses.
        WeekportBean weekReportBean = new Gson().fromJson(weekData, WeekportBean.class);
        WeekportBean.MesssageBodyBean messsageBody = weekReportBean.getMesssageBody();
        setData(messsageBody);
    }
}
