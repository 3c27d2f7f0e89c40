/*
 * Web page screen driven by its launching intent: the "name" extra becomes the title and the "url"
 * extra is loaded through BaseH5Activity.loadUrl.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.os.Bundle;

import com.lannoria.fitsleep_nurse_gold.base.BaseH5Activity;

public class H5ShowActivity extends BaseH5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        String url = getIntent().getStringExtra("url");
        tvTitle.setText(name);
        loadUrl(url);
    }
}
