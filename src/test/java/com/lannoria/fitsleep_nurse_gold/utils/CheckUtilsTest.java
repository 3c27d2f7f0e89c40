/*
 * Checks CheckUtils.verifyNickname against length limits that depend on the default locale, and
 * CheckUtils.EmailFormat against lists of accepted and refused addresses. Each nickname refusal is
 * confirmed by its toast text, which is waited for on the main looper. The default locale is saved
 * when the instance is built and restored after each test.
 */
package com.lannoria.fitsleep_nurse_gold.utils;

import android.content.Context;

import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CheckUtilsTest extends AppTestBase {
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Builds n copies of one CJK character by replacing each '\0' of a new n-long char array; for
     * example, n = 3 gives three of them.
     */
    private static String repeat(int n) {
        return new String(new char[n]).replace('\0', '名');
    }

    private static void refused(String name, int message) {
        Context c = RuntimeEnvironment.getApplication();
        // Cleared first, so that a toast left by an earlier check cannot satisfy the wait below.
        ShadowToast.reset();
        assertFalse(CheckUtils.verifyNickname(c, name));
        // idleUntil runs the main looper until the latest toast equals the message string, and
        // fails after ten seconds.
        idleUntil(() -> c.getString(message).equals(lastToast()));
    }

    @Test
    public void nicknameMustBeGivenAndFitTheLanguagesLength() {
        Context c = RuntimeEnvironment.getApplication();
        refused("", R.string.nickname_not_null);
        // Mainland, Taiwan and Hong Kong Chinese all accept 10 characters and refuse 11.
        for (Locale chinese : new Locale[]{Locale.CHINA, Locale.TAIWAN, new Locale("zh", "HK")}) {
            Locale.setDefault(chinese);
            assertTrue(CheckUtils.verifyNickname(c, repeat(10)));
            refused(repeat(11), R.string.Mine_nickName_wrong);
        }
        // In a US locale the limit is 30 characters, so 31 is refused.
        Locale.setDefault(Locale.US);
        assertTrue(CheckUtils.verifyNickname(c, repeat(30)));
        refused(repeat(31), R.string.Mine_nickName_wrong);
    }

    @Test
    public void emailFormat() {
        for (String good : new String[]{"nina@example.org", "a.b+c_d@mail-1.example.co.uk"}) {
            assertTrue(good, CheckUtils.EmailFormat(good));
        }
        // Includes null, which must give false rather than throw.
        for (String bad : new String[]{null, "", "nina.example.org", "nina@example", "nina@@example.org",
                "ni na@example.org", "nina@example..org", "@example.org", "nina@", "nina@example.org "}) {
            assertFalse(bad, CheckUtils.EmailFormat(bad));
        }
    }
}
