/*
 * Sorts country entries for the country list. Two entries are compared first by their sort letter,
 * with "#" always last, and then case-insensitively by the name passed through
 * CharacterParser.getSelling.
 */
package com.lannoria.fitsleep_nurse_gold.view.adapter;

import com.lannoria.fitsleep_nurse_gold.bean.CountryBean;
import com.lannoria.fitsleep_nurse_gold.view.CharacterParser;

import java.util.Comparator;
import java.util.Locale;

/**
 * Countries by sort letter, "#" last, then by the spelled name that the letter came from.
 */
public class PinyinComparator implements Comparator<CountryBean.MesssageBodyBean> {

    @Override
    public int compare(CountryBean.MesssageBodyBean o1, CountryBean.MesssageBodyBean o2) {
        // These flags are checked before the letters are compared, so an entry marked "#" loses to
        // any other entry. Two "#" entries fall through and tie on the letter.
        boolean other1 = "#".equals(o1.getSortLetters()), other2 = "#".equals(o2.getSortLetters());
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
        return byLetter != 0 ? byLetter : name(o1).compareToIgnoreCase(name(o2));
    }

    private static String name(CountryBean.MesssageBodyBean bean) {
        // The default locale is read on every call. The language decides which name breaks a tie:
        // the Chinese name for a language ending in "zh", otherwise the English one.
        boolean zh = Locale.getDefault().getLanguage().endsWith("zh");
        return CharacterParser.getInstance().getSelling(zh ? bean.getCodeChValue() : bean.getCodeEnValue());
    }
}
