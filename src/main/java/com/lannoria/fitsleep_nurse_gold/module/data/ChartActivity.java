/*
 * Shows a care user's activity charts as a week page and a month page in a ViewPager, with a radio
 * group and the pager kept in step in both directions. onCreate stores the intent's care code in a
 * static field, builds the views and pager, then fetches a report date from the server. The reply,
 * or today's date when the request fails or returns an empty body, fills mYear, mMonth and mDay,
 * sets the title and is passed to both fragments. Tapping the title opens a date picker that
 * starts from those same fields and, on OK, rewrites them and pushes the chosen day to both
 * fragments again.
 */
package com.lannoria.fitsleep_nurse_gold.module.data;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseFragmentActivity;
import com.lannoria.fitsleep_nurse_gold.http.OkHttpClientManager;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;
import com.lannoria.fitsleep_nurse_gold.http.url.UserMethod;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.ToastUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:切换活动曲线页面
 */
public class ChartActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "ChartActivity.java";
    private RadioButton rbWeek, rbMonth;
    private ImageButton backButton;
    private ViewPager mPager;
    private ArrayList<Fragment> fragmentList;
    private WeekFragment mWeekFragment;
    private MonthFragment mMonthFragment;
    private TextView tv_data;
    private RadioGroup mGroup;
    // datepicker
    private int mYear;
    /**
     * Zero-based like Calendar.MONTH (0 is January); setTitle adds 1 for display, and
     * initSelectDate subtracts 1 from the server's month.
     */
    private int mMonth;
    private int mDay;
    /**
     * Gives mDate the same yyyy-MM-dd shape that initSelectDate splits on dashes when the server
     * sends a date, so the fragments always receive one format.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String mDate;
    /**
     * Static, so it holds the code of the most recently created ChartActivity; each onCreate
     * overwrites it from the "careCode" extra, and getCareUserCode returns this same value.
     */
    public static String careUserCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        careUserCode = getIntent().getStringExtra("careCode");
        assignViews();
        initViewPager();
        // The request's callbacks write to tv_data and both fragments, which the pager creates on
        // its first layout; the request is sent after it, so the fragments hold careUserCode and
        // their views by the time the reply comes.
        mPager.post(new Runnable() {
            @Override
            public void run() {
                getDataDate();
            }
        });
    }

    /**
     * Posts the care user code and uses the reply to choose the date that seeds the title and both
     * charts. A network failure shows a toast and falls back to today. A reply with return code
     * "0" uses its messsageBody string as the date, or today if that string is empty. Any other
     * return code, or a reply without messsageBody (the JSONException is only printed), leaves the
     * title and fragments as they were.
     */
    private void getDataDate() {
        JSONObject param = new JSONObject();
        try {
            Log.e(TAG,"    " + careUserCode);
            param.accumulate("careUserCode", careUserCode);
            OkHttpClientManager.postJsonAndHeader(HttpBaseUrl.BASE_URL + UserMethod.GETDATA_REPORT.getValue(), new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e(TAG, "request:" + request);
                    ToastUtils.showMessage(getApplicationContext(), getString(R.string.net_bad));
                    //判断曲线是否有数据，影响截取字符串
                    initSelectDate(true, "");
                }

                @Override
                public void onResponse(String response) {
                    Log.e(TAG, "response:getDataDate:" + response);
                    if ("0".equals(ToolsUtils.getReturnCode(response))) {
                        try {
                            JSONObject returnData = new JSONObject(response);
                            if (returnData.getString("messsageBody") != null && !"".equals(returnData.getString("messsageBody"))) {
                                String data = returnData.getString("messsageBody");
                                initSelectDate(false, data);
                            } else {
                                initSelectDate(true, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void assignViews() {
        backButton = (ImageButton) findViewById(R.id.backButton);
        tv_data = (TextView) findViewById(R.id.tv_data);
        mPager = (ViewPager) findViewById(R.id.viewPager);
        mGroup = (RadioGroup) findViewById(R.id.radiogroup); // 底部安排组
        rbWeek = (RadioButton) findViewById(R.id.rb_week);
        rbMonth = (RadioButton) findViewById(R.id.rb_month);
        backButton.setOnClickListener(this);
        //datepiker点击
        tv_data.setOnClickListener(this);
        //切换底部监听
        mGroup.setOnCheckedChangeListener(new myCheckChangeListener());
    }

    private void initViewPager() {
        mWeekFragment = new WeekFragment();
        mMonthFragment = new MonthFragment();
        fragmentList = new ArrayList<>();
        fragmentList.add(mWeekFragment);
        fragmentList.add(mMonthFragment);
        // Both fragments are created once and kept in this list, so the adapter hands out these
        // same instances and the mWeekFragment and mMonthFragment fields address exactly what the
        // pager shows.
        myFragmentPagerAdapter myFragment = new myFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(myFragment);
        mPager.setCurrentItem(0);
        // Index 0 is the week page and index 1 the month page; both listeners below depend on this
        // order.
        mGroup.check(R.id.rb_week);//设置第一个被选中
        mPager.setOnPageChangeListener(new myOnPageChangeListener());
    }

    public String getCareUserCode() {
        return careUserCode;
    }

    /**
     * 选择日期监听
     */
    private void initSelectDate(boolean isToday, String date) {
        // With isToday the fields come from the current clock, and both fragments get that day
        // with flag false. Otherwise date must be a dash-separated year-month-day string; anything
        // with fewer than three numeric parts throws from the index or parseInt. In that branch
        // the month fragment gets flag true, the week fragment false, and mDate is not updated.
        if (isToday) {
            Calendar mCalendar = Calendar.getInstance();
            mYear = mCalendar.get(Calendar.YEAR); // 获取当前年份
            mMonth = mCalendar.get(Calendar.MONTH);// 获取当前月份
            mDay = mCalendar.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码     
            setTitle(mYear, mMonth);
            mDate = dateFormat.format(mCalendar.getTime());
            mWeekFragment.setWeekDate(mDate, false);
            mMonthFragment.setMonthDate(mDate, false);
        } else {
            String[] split = date.split("-");
            mYear = Integer.parseInt(split[0]);
            // Server months run 1-12 and Calendar months 0-11, so "07" becomes 6 here and setTitle
            // shows 7 again.
            mMonth = Integer.parseInt(split[1])-1;
            mDay = Integer.parseInt(split[2]);
            setTitle(mYear, mMonth);
            mWeekFragment.setWeekDate(date, false);
            mMonthFragment.setMonthDate(date, true);
        }
    }

    /**
     * Fragment的切换
     */
    public class myFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the pre-built fragments; getItem returns them by index instead of creating new
         * ones, and getCount is the list size, two here.
         */
        ArrayList<Fragment> list;

        public myFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backButton) {
            IntentUtils.finish(this);
        } else if (v.getId() == R.id.tv_data) {
            selectDate();
        }
    }

    /**
     * 选择一定的日期或者一定范围的日期监听
     */
    public void selectDate() {
        // The dialog has no date-set listener, so the OK handler reads the picked day straight
        // from its DatePicker. It opens at mYear/mMonth/mDay, that is, the last server, today or
        // picked date.
        final DatePickerDialog mDialog = new DatePickerDialog(
                this, null, mYear, mMonth, mDay);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getText(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialogInterface, int i) {
                        DatePicker datePicker = mDialog.getDatePicker();
                        mYear = datePicker.getYear();
                        mMonth = datePicker.getMonth();
                        mDay = datePicker.getDayOfMonth();
                        setTitle(mYear, mMonth);
                        // A fresh Calendar keeps the current time of day, but only year, month and
                        // day are set and the yyyy-MM-dd format drops the time, so mDate holds
                        // just the picked day.
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(Calendar.YEAR, mYear);
                        mCalendar.set(Calendar.MONTH, mMonth);
                        mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                        mDate = dateFormat.format(mCalendar.getTime());
                        Logger.e(TAG, "date: " + mDate + " year=" + mYear + ",month=" + (mMonth + 1) + ", day=" + mDay);
                        // A picked day reaches the month fragment with flag true, as a server date
                        // does, unlike the startup fallback to today.
                        mWeekFragment.setWeekDate(mDate, false);
                        mMonthFragment.setMonthDate(mDate, true);
                    }
                });
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getText(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    // Cancel does nothing, so the fields, title and charts keep their previous
                    // date.
                    public void onClick(
                            DialogInterface dialogInterface, int i) {
                    }
                });
        mDialog.show();
    }

    /**
     * 设置标题内容
     *
     * @param year
     * @param month
     */
    private void setTitle(int year, int month) {
        // month is zero-based, so 0 displays as 1; the year and month labels come from string
        // resources.
        tv_data.setText(year + getResources().getString(R.string.chartact_year) + (month + 1) + getResources().getString(R.string.chartact_month));
    }

    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int location) {
            // A swipe checks the matching radio button; the check listener then asks the pager for
            // the page it is already on.
            switch (location) {
                case 0:
                    mGroup.check(R.id.rb_week);
                    break;
                case 1:
                    mGroup.check(R.id.rb_month);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private class myCheckChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Selecting a radio button jumps straight to its page, with the scroll animation
            // turned off.
            switch (checkedId) {
                case R.id.rb_week:
                    mPager.setCurrentItem(0, false);
                    break;
                case R.id.rb_month:
                    mPager.setCurrentItem(1, false);
                    break;
                default:
                    break;
            }
        }
    }
}
