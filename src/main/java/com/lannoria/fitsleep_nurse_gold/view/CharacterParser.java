/*
 * Converts text to pinyin one character at a time, through a lookup table that is built once in a
 * single, lazily made instance.
 */
package com.lannoria.fitsleep_nurse_gold.view;

import java.util.HashMap;
import java.util.Map;

/**
 * Spells Chinese characters in pinyin (only those of the country list's names); others pass through.
 */
public class CharacterParser {
    private static final String CHARS = "中国香港台湾美英德法日本韩澳大利亚新加坡俄罗斯意西班牙印度巴兰马来泰荷";
    /**
     * Must hold one syllable for each character of CHARS, in the same order; both have 35.
     */
    private static final String[] PINYIN = ("zhong guo xiang gang tai wan mei ying de fa ri ben han ao da li ya"
            + " xin jia po e luo si yi xi ban ya yin du ba lan ma lai tai he").split(" ");
    private static CharacterParser instance;
    private final Map<Character, String> table = new HashMap<>();

    private CharacterParser() {
        for (int i = 0; i < CHARS.length(); i++) {
            table.put(CHARS.charAt(i), PINYIN[i]);
        }
    }

    /**
     * Synchronized so that two threads cannot build two tables.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            String spelled = table.get(chs.charAt(i));
            // Unmapped characters are kept as they are, and syllables are joined with no space, so
            // "中国A" gives "zhongguoA".
            sb.append(spelled != null ? spelled : String.valueOf(chs.charAt(i)));
        }
        return sb.toString();
    }
}
