package com.lannoria.fitsleep_nurse_gold.utils;

import android.content.Context;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The nickname check: not empty, at most 10 characters in Chinese (CN, TW, HK), 30 otherwise. */
public class CheckUtilsTest extends AppTestBase {
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    private static String name(int length) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghij".substring(0, length);
    }

    /** The result of the check and the message it gave ("" for none). */
    private static String check(String nick) {
        Context context = RuntimeEnvironment.getApplication();
        int shown = ShadowToast.shownToastCount();
        boolean ok = CheckUtils.verifyNickname(context, nick);
        if (ok) {
            return "ok";
        }
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    @Test
    public void nicknameMustBeGivenAndFitTheLanguagesLength() {
        Context context = RuntimeEnvironment.getApplication();
        String empty = context.getString(R.string.nickname_not_null);
        String tooLong = context.getString(R.string.Mine_nickName_wrong);
        for (Locale zh : new Locale[]{Locale.CHINA, Locale.TAIWAN, new Locale("zh", "HK")}) {
            Locale.setDefault(zh);
            assertEquals(empty, check(""));
            assertEquals("ok", check(name(10)));
            assertEquals("ok", check("妈妈妈妈妈妈妈妈妈妈"));
            assertEquals(tooLong, check(name(11)));
        }
        Locale.setDefault(Locale.US);
        assertEquals(empty, check(""));
        assertEquals("ok", check(name(30)));
        assertEquals(tooLong, check(name(31)));
    }
}
