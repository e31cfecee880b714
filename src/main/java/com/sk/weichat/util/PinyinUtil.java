package com.sk.weichat.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of names, for sorting and searching lists: Chinese characters become their (first)
 * pinyin in lower case, other characters stay as they are, lower-cased.
 */
public class PinyinUtil {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The pinyin of one character, or the character itself when it has none. */
    private static String pinyinOf(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (all != null && all.length > 0) {
                return all[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
        return String.valueOf(Character.toLowerCase(c));
    }

    private static String join(String text, boolean initialsOnly) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                String pinyin = pinyinOf(text.charAt(i));
                sb.append(initialsOnly ? pinyin.substring(0, 1) : pinyin);
            }
        }
        return sb.toString();
    }

    /** The whole pinyin, e.g. "张三a1" gives "zhangsana1". */
    public static String getPinyin(String text) {
        return join(text, false);
    }

    public static String getFullPinyin(String text) {
        return getPinyin(text);
    }

    /** The first letter of each character's pinyin, e.g. "张三a1" gives "zsa1". */
    public static String getInitials(String text) {
        return join(text, true);
    }

    public static String getPinyinInitials(String text) {
        return getInitials(text);
    }

    /** The upper-case letter A-Z a name sorts under, or "#" when its pinyin starts otherwise. */
    public static String getFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(pinyinOf(text.charAt(0)).charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
