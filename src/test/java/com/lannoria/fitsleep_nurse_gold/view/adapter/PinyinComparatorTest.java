/*
 * Checks the order of the country list under English and Chinese settings by reading sort letters
 * and codes from CountryListActivity's list adapter. It also checks PinyinComparator directly on
 * countries built from JSON. The resource qualifiers and the default locale are set before the
 * activity is built, and the locale is restored after each test.
 */
package com.lannoria.fitsleep_nurse_gold.view.adapter;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lannoria.fitsleep_nurse_gold.R;
import com.lannoria.fitsleep_nurse_gold.bean.CountryBean;
import com.lannoria.fitsleep_nurse_gold.module.login.CountryListActivity;
import com.lannoria.fitsleep_nurse_gold.support.AppTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The country sort: by the first letter of the English name or of the Chinese name's pinyin, then by name. */
public class PinyinComparatorTest extends AppTestBase {
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /** The codes in the order the country list shows them under the given locale. */
    private static String shownOrder(String qualifiers, Locale locale) {
        // The qualifiers pick the language and region of the app's resources, and setDefault sets
        // the JVM locale. Both are set before the activity is built so it sees them.
        RuntimeEnvironment.setQualifiers(qualifiers);
        Locale.setDefault(locale);
        CountryListActivity screen = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.lv_country)).getAdapter();
        // The list fills only after the countries arrive from the server, so the looper runs until
        // all 20 entries are present.
        idleUntil(() -> adapter.getCount() == 20);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            CountryBean.MesssageBodyBean c = (CountryBean.MesssageBodyBean) adapter.getItem(i);
            // Each entry is written as its sort letter followed by its code, for example "A61".
            sb.append(c.getSortLetters()).append(c.getCodeKey()).append(' ');
        }
        return sb.toString().trim();
    }

    private static CountryBean.MesssageBodyBean country(String letter, String en) {
        // Gson fills only these four fields. The same name goes into both the Chinese and the
        // English value, so the result does not depend on which of them is compared.
        return new Gson().fromJson("{\"codeKey\":\"0\",\"codeChValue\":\"" + en + "\",\"codeEnValue\":\"" + en
                + "\",\"sortLetters\":\"" + letter + "\"}", CountryBean.MesssageBodyBean.class);
    }

    @Test
    public void sortsByLetterThenNameInEnglishAndChinese() {
        // The same codes fall under different letters in the two languages, and entries that share
        // a letter are ordered by name.
        assertEquals("A61 B55 C86 F33 G49 H852 I91 I39 J81 M60 N31 N64 R7 S65 S82 S34 T886 T66 U44 U1",
                shownOrder("en-rUS", Locale.US));
        assertEquals("A61 B55 D49 E7 F33 H82 H31 M60 M1 R81 T66 X34 X65 X64 Y39 Y91 Y44 Z86 Z886 Z852",
                shownOrder("zh-rCN", Locale.CHINA));

        PinyinComparator comparator = new PinyinComparator();
        // "#" sorts after every letter, so it comes after Z in both argument orders.
        assertTrue(comparator.compare(country("#", "1st"), country("Z", "Zambia")) > 0);
        assertTrue(comparator.compare(country("Z", "Zambia"), country("#", "1st")) < 0);
        // With the same letter, the name decides: "bhutan" comes after "Belgium".
        assertTrue(comparator.compare(country("B", "bhutan"), country("B", "Belgium")) > 0);
        assertEquals(0, comparator.compare(country("#", "1st"), country("#", "1st")));
    }
}
