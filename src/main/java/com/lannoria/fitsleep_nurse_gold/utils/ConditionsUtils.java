package com.lannoria.fitsleep_nurse_gold.utils;

import java.util.Locale;

public class ConditionsUtils {
    /**
     * The country of the phone's language, such as "CN", "TW", "HK" or "US".
     */
    public static String getLanguages() {
        return Locale.getDefault().getCountry();
    }
}
