/*
 * Shows the statement page in the web view that BaseH5Activity provides. onCreate sets the
 * inherited title, then finds the URL among the help menu rows stored through the application's
 * DAO session and loads it. If no row has type 16, an empty string is loaded.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.os.Bundle;

import com.fitsleep_nurse.greendao.HelpMenuTable;
import com.fitsleep_nurse.greendao.HelpMenuTableDao;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseH5Activity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;

import java.util.List;

public class StatementActivity extends BaseH5Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(R.string.statement);
        String mUrl = getMenusToJson();
        loadUrl(mUrl);
    }

    // URL of the last help menu entry of type 16 (statement)
    private String getMenusToJson() {
        // All help menu rows are read unfiltered. The loop overwrites url on each match, so the
        // last type-16 row in list order is used.
        List<HelpMenuTable> menuList = getHelpMenuInfoDao().queryBuilder().build().list();
        String url = "";
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getType() == 16L) {
                url = menuList.get(i).getUrl();
            }
        }
        return url;
    }

    private HelpMenuTableDao getHelpMenuInfoDao() {
        return MyApplication.getInstance().getDaoSession().getHelpMenuTableDao();
    }
}
