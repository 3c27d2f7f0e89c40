/*
 * First-run guide: swipeable full-screen images chosen by country, with a row of grey dots and an
 * indicator view that slides over them as pages move. On the last page a button replaces the dots.
 * Tapping it routes to HomeActivity when a user is stored, or to FirstActivity otherwise, and
 * saves GUIDE_KEY as true so WelcomeActivity skips the guide afterwards. initImages must run
 * before initWidget, because the page and dot loop reads images. The dot spacing basicWidth is
 * only measured after the first layout pass.
 */
package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.config.Constants;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.utils.DpToPxUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.UtilSharedPreference;
import com.lannoria.fitsleep_nurse_gold.view.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    /**
     * Four drawable ids; their count sets the number of pages and dots and which index counts as
     * last.
     */
    private int[] images;
    private TextView mTvTy;
    private List<ImageView> mImageViews = new ArrayList<>();
    private View point_jd;
    /**
     * -1 until onGlobalLayout measures the dots, so scroll offsets computed before then are
     * slightly off.
     */
    private int basicWidth = -1;
    //  小圆点的父容器
    private LinearLayout point_group;
    private RelativeLayout mRlPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and initWidget so images is set when the loop uses it.
        initImages();
        setContentView(R.layout.activity_guide);
        initWidget();
    }

    private void initImages() {
        // "CN" gets one set and "TW" or "HK" another; any other code falls back to the third set.
        String country = ToolsUtils.getCountry(getApplicationContext());
        if(country.equals("CN")){
            images = new int[]{R.mipmap.guide_1, R.mipmap.guide_2,
                    R.mipmap.guide_3, R.mipmap.guide_4};
        }else if(country.equals("TW")||country.equals("HK")){
            images = new int[]{R.mipmap.guide_tw_1, R.mipmap.guide_tw_2,
                    R.mipmap.guide_tw_3, R.mipmap.guide_tw_4};
        }else{
            images = new int[]{R.mipmap.guide_en_1, R.mipmap.guide_en_2,
                    R.mipmap.guide_en_3, R.mipmap.guide_en_4};
        }
    }

    private void initWidget() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        point_group = (LinearLayout) findViewById(R.id.ll_guide_point_group);
        point_jd = findViewById(R.id.v_guide_point_jd);
        mRlPoint = (RelativeLayout) findViewById(R.id.rl_point);
        mTvTy = (TextView) findViewById(R.id.tv_ty);
        mTvTy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserManager um = UserManager.getInstance(getApplicationContext());
                if(um.getUserDto()!=null) {
                    IntentUtils.startActivityAndFinish(GuideActivity.this, HomeActivity.class);
                }else {
                    IntentUtils.startActivityAndFinish(GuideActivity.this,FirstActivity.class);
                }
                // Runs after the next screen is started, in the same click, so the preference is
                // saved before the guide finishes.
                UtilSharedPreference.saveBoolean(getApplicationContext(),Constants.GUIDE_KEY,true);
            }
        });
        //  监听视图树完成时的监听方法
        point_jd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                if (mImageViews == null) {
                    return;
                }
                // Removed on first call, so the spacing is measured once.
                point_jd.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //  在onCreate方法里面取jd这个view的宽度是不行的，因为没有经过测量这个时候测量的宽度
                //  测量的宽度是0。移动的距离应该是另外一个点距离左边的距离减去第0个点距离左边的距离。
                basicWidth = point_group.getChildAt(1).getLeft() - point_group.getChildAt(0)
                        .getLeft();
            }
        });
        //  给ViewPager填充数据（图片）
        for (int i = 0; i < images.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(images[i]);
            mImageViews.add(imageView);

            // 创建和小圆点数据相等的小圆点
            View pointView = new View(this);
            // Every dot is 10 dp square, and every dot except the first gets a 10 dp left gap, so
            // the spacing between left edges is constant.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpToPxUtils.dip2px(this, 10f), DpToPxUtils
                    .dip2px(this, 10f));
            if (i != 0) {
                params.leftMargin = DpToPxUtils.dip2px(getApplicationContext(), 10f);
            }
            pointView.setLayoutParams(params);
            pointView.setBackgroundResource(R.drawable.guide_point_grey_bg);
            point_group.addView(pointView);
        }
        //  实现ViewPager的滑动监听
        viewPager.setAdapter(new GuideAdapter(mImageViews));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * @param position             ViewPager当前滑动到了哪个位置
             * @param positionOffset       ViewPager滑动到某个位置的百分比
             * @param positionOffsetPixels ViewPager滑动到某个位置的像素
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
                //  根据ViewPager当前滑动到了哪个位置，当前滑动到某个位置的百分比，当前滑动到了某个
                //  位置的像素来设置小圆点根容器的左间距，实现小圆点的滑动。
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        point_jd.getLayoutParams();
                // The indicator moves by (position + offset) times basicWidth, rounded by adding
                // 0.5. With basicWidth 40, position 1 and offset 0.5 this gives (int) 60.5 = 60
                // px.
                layoutParams.leftMargin = (int) (position * basicWidth +
                        positionOffset * basicWidth + 0.5f);
                point_jd.setLayoutParams(layoutParams);

            }

            @Override
            public void onPageSelected(int position) {
                // With four images the last index is 3. There the dots hide and the button shows;
                // swiping back hides the button again.
                if (position == images.length - 1) {
                    mTvTy.setVisibility(View.VISIBLE);
                    mRlPoint.setVisibility(View.INVISIBLE);
                } else {
                    mTvTy.setVisibility(View.INVISIBLE);
                    mRlPoint.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
