package com.lannoria.fitsleep_nurse_gold.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannoria.fitsleep_nurse_gold.utils.ActManager;

/**
 * Base of the screens that host support fragments; registers with ActManager like BaseActivity.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
