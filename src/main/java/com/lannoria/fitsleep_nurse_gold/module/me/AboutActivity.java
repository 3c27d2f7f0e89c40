/*
 * Shows an About screen with a title, the app version text from ToolsUtils.getVersion and a back
 * icon. onCreate inflates the layout, then assignViews binds the views, fills their texts and
 * attaches the click listener; the only handled click closes the screen through
 * IntentUtils.finish.
 */
package com.lannoria.fitsleep_nurse_gold.module.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ToolsUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivBreak;
    private TextView tvTitle,tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        assignViews();
    }

    private void assignViews() {
        ivBreak = (ImageView) this.findViewById(R.id.iv_break);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        tvVersion = (TextView) this.findViewById(R.id.tv_version);

        tvTitle.setText(this.getString(R.string.about));
        ivBreak.setOnClickListener(this);

        // The "Version:" prefix is a fixed English literal, unlike the title, which comes from a
        // string resource.
        tvVersion.setText("Version:" + ToolsUtils.getVersion(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
        }
    }
}
