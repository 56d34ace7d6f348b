/*
 * Maps the first non-blank character of a text to an uppercase index letter. ASCII letters stand
 * for themselves, a few city characters use a fixed letter, other Chinese characters take the
 * first letter of pinyin4j's first reading, and anything else becomes "#".
 */
package util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音工具
 */
public class PinyinUtils {
    /**
     * 城市名中读音与 pinyin4j 首个读音不同的首字：重庆、长沙/长春、厦门
     */
    private static final String CITY_POLYPHONES = "重C长C厦X";

    /**
     * 取首字母（大写）：字母取本身，汉字取拼音（城市名的读音）的首字母，其它（含空串）为 "#"
     */
    public static String getFirstLetter(String text) {
        if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
            return "#";
        }
        char c = text.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(c).toUpperCase();
        }
        int i = CITY_POLYPHONES.indexOf(c);
        // Letters sit at odd positions in the table, so only an even index is a character. For
        // example, '长' at index 2 gives substring(3, 4), which is "C".
        if (i >= 0 && i % 2 == 0) {
            return CITY_POLYPHONES.substring(i + 1, i + 2);
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            // pinyin4j returns null for characters it has no reading for, such as digits, so these
            // fall through to "#".
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0 && !pinyins[0].isEmpty()) {
                return pinyins[0].substring(0, 1);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return "#";
    }
}
