/*
 * Static page that sets its title to the exception description text and closes itself when the
 * iv_break view is tapped. It is opened from the question button in AlarmLogActivity.
 */
package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;

public class ExceptionDescriptionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_description);
        initWidget();
    }

    /**
     * The title is set in code rather than by the layout, so one shared title bar layout can serve
     * several pages.
     */
    private void initWidget() {
        findViewById(R.id.iv_break).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.exception_description);
    }

    @Override
    public void onClick(View v) {
        // Only iv_break has this activity as its listener, so other ids never reach here.
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
        }
    }
}
