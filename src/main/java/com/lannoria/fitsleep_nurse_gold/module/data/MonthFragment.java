/*
 * Shows one user's monthly sleep report: a summary text, average and shortest sleep, and a
 * calendar of daily scores. onCreate reads the care user code from the hosting ChartActivity and
 * takes the date from TimeUtils.getStringDate. onCreateView then builds the views, wires pull-down
 * refresh and calendar taps, and loads that month. loadMonthWeek first draws any cached reply from
 * shared preferences. It then posts careUserCode and day to the month-report endpoint and, on
 * return code "0", caches and redraws the reply. setMonthDate lets the host switch months, and
 * tapping a scored calendar day opens DailyActivity for that date.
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
import com.lannoria.fitsleep_nurse_gold.utils.TimeUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;
import com.lannoria.fitsleep_nurse_gold.view.ui.CalendarCard;
import com.lannoria.fitsleep_nurse_gold.view.ui.CustomDate;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月报告
 * <p>
 * Monthly report screen. The cached reply for the month is shown first, then a network request
 * refreshes it. Tapping a calendar day that has a score opens DailyActivity.
 */
public class MonthFragment extends Fragment {
    private final String TAG = "MonthFragment";
    private View rootView;
    /**
     * Care user whose report is shown. It goes into both the request body and the cache key, and
     * is set once in onCreate.
     */
    private String careUserCode;
    private TextView mSleepSuggest;
    private View mChartLayout;
    private View layoutNormal;
    private TextView tvSleepRegular, tvSleepScore, tvAvgSleeptime, tvShortSleeptime;
    private ScrollView mScrollView;
    private RelativeLayout mCalendarRelativeLayout;
    private CalendarCard mCalendarCard;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    /**
     * Date the report is loaded for. Only its first seven characters (yyyy-MM) matter, both for
     * the cache key and for setMonthDate's same-month check.
     */
    private String monthDate;

    /**
     * onCreate has already run when this is called, so careUserCode and monthDate are set before
     * initWidget starts the first load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_month, container, false);
        initWidget(rootView);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be hosted by ChartActivity. With any other host it
        // throws ClassCastException here.
        careUserCode = ((ChartActivity)getActivity()).getCareUserCode();
        monthDate =TimeUtils.getStringDate();
    }

    private void initWidget(View rootView) {
        mSleepSuggest = (TextView) rootView.findViewById(R.id.sleep_suggest);
        tvSleepRegular = (TextView) rootView.findViewById(R.id.tv_sleep_regular);//睡眠状况
        tvSleepScore = (TextView) rootView.findViewById(R.id.tv_sleep_score);//平均得分
        tvAvgSleeptime = (TextView) rootView.findViewById(R.id.tv_avg_sleeptime);//平均睡眠时长
        tvShortSleeptime = (TextView) rootView.findViewById(R.id.tv_short_sleeptime);//最短睡眠时长
        mCalendarRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.mCalendarRelativeLayout);
        mCalendarCard = (CalendarCard) rootView.findViewById(R.id.calendarCard);
        mChartLayout = rootView.findViewById(R.id.chartLayout);
        layoutNormal = rootView.findViewById(R.id.layout_normal);
        mPullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.scrollView);
        // Content lives in the inner ScrollView of the pull-to-refresh wrapper. fillViewport
        // stretches that content to at least the viewport height.
        mScrollView = mPullToRefreshScrollView.getRefreshableView();
        mScrollView.setFillViewport(true);
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新操作
                loadMonthWeek(monthDate, careUserCode, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // The tap listener is set before the first load, so days drawn from cached scores already
        // respond to taps.
        initCalendarView();
        // The first load passes false, so the spinner is not forced on. The pull-down handler
        // above passes true instead.
        loadMonthWeek(monthDate, careUserCode, false);
    }

    /**
     * @param day         按前7位 yyyy-MM 取月份
     * @param careUserCode
     */
    private void loadMonthWeek(final String day, final String careUserCode, final boolean isRefresh) {
        Logger.e(TAG, "format:" + day.substring(0, 7));
        // The cache key is careUserCode + yyyy-MM + "month_daily", so every day of one month
        // shares a single entry per user. The save in onResponse must build exactly the same key.
        // Cached data is drawn straight away so the screen isn't blank during the request. A
        // successful reply then overwrites it. The activity is gone when the chart's date comes
        // after the user left.
        if (getActivity() != null) {
            String monthData = UtilSharedPreference.getStringValue(getActivity(), careUserCode + day.substring(0, 7) + "month_daily", "");
            if (!TextUtils.isEmpty(monthData) ){
                praseMonth(monthData);
            }
        }

        // Forces the spinner on when a caller asks for a refresh, as setMonthDate can. On a
        // pull-down the view is already refreshing, so this is skipped.
        if (isRefresh && !mPullToRefreshScrollView.isRefreshing()) {
            mPullToRefreshScrollView.setRefreshing();
        }

        JSONObject json = new JSONObject();
        try {
            json.accumulate("careUserCode", careUserCode);
            json.accumulate("day", day);
            Log.e(TAG, "JSON:" + json);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.MONTH_REPORT.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Logger.e(TAG, "request:" + request);
                    // The user may have left the screen before the failure came.
                    if (getActivity() == null) {
                        return;
                    }
                    // On failure, whatever cached report was drawn stays on screen. Only the
                    // spinner is stopped and a toast is shown.
                    ToastUtils.showMessage(getActivity(), getString(R.string.net_bad));
                    mPullToRefreshScrollView.onRefreshComplete();
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response:month:" + response);
                    // The user may have left the screen before the reply came.
                    if (getActivity() == null) {
                        return;
                    }
                    mPullToRefreshScrollView.onRefreshComplete();
                    // Only return code "0" is cached and drawn. Any other code stops the spinner
                    // but keeps the cached report already shown.
                    if ("0".equals(ToolsUtils.getReturnCode(response))){
                        UtilSharedPreference.saveString(getActivity(), careUserCode + day.substring(0, 7) + "month_daily", response);
                        praseMonth(response);
                    }
                }
            }, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void praseMonth(String monthData) {
        // Month replies parse into the same WeekportBean class that the week screen uses, so both
        // screens read the same body fields.
        WeekportBean weekReportBean = new Gson().fromJson(monthData, WeekportBean.class);
        WeekportBean.MesssageBodyBean messsageBody = weekReportBean.getMesssageBody();
        setData(messsageBody);
    }

    private void setData(WeekportBean.MesssageBodyBean messsageBody) {
        mSleepSuggest.setText("" + messsageBody.getSleepSuggest());
        // Quality strings map to labels as good, normal or bad. Any other non-empty value leaves
        // the label and suggestion from the previous draw.
        if ("good".equals(messsageBody.getSleepQuality())) {
            tvSleepRegular.setText(getString(R.string.chat_good));
        } else if ("normal".equals(messsageBody.getSleepQuality())) {
            tvSleepRegular.setText(getString(R.string.zhengchang));
        } else if ("bad".equals(messsageBody.getSleepQuality())) {
            tvSleepRegular.setText(getString(R.string.chat_general));
        } else if (TextUtils.isEmpty(messsageBody.getSleepQuality())) {//睡眠状况为空时，清空睡眠建议
            tvSleepRegular.setText("- -");
            mSleepSuggest.setText("");
        }

        if (TextUtils.isEmpty("" + messsageBody.getAvgScore())) {//睡眠得分
            tvSleepScore.setText("- -");
        } else {

            tvSleepScore.setText("" + messsageBody.getAvgScore()); // 睡眠得分
        }

        if (TextUtils.isEmpty("" + messsageBody.getAvgSleep()) | TextUtils.isEmpty("" + messsageBody.getShortSleep())) {//时长
            tvAvgSleeptime.setText("- -");
            tvShortSleeptime.setText("- -");
        } else {
            int avgSleep=messsageBody.getAvgSleep() ;//平均睡眠时长
            int shortSleep=messsageBody.getShortSleep();//最短睡眠时长

            // Minutes are split into hours and remainder. For example, 450 gives 450/60 = 7 and
            // 450%60 = 30, shown as 7h30min with smaller unit letters.
            tvAvgSleeptime.setText(Html.fromHtml(avgSleep/60 + "<small><small>h</small></small>" + avgSleep%60 + "<small><small>min</small></small>"));
            tvShortSleeptime.setText(Html.fromHtml(shortSleep/60 + "<small><small>h</small></small>" + shortSleep%60 + "<small><small>min</small></small>"));//最短睡眠时长
        }
        List<WeekportBean.MesssageBodyBean.DayScoresBean> dayScores = messsageBody.getDayScores();//每日得分
        //月报告
        if (dayScores.size() > 0) {
            HashMap<String, Integer> scores = new HashMap<>();
            for (int i = 0; i < dayScores.size(); i++) {
                scores.put(dayScores.get(i).getReportDate(), dayScores.get(i).getScore());
            }
            mCalendarCard.setScores(scores);
        }
    }

    private void initCalendarView() {
        mCalendarCard.setCellClickListener(new CalendarCard.OnCellClickListener() {
            @Override
            public void clickDate(String date, Integer score) { // 回调点击的日期
                Logger.e(TAG, "date:" + date + ";score:" + score);
                // Days without a score only show a toast. A scored day opens DailyActivity with
                // careCode set to this user, fromHome set to false and selectDate set to the
                // tapped date.
                if (score == null) {
                    ToastUtils.showMessage(getActivity(), getString(R.string.no_data));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("careCode", careUserCode);
                    bundle.putBoolean("fromHome", false);
                    bundle.putString("selectDate", date);
                    IntentUtils.startActivity(getActivity(), DailyActivity.class, bundle);
                }
            }

            @Override
            public void changeDate(CustomDate date) { //回调切换后的日期
            }

        });
    }

    /**
     * 月报告选择日期，按前7位 yyyy-MM 比较月份
     * @param date
     *
     */
    public void setMonthDate(String date, boolean isRefresh) {
        Logger.e(TAG, "月报告选择日期："+date+"-mon:"+date.substring(5,7)+";this.monthDate:"+this.monthDate);
        if (monthDate != null && date != null) {
            // The same year and month counts as the same report. It returns without a reload even
            // when isRefresh is true or the day differs.
            if (monthDate.substring(0, 7).equals(date.substring(0, 7))) { //同一个月份 不刷新
                return;
            }
            monthDate = date;
            // The year is taken from characters 0-4 and the month from 5-7, so a month part of
            // "05" parses to 5. The calendar moves to day 1 of that month before the new load.
            mCalendarCard.setDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)), 1);//直接传入 需要日历跳转的 年月
            loadMonthWeek(this.monthDate, careUserCode, isRefresh);
        }

    }
}
