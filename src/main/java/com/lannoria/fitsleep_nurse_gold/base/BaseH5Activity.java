/*
 * Builds the shared web screen: onCreate inflates the layout and finds the title and the web view.
 * Subclasses must therefore call super.onCreate before touching tvTitle or calling loadUrl.
 */
package com.lannoria.fitsleep_nurse_gold.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;

/**
 * A web page under a title bar with a back arrow; subclasses set tvTitle and call loadUrl.
 */
public class BaseH5Activity extends BaseActivity implements View.OnClickListener {
    protected TextView tvTitle;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_h5);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.web_view);
        findViewById(R.id.iv_break).setOnClickListener(this);
        // Scripts are off by default in a WebView, so pages shown here get them turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    public void loadUrl(String url) {
        // A null or empty url shows a blank page.
        webView.loadUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_break) {
            IntentUtils.finish(this);
        }
    }
}
