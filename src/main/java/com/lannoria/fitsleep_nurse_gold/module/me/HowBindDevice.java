/*
 * Web page screen with a fixed title resource and the fixed BINDDEVICE_URL address from
 * HttpBaseUrl, both applied after BaseH5Activity's onCreate.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.os.Bundle;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseH5Activity;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;

public class HowBindDevice extends BaseH5Activity  {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(this.getString(R.string.howbinddevice));
        this.loadUrl(HttpBaseUrl.BINDDEVICE_URL);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }
}
