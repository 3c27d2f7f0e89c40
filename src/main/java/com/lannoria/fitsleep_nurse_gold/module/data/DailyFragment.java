/*
 * Shows one day's sleep report, handed in through the fragment arguments, and, when the
 * application object holds banner data, a rotating carousel of article images with a title and
 * indicator dots. newInstance stores the report in a Bundle and onCreate reads it back.
 * onCreateView inflates the layout once, and initWidget looks up the views and calls setData,
 * which builds the carousel and then fills the score, suggestion, durations, tag colours and the
 * heart, breath and sleep-stage charts. The carousel runs on mHandler: each BANNER_RUN message
 * moves the pager one page and queues the next one 5 seconds later while isStoped is false.
 * onPause, onResume and onDestroy switch isStoped and the pending messages, and onPageSelected
 * keeps the title and the lit dot in step with the page, using lastPosition to find the dot to
 * dim.
 */
package com.lannoria.fitsleep_nurse_gold.module.data;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseFragment;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;
import com.lannoria.fitsleep_nurse_gold.bean.BannerBean;
import com.lannoria.fitsleep_nurse_gold.bean.DailyWeekBean;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;
import com.lannoria.fitsleep_nurse_gold.utils.Logger;
import com.lannoria.fitsleep_nurse_gold.utils.TimeUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.view.MyTextView;
import com.lannoria.fitsleep_nurse_gold.view.adapter.BannerPagerAdapter;
import com.lannoria.fitsleep_nurse_gold.view.ui.BreathLineChart;
import com.lannoria.fitsleep_nurse_gold.view.ui.HeartLineChart;
import com.lannoria.fitsleep_nurse_gold.view.ui.LineChart;
import com.lannoria.fitsleep_nurse_gold.view.ui.LineHisCell;

import java.util.ArrayList;
import java.util.List;

public class DailyFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private final String TAG = DailyFragment.class.getSimpleName();
    /**
     * Bundle key that newInstance writes the report under and onCreate reads it back with; both
     * must use the same key.
     */
    private static final String EXTRAS_DATA_DAY_DTO = "com.lannoria.fitsleep_nurse.fragment.EXTRAS_DATA_DAY_DTO";
    /**
     * Message code for one carousel step; the handler ignores every other code.
     */
    private final int BANNER_RUN = 0x01;
    private MyTextView tvSleepScore;
    private TextView tvSleepTime;
    private TextView tvSleepTrunCount;
    private TextView tvSleepLate;
    private TextView tvSleeptimeShort;
    private TextView tvSleepDeeptimeShort;
    private TextView tvHeartNotok;
    private TextView tvBreathNotok;
    private LineChart sleepLineChart;
    private HeartLineChart sleepHeartFillLineChart;
    private BreathLineChart sleepBreathFillLineChart;
    private TextView tvAverageHeartRate;
    private TextView tvAverageBreathRate;
    private TextView tvDeepSleepTime;

    private TextView tvSleepLightTime;
    private TextView tvSleepBeginTime;
    private TextView tvSleepWakeTime;
    private TextView tvSleepDeepTime;

    private TextView tvSleepDeepPercent;
    private TextView tvSleepLightPercent;
    private TextView tvSleepBeginPercent;
    private TextView tvSleepWakePercent;

    private TextView tvSleepSuggest;


    /**
     * Kept on the fragment rather than per view, so onCreateView can hand back the same inflated
     * tree instead of inflating and filling it again.
     */
    View rootView = null;
    /**
     * Report read from the arguments in onCreate; when it is null, setData skips every report view
     * and only the carousel is filled.
     */
    private DailyWeekBean.MesssageBodyBean.ReportListBean mDataDayDto = null;

    /**
     * Passing the report through the arguments Bundle, not a field, lets onCreate recover it when
     * the framework recreates the fragment from its arguments.
     */
    public static DailyFragment newInstance(DailyWeekBean.MesssageBodyBean.ReportListBean dayArr) {
        DailyFragment fragment = new DailyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRAS_DATA_DAY_DTO, dayArr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires construction through newInstance, because getArguments() returns null when no
        // arguments Bundle was set.
        mDataDayDto = (DailyWeekBean.MesssageBodyBean.ReportListBean) getArguments().getSerializable(EXTRAS_DATA_DAY_DTO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, so initWidget and setData run once per fragment instance;
        // later calls return the same tree with the data it already shows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_daily, container, false);
            initWidget(rootView);
        } else {
            // A reused tree can still be attached to the old container, and adding a view that
            // already has a parent throws IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag stops re-queueing, and removing all messages drops the pending step so
        // the handler no longer touches viewPager after destruction; the image cache cleared here
        // is the loader singleton's, shared by every screen.
        isStoped = true;
        ImageLoader.getInstance().clearMemoryCache();
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onPause() {
        super.onPause();
        // A step already queued still moves the pager once when it fires, but it queues no further
        // step, so rotation stops after at most one more page.
        isStoped = true;
    }
    @Override
    public void onResume() {
        super.onResume();
        // A BANNER_RUN that fired during the pause queued no next one, so rotation starts again
        // here unless one is still queued.
        isStoped = false;
        // imageViews is non-null only when setData built a banner, so no rotation starts without
        // pages; the hasMessages check stops a second chain of steps, which would make pages turn
        // twice as often. On first display setData has already queued one, so nothing is added.
        if (imageViews != null && !mHandler.hasMessages(BANNER_RUN)) {
            mHandler.sendEmptyMessageDelayed(BANNER_RUN, 5000);
        }
    }
    /**
     * 初始化控件
     */
    private void initWidget(View view) {
        tvSleepScore = (MyTextView) view.findViewById(R.id.tv_sleep_score);
        tvDeepSleepTime = (TextView) view.findViewById(R.id.tv_deep_sleep_time);
        tvSleepTime = (TextView) view.findViewById(R.id.tv_sleep_time);
        tvSleepTrunCount = (TextView) view.findViewById(R.id.tv_sleep_trun_count);
        tvSleepLate = (TextView) view.findViewById(R.id.tv_sleep_late);
        tvHeartNotok = (TextView) view.findViewById(R.id.tv_heart_notok);
        tvSleeptimeShort = (TextView) view.findViewById(R.id.tv_sleeptime_short);
        tvBreathNotok = (TextView) view.findViewById(R.id.tv_breath_notok);
        tvSleepDeeptimeShort = (TextView) view.findViewById(R.id.tv_sleep_deeptime_short);
        sleepLineChart = (LineChart) view.findViewById(R.id.sleep_lineChart);
        tvSleepDeepPercent = (TextView) view.findViewById(R.id.tv_sleep_deep_percent);
        tvSleepDeepTime = (TextView) view.findViewById(R.id.tv_sleep_deep_time);
        tvSleepLightPercent = (TextView) view.findViewById(R.id.tv_sleep_light_percent);
        tvSleepLightTime = (TextView) view.findViewById(R.id.tv_sleep_light_time);
        tvSleepBeginPercent = (TextView) view.findViewById(R.id.tv_sleep_begin_percent);
        tvSleepBeginTime = (TextView) view.findViewById(R.id.tv_sleep_begin_time);
        tvSleepWakePercent = (TextView) view.findViewById(R.id.tv_sleep_wake_percent);
        tvSleepWakeTime = (TextView) view.findViewById(R.id.tv_sleep_wake_time);

        tvAverageHeartRate = (TextView) view.findViewById(R.id.tv_average_heartRate);
        sleepHeartFillLineChart = (HeartLineChart) view.findViewById(R.id.sleep_heart_fillLineChart);
        tvAverageBreathRate = (TextView) view.findViewById(R.id.tv_average_breathRate);
        sleepBreathFillLineChart = (BreathLineChart) view.findViewById(R.id.sleep_breath_fillLineChart);
        tvSleepSuggest=(TextView)view.findViewById(R.id.sleep_suggest);
        View viewPagerLayout = view.findViewById(R.id.view_pager_layout);
       // Only the visibility depends on this flag; setData still builds the pages and the handler
       // still rotates them when the area is gone.
       if (MyApplication.getInstance().isHome) {
            viewPagerLayout.setVisibility(View.VISIBLE);
        } else {
            viewPagerLayout.setVisibility(View.GONE);
        }
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        point_group = (LinearLayout) view.findViewById(R.id.ll_guide_point_group);
        tvTitleText = (TextView) view.findViewById(R.id.tv_title);

         //设置数据
        setData();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // The carousel is built only when the banner has at least one entry; otherwise imageViews
        // stays null and no step is ever queued.
        BannerBean.DataBean banner = ((MyApplication) getActivity().getApplicationContext()).getBanner();
        if (banner != null&&banner.getList().size()!=0) {
            bannerList = banner.getList();
            imageViews = new ArrayList<>();

            // INVISIBLE, unlike GONE, keeps the dot row's space in the layout, so a single banner
            // does not shift the title.
            if (bannerList.size() <= 1) {
                point_group.setVisibility(View.INVISIBLE);
            } else {
                point_group.setVisibility(View.VISIBLE);
            }
            // One LayoutParams instance is shared by every page image.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            for (int i = 0; i < bannerList.size(); i++) {
                final ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                // Final so that each click listener captures the entry for its own page rather
                // than the loop variable.
                final BannerBean.DataBean.ListBean listBean = bannerList.get(i);
                //获取图片
                ImageLoader.getInstance().displayImage(listBean.getArticle().getAppath(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {//设置图片点击事件
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ArticleActivtiy.class);
                        intent.putExtra("aid", listBean.getArticle().getAid());
                        // With CLEAR_TOP, an article screen already in the task is brought forward
                        // with the activities above it removed instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Called right after startActivity so the slide-in animation applies to
                        // this transition.
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });

                imageViews.add(imageView);

                //初始化点
                View point = new View(getActivity());
                // Dots are 6 dp square, but the 18 margin below is in raw pixels, so the gap
                // between dots changes with screen density.
                LinearLayout.LayoutParams point_params = new LinearLayout.LayoutParams(
                        DpToPxUtils.dip2px(getActivity(), 6), DpToPxUtils.dip2px(getActivity(), 6)
                );
                if (i != 0) {
                    point_params.leftMargin = 18; //设置点间的距离
                }
                point.setLayoutParams(point_params); // 设置点的大小
                // The enabled flag marks the current dot; only the first starts enabled, matching
                // lastPosition's start value of 0.
                point.setBackgroundResource(R.drawable.point_bg); //设置默认背景
                if (i == 0) {
                    point.setEnabled(true); //第一个点点亮
                } else {
                    point.setEnabled(false); //灰色点
                }
                point_group.addView(point);

            }
            final BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), imageViews);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
            // Starts the pager near Integer.MAX_VALUE / 2, rounded down to a multiple of the
            // banner count so the start index maps to banner 0 by modulo. Integer.MAX_VALUE / 2 is
            // 1073741823; with 3 banners extra is 0 and the start stays there, with 2 banners
            // extra is 1 and the start becomes 1073741822.
            int extra = (Integer.MAX_VALUE / 2) % imageViews.size();
            int currentItem = Integer.MAX_VALUE / 2 - extra;
            viewPager.setCurrentItem(currentItem);//设置当前位置
            // The title and first dot are set directly here, so they are correct whether or not
            // setCurrentItem reported a page selection.
            String atitle = bannerList.get(currentItem % imageViews.size()).getArticle().getAtitle();
            tvTitleText.setText(atitle);//设置文字
            point_group.getChildAt(currentItem % imageViews.size()).setEnabled(true);//点亮点
            ////发送消息数据
            mHandler.sendEmptyMessageDelayed(BANNER_RUN, 5000);
        }
        if (mDataDayDto != null) {
            // Appending "" turns the score into text for the view.
            tvSleepScore.setText(mDataDayDto.getCareDayReport().getSleepScore() + "");
            // Nothing is set unless getcSleepSuggest is non-empty, so for every language the view
            // keeps its layout text when that field is empty. "zh-CN" shows it, "zh-hans-cn"
            // prefers gettcSleepSuggest and falls back to it when that is empty, and any other
            // language shows geteSleepSuggest.
            if(!TextUtils.isEmpty(mDataDayDto.getCareDayReport().getcSleepSuggest())){
                String language= ToolsUtils.getSysLanguage();
                if(language.equals("zh-CN")){
                    tvSleepSuggest.setText(mDataDayDto.getCareDayReport().getcSleepSuggest());
                }else if(language.equals("zh-hans-cn")){
                    if(TextUtils.isEmpty(mDataDayDto.getCareDayReport().gettcSleepSuggest())){
                        tvSleepSuggest.setText(mDataDayDto.getCareDayReport().getcSleepSuggest());
                    }else{
                        tvSleepSuggest.setText(mDataDayDto.getCareDayReport().gettcSleepSuggest());
                    }
                }else{
                    tvSleepSuggest.setText(mDataDayDto.getCareDayReport().geteSleepSuggest());
                }
            }
                // Minutes are split into hours and minutes, for example 135 gives 2h15min; the
                // nested small tags shrink only the unit text.
                int deepSleep = mDataDayDto.getCareDayReport().getDeepSleep();
                int deepH = deepSleep / 60;
                int deepM = deepSleep % 60;
                tvDeepSleepTime.setText(Html.fromHtml(deepH + "<small><small>h</small></small>" + deepM + "<small><small>min</small></small>"));

                int totalSleep = mDataDayDto.getCareDayReport().getTotalSleep();
                int sleepH = totalSleep / 60;
                int sleepM = totalSleep % 60;
                tvSleepTime.setText(Html.fromHtml(sleepH + "<small><small>h</small></small>" + sleepM + "<small><small>min</small></small>"));
                // Turn count with the unit taken from the string resource, shrunk the same way.
                int turnCount = mDataDayDto.getCareDayReport().getBodyMoveTime();
                tvSleepTrunCount.setText(Html.fromHtml(turnCount + "<small><small>" + getString(R.string.ci) + "</small></small>"));

                // All four helpers read the same report and run only when it is non-null; they
                // assume its tag list, data list and day summary are present.
                initSleepLabels(mDataDayDto);//睡眠标签
                initHeartRateList(mDataDayDto);//心率
                initBreathRateList(mDataDayDto);//呼吸率
                initLineChartData(mDataDayDto);
            }



    }

    /**
     * 初始化睡眠标签
     */
    private void initSleepLabels(DailyWeekBean.MesssageBodyBean.ReportListBean dayArr) {
        // Each known tag code colours its label 0xFFCDA76E when isDisplay is true and 0xFFE9DAC4
        // otherwise. Unknown codes are ignored, a label with no tag keeps its layout colour, and
        // when a code repeats the last entry wins.
        List<DailyWeekBean.MesssageBodyBean.ReportListBean.TagListBean> tagList = dayArr.getTagList();
        for (int i = 0; i < tagList.size(); i++) {
            if ("breatRateException".equals(tagList.get(i).getTagCode())) {
                if (tagList.get(i).isDisplay()) {
                    tvBreathNotok.setTextColor(0xFFCDA76E);
                } else {
                    tvBreathNotok.setTextColor(0xFFE9DAC4);
                }
            } else if ("heartRateException".equals(tagList.get(i).getTagCode())) {
                if (tagList.get(i).isDisplay()) {
                    tvHeartNotok.setTextColor(0xFFCDA76E);
                } else {
                    tvHeartNotok.setTextColor(0xFFE9DAC4);
                }
            } else if ("sleepLately".equals(tagList.get(i).getTagCode())) {
                if (tagList.get(i).isDisplay()) {
                    tvSleepLate.setTextColor(0xFFCDA76E);
                } else {
                    tvSleepLate.setTextColor(0xFFE9DAC4);
                }
            } else if ("sleepShortly".equals(tagList.get(i).getTagCode())) {
                if (tagList.get(i).isDisplay()) {
                    tvSleeptimeShort.setTextColor(0xFFCDA76E);
                } else {
                    tvSleeptimeShort.setTextColor(0xFFE9DAC4);
                }
            } else if ("deepSleepShortly".equals(tagList.get(i).getTagCode())) {
                if (tagList.get(i).isDisplay()) {
                    tvSleepDeeptimeShort.setTextColor(0xFFCDA76E);
                } else {
                    tvSleepDeeptimeShort.setTextColor(0xFFE9DAC4);
                }
            }
        }
    }

    /**
     * 初始化心率
     */
    private void initHeartRateList(DailyWeekBean.MesssageBodyBean.ReportListBean dayArr) {
        // One heart value per report sample, in list order; the breath chart and the stage chart
        // walk the same list, so all three charts share sample indices.
        List<DailyWeekBean.MesssageBodyBean.ReportListBean.CareDayReportDataBean> careDayReportData = dayArr.getCareDayReportData();
        List<Integer> list = new ArrayList<>();
        tvAverageHeartRate.setText(String.valueOf(dayArr.getCareDayReport().getAvgHeart()));
        for (int i = 0; i < careDayReportData.size(); i++) {
            list.add(careDayReportData.get(i).getHeartVal());
        }
        sleepHeartFillLineChart.setList(list);
    }

    /**
     * 初始化呼吸率
     */
    private void initBreathRateList(DailyWeekBean.MesssageBodyBean.ReportListBean dayArr) {
        List<DailyWeekBean.MesssageBodyBean.ReportListBean.CareDayReportDataBean> careDayReportData = dayArr.getCareDayReportData();
        List<Integer> list = new ArrayList<>();
        // Same walk as the heart chart, taking the breath value of each sample.
        tvAverageBreathRate.setText(String.valueOf(dayArr.getCareDayReport().getAvgBreath()));
        for (int i = 0; i < careDayReportData.size(); i++) {

            list.add(careDayReportData.get(i).getBreathVal());

        }
        sleepBreathFillLineChart.setList(list);
    }

    /**
     * Fills the four stage durations and percentages, then builds the stage chart, one cell per
     * sample, over the span from the sleep time to the wake-up time.
     */
    private void initLineChartData(DailyWeekBean.MesssageBodyBean.ReportListBean dayArr) {
        List<DailyWeekBean.MesssageBodyBean.ReportListBean.CareDayReportDataBean> careDayReportData = dayArr.getCareDayReportData();
        DailyWeekBean.MesssageBodyBean.ReportListBean.CareDayReportBean bean = dayArr.getCareDayReport();
        int deep = dayArr.getCareDayReport().getDeepSleep();
        int light = dayArr.getCareDayReport().getLighitSleep();
        int begin = dayArr.getCareDayReport().getBeginSleep();
        // The wake figure is the sum of wake-up and leave-bed minutes, for example 20 + 15 gives
        // 35, shown as 0h35min.
        int wake = dayArr.getCareDayReport().getWakeUpSleep() + dayArr.getCareDayReport().getLeaveBed();//wake

        //睡眠时长转换
        int deepH = deep / 60;
        int deepM = deep % 60;

        int lightH = light / 60;
        int lightM = light % 60;

        int beginH = begin / 60;
        int beginM = begin % 60;

        int wakeH = wake / 60;
        int wakeM = wake % 60;
        tvSleepDeepTime.setText(Html.fromHtml(deepH + "<small><small>h</small></small>" + deepM + "<small><small>min</small></small>"));
        tvSleepLightTime.setText(Html.fromHtml(lightH + "<small><small>h</small></small>" + lightM + "<small><small>min</small></small>"));
        tvSleepBeginTime.setText( Html.fromHtml(beginH + "<small><small>h</small></small>" + beginM + "<small><small>min</small></small>"));
        tvSleepWakeTime.setText( Html.fromHtml(wakeH + "<small><small>h</small></small>" + wakeM + "<small><small>min</small></small>"));

        tvSleepDeepPercent.setText(dayArr.getCareDayReport().getDeepSleepRate() + "%");
        tvSleepLightPercent.setText(dayArr.getCareDayReport().getLighitSleepRate() + "%");
        tvSleepBeginPercent.setText(dayArr.getCareDayReport().getBeginSleepRate() + "%");
        // If both rates are numeric, they are added before "%" is appended, because + groups from
        // the left, so 10 and 5 show as 15%.
        tvSleepWakePercent.setText(dayArr.getCareDayReport().getWakeUpSleepRate() + dayArr.getCareDayReport().getLeaveBedRate() + "%");
        //睡眠和起床时间
        String sleepTime = bean.getSleepTime();
        String wakeTime = bean.getWakeUpTime();

        // Sleep types map to chart levels: begin 0, "lighit" 1, medium 2, deep 3, leave 4.
        // Matching is exact, and a type outside this set calls no setValue, so the cell keeps
        // whatever value a new LineHisCell holds.
        List<LineHisCell> dataList = new ArrayList<>();
        for (int i = 0; i < careDayReportData.size(); i++) {
            LineHisCell cell = new LineHisCell();
            if ("deep".equals(careDayReportData.get(i).getSleepType())) {
                cell.setValue(3);
            }else if ("lighit".equals(careDayReportData.get(i).getSleepType())) {
                cell.setValue(1);
            } else if ("medium".equals(careDayReportData.get(i).getSleepType())) {
                cell.setValue(2);
            } else if ("begin".equals(careDayReportData.get(i).getSleepType())){
                cell.setValue(0);
            }else if ("leave".equals(careDayReportData.get(i).getSleepType())) {
                cell.setValue(4);
            }
            cell.setTime(careDayReportData.get(i).getSleepDataTime());
            dataList.add(cell);
        }

        Logger.e(TAG, "data:" + dataList.size());

        // The cells are passed together with the time span that TimeUtils.gettimes derives from
        // the sleep and wake-up times.
        sleepLineChart.setHisDatas(dataList, TimeUtils.gettimes(sleepTime, wakeTime));
    }


    /**
     * 顶部轮播
     */

    private List<BannerBean.DataBean.ListBean> bannerList;
    /**
     * Holds one dot per banner; a child's index equals its banner index, which onPageSelected
     * relies on.
     */
    private LinearLayout point_group; //点容器
    private ViewPager viewPager;//Viewpager
    private ArrayList<ImageView> imageViews;//图片数组
    private TextView tvTitleText;//文字描述
    /**
     * Written by the lifecycle methods and read by the handler to decide whether to queue the next
     * step.
     */
    private boolean isStoped = false; //是否停止
    /**
     * Index of the dot lit at present, so onPageSelected can dim it; it starts at 0 because the
     * first dot starts lit.
     */
    private int lastPosition = 0; //上一个点的位置


    /**
     * 页面改变监听
     */
    @Override
    public void onPageSelected(int position) {
        // Maps the virtual pager position to a banner index, for example 1073741824 with 3 banners
        // gives 1.
        int newPosition = position % imageViews.size(); //获取点的位置

        String atitle = bannerList.get(newPosition).getArticle().getAtitle(); //刷新数据

        tvTitleText.setText(atitle);
        // Lights the new dot before dimming the old one; when both indices are equal, as with one
        // banner, the dot ends disabled, and the dot row is invisible in that case.
        point_group.getChildAt(newPosition).setEnabled(true); //点亮当前位置点
        point_group.getChildAt(lastPosition).setEnabled(false); //灭掉上一个点
        lastPosition = newPosition; // 刷新上一个点的位置

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread constructing the
     * fragment, normally the main thread, which lets it touch viewPager.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BANNER_RUN) {
                // Moving forward one item triggers onPageSelected, which updates the title and
                // dots; a step is re-queued only while isStoped is false, so pausing ends the
                // chain.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                if (!isStoped) {
                    mHandler.sendEmptyMessageDelayed(BANNER_RUN, 5000);
                }
            }

        }
    };
}
