/*
 * Holds process-wide state. onCreate opens the greenDAO database and its one session, sets up the
 * image loader and builds the breath curve before any screen runs. getInstance, the banner, isHome
 * and the curve are then shared by the screens.
 */
package com.lannoria.fitsleep_nurse_gold.base;

import android.app.Application;
import android.graphics.Point;

import com.fitsleep_nurse.greendao.DaoMaster;
import com.fitsleep_nurse.greendao.DaoSession;
import com.lannoria.fitsleep_nurse_gold.bean.BannerBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set in onCreate and null before it.
     */
    private static MyApplication instance;
    private DaoSession daoSession;
    private BannerBean.DataBean banner;
    /**
     * True while the daily page was opened from a home card.
     */
    public boolean isHome;
    public List<Point> mBreathList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored rows do not survive an upgrade.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "fitsleep_nurse.db", null);
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The breath curve BreatheView scrolls: x in px ascending (the last x is its width), y in dp.
        for (int x = 0; x <= 1440; x += 8) {
            // The curve has a period of 360 px, centred on 32 dp with amplitude 26. x=0 gives 32,
            // x=90 gives 6 and x=270 gives 58, so 181 points cover four waves.
            mBreathList.add(new Point(x, (int) Math.round(32 - 26 * Math.sin(2 * Math.PI * x / 360))));
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public BannerBean.DataBean getBanner() {
        return banner;
    }

    public void setBanner(BannerBean.DataBean banner) {
        this.banner = banner;
    }
}
