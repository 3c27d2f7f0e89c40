package com.lannoria.fitsleep_nurse_gold.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.fitsleep_nurse_gold.R;

import java.util.regex.Pattern;

public class CheckUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * A nickname must not be empty and must keep to the length that the name fields allow: 10
     * characters in Chinese (CN, TW, HK), 30 otherwise. On failure the user is told why.
     */
    public static boolean verifyNickname(Context context, String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showMessage(context, context.getString(R.string.nickname_not_null));
            return false;
        }
        String country = ConditionsUtils.getLanguages();
        int max = "CN".equals(country) || "TW".equals(country) || "HK".equals(country) ? 10 : 30;
        if (nickname.length() > max) {
            ToastUtils.showMessage(context, context.getString(R.string.Mine_nickName_wrong));
            return false;
        }
        return true;
    }

    public static boolean EmailFormat(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
