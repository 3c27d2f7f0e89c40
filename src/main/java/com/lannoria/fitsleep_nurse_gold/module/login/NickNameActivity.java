/*
 * Registration step that takes a nickname and forwards it to the password screen, together with
 * the phone number, country code and mode received from the previous screen. The title is always
 * set to register, whatever the mode. A text watcher caps the nickname at 10 characters when
 * ConditionsUtils reports CN, TW or HK and at 30 otherwise, cutting the text and showing a toast
 * on overflow. next() then trims the text and continues only if CheckUtils accepts it.
 */
package com.lannoria.fitsleep_nurse_gold.module.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.base.BaseActivity;
import com.lannoria.fitsleep_nurse_gold.utils.CheckUtils;
import com.lannoria.fitsleep_nurse_gold.utils.ConditionsUtils;
import com.lannoria.fitsleep_nurse_gold.utils.IntentUtils;

public class NickNameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBreak, ivDelete;
    private TextView tvTitle, tvNext;
    private EditText etNick;
    /**
     * Passed unchanged from the incoming intent to SetPasswordActivity; the two strings stay null
     * if their extras are absent.
     */
    private boolean isRegister;
    private String phoneNumber = null;
    private String countryCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        countryCode = getIntent().getStringExtra("countryCode");
        assignViews();

    }

    private void assignViews() {
        ivBreak = (ImageView) findViewById(R.id.iv_break);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etNick = (EditText) findViewById(R.id.et_nick);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvTitle.setText(getString(R.string.register));
        etNick.addTextChangedListener(new EditChangedListener());
        ivBreak.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break:
                IntentUtils.finish(this);
                break;
            case R.id.iv_delete:
                etNick.setText("");
                break;
            case R.id.tv_next:
                next();
                break;
        }
    }

    /**
     * Trimmed before checking, so leading and trailing spaces are neither checked nor forwarded.
     */
    private void next() {
        String nick = etNick.getText().toString().trim();
        // A rejected nickname stops here and nothing is forwarded.
        if (!CheckUtils.verifyNickname(this, nick)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putBoolean("isRegister", isRegister);
        bundle.putString("nickName", nick);
        bundle.putString("countryCode", countryCode);
        IntentUtils.startActivity(this, SetPasswordActivity.class, bundle);
    }

    /**
     * Enforces the cap after each edit by replacing the text; for example, 12 characters under CN
     * become the first 10. The setText call fires this watcher again, but the second pass sees
     * exactly the cap and changes nothing, so it does not loop. Lengths count Java chars, i.e.
     * UTF-16 units.
     */
    class EditChangedListener implements TextWatcher {
        private final int charMaxNumber = 30;//最多输入30个字符，超出则提示并截断
        private final int charMaxNumberZh = 10;//系统语言为中文（CN/TW/HK）时最多输入10个文字
        String[] dataArr;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Not trimmed here, so spaces count toward the cap even though next() trims them.
            String strNick = etNick.getText().toString();
            String language = ConditionsUtils.getLanguages();
            if (language.equals("CN") || language.equals("TW") || language.equals("HK")) {
                if (strNick.length() > charMaxNumberZh) {
                    Toast.makeText(getApplicationContext(), R.string.Mine_nickName_wrong, Toast.LENGTH_SHORT).show();
                    String strNew = strNick.substring(0, charMaxNumberZh);
                    etNick.setText(strNew);
                    // Places the cursor after the last kept character so typing continues at the
                    // end.
                    etNick.setSelection(strNew.length());
                }
            } else {
                if (strNick.length() > charMaxNumber) {
                    Toast.makeText(getApplicationContext(), R.string.Mine_nickName_wrong, Toast.LENGTH_SHORT).show();
                    String strNew = strNick.substring(0, charMaxNumber);
                    // Same cut as the Chinese branch, with the wider cap of 30.
                    etNick.setText(strNew);
                    etNick.setSelection(strNew.length());
                }
            }
        }
    }
}
