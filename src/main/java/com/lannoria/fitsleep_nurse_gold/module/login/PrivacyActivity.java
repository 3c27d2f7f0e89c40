/*
 * Shows a policy page in the web view that BaseH5Activity provides. onCreate sets the inherited
 * title view, then reads the locally stored help menu rows through the application's DAO session
 * and loads the URL found there. If no row has type 15, an empty string is passed to loadUrl.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.os.Bundle;
import android.view.View;

import com.fitsleep_nurse.greendao.HelpMenuTable;
import com.fitsleep_nurse.greendao.HelpMenuTableDao;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseH5Activity;
import com.lannoria.fitsleep_nurse_gold.base.MyApplication;

import java.util.List;

public class PrivacyActivity extends BaseH5Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tvTitle.setText(getString(R.string.policy));
        String mUrl = getMenusToJson();
        loadUrl(mUrl);
    }

    /**
     * Only delegates to the base class, so loading behaves exactly as in BaseH5Activity.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    // URL of the last help menu entry of type 15 (privacy policy)
    private String getMenusToJson() {
        // Every help menu row is loaded with no filter. The loop keeps overwriting url, so if
        // several rows have type 15 the later one in the list wins.
        List<HelpMenuTable> menuList = getHelpMenuInfoDao().queryBuilder().build().list();
        String url = "";
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getType() == 15L) {
                url = menuList.get(i).getUrl();
            }
        }
        return url;
    }

    private HelpMenuTableDao getHelpMenuInfoDao() {
        return MyApplication.getInstance().getDaoSession().getHelpMenuTableDao();
    }

}
