/*
 * Base screen that ties each activity's life to ActManager's list. It hands out the user and Wi-Fi
 * DAOs from the single DaoSession that MyApplication opens.
 */
package com.lannoria.fitsleep_nurse_gold.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fitsleep_nurse.greendao.UserTable;
import com.fitsleep_nurse.greendao.UserTableDao;
import com.fitsleep_nurse.greendao.WiFiInfoTableDao;
import com.lannoria.fitsleep_nurse_gold.http.UserManager;
import com.lannoria.fitsleep_nurse_gold.utils.ActManager;

/**
 * Every screen registers with ActManager, so finishAllActivity closes them all, and reads the
 * signed-in user into userDto.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Taken once in onCreate. It is null when the user table has no row, and it is not refreshed
     * if the user changes while the screen lives.
     */
    protected UserTable userDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActManager.getAppManager().addActivity(this);
        userDto = UserManager.getInstance(this).getUserDto();
    }

    @Override
    protected void onDestroy() {
        // Leaves ActManager's list before the platform tears the screen down.
        ActManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public UserTableDao getUserTableDao() {
        return MyApplication.getInstance().getDaoSession().getUserTableDao();
    }

    public WiFiInfoTableDao getWifiTableDao() {
        return MyApplication.getInstance().getDaoSession().getWiFiInfoTableDao();
    }
}
