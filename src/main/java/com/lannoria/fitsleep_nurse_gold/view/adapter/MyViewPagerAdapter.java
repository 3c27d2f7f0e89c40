package com.lannoria.fitsleep_nurse_gold.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lannoria.fitsleep_nurse_gold.bean.DailyWeekBean;
import com.lannoria.fitsleep_nurse_gold.module.data.DailyFragment;

import java.util.List;

/**
 * One DailyFragment per daily report. State pager, so a new adapter shows new fragments.
 */
public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<DailyWeekBean.MesssageBodyBean.ReportListBean> list;

    public MyViewPagerAdapter(FragmentManager fm, List<DailyWeekBean.MesssageBodyBean.ReportListBean> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return DailyFragment.newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /** The report's date, "yyyy-MM-dd". */
    public String getDate(int position) {
        return list.get(position).getCareDayReport().getReportDate();
    }

    /** The tab shows the month and day, "MM-dd". */
    @Override
    public CharSequence getPageTitle(int position) {
        return getDate(position).substring(5);
    }
}
