/*
 * Entry screen for a signed-out user. It has two buttons, and each starts another screen through
 * IntentUtils: one to log in, and one to enter a phone number for a new account.
 */
package com.lannoria.fitsleep_nurse_gold.module.activity;

import android.os.Bundle;
import android.view.View;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.module.login.InputPhoneActivity;
import com.lannoria.fitsleep_nurse_gold.module.login.LoginActivity;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;

/**
 * The signed-out screen: log in, or sign up with a phone number.
 */
public class FirstActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate reach this switch, and any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_login:
                IntentUtils.startActivity(this, LoginActivity.class);
                break;
            case R.id.tv_register:
                // InputPhoneActivity gets isRegister set to true in its extras, which marks this
                // start as a sign-up.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRegister", true);
                IntentUtils.startActivity(this, InputPhoneActivity.class, bundle);
                break;
        }
    }
}
