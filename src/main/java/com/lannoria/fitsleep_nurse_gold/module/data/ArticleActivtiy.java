/*
 * Opens one article in the inherited web page, titled from R.string.daily_article. The address is
 * ARTICLE_URL with the aid extra appended.
 */
package com.lannoria.fitsleep_nurse_gold.module.data;

import android.os.Bundle;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseH5Activity;
import com.lannoria.fitsleep_nurse_gold.http.url.HttpBaseUrl;

/**
 * The article a daily-page banner opens, by its "aid" extra.
 */
public class ArticleActivtiy extends BaseH5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setText(getString(R.string.daily_article));
        // Comes after super.onCreate, which creates tvTitle and webView.
        loadUrl(HttpBaseUrl.ARTICLE_URL + getIntent().getStringExtra("aid"));
    }
}
