/*
 * Converts a string one character at a time through pinyin4j, using the lower-case, toneless
 * format set once in the static block. getPingYin keeps each first reading whole, and
 * getFirstSpell keeps only its first letter.
 */
package com.mivinia.call.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Chinese to pinyin for the contact search: full pinyin ("张三" gives "zhangsan") and initials
 * ("zs"). Other characters are kept as they are, lower-cased; a character with several readings
 * takes its first.
 */
public class PinyinUtils {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 绿 reads lv and the search keys stay plain letters.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static String getPingYin(String text) {
        return convert(text, false);
    }

    public static String getFirstSpell(String text) {
        return convert(text, true);
    }

    public static boolean isNumber(String text) {
        // False for null, empty, signs and decimals: "123" passes, "-1" and "1.5" do not.
        return text != null && text.matches("[0-9]+");
    }

    private static String convert(String text, boolean initialsOnly) {
        // Null input gives "" rather than null.
        if (text == null) return "";
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // A library error is logged, and the character is then kept lower-cased like any
                // character without a reading.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (Exception e) {
                LogUtils.w(e.getMessage());
            }
            if (readings != null && readings.length > 0) {
                result.append(initialsOnly ? readings[0].substring(0, 1) : readings[0]);
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        return result.toString();
    }
}
