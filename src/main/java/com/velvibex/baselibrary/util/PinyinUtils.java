/*
 * Converts Chinese characters in a string to Hanyu Pinyin with pinyin4j. One method returns the
 * first letter of a name, and the others spell out whole syllables or initials. For a character
 * with several readings only the first reading is used.
 */
package com.velvibex.baselibrary.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 描述： 将联系人.取汉字拼音首字母通用工具类
 */

public class PinyinUtils {

    /**
     * 获取汉字首字母
     */
    public static String getFirstPinyinInitial(String name) {
        if (TextUtils.isEmpty(name)) return "";
        String pinyinName = "";
        StringBuffer sb = new StringBuffer();
        char[] nameChar = name.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Chars above 128 are looked up. Those without a reading, such as non-Chinese symbols,
            // add nothing, so they can never become the initial.
            if (nameChar[i] > 128) {
                try {
                    //取得相应字符的所有语音列表
                    String[] mPinyin = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    if (mPinyin != null) {
                        sb.append(mPinyin[0].charAt(0));    //只取首字母
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(nameChar[i]);
            }
        }
        pinyinName = sb.toString();
        // Example: "张三" builds "zs" and returns "Z", and "abc" returns "A". "#" comes back only
        // when no char yielded a letter; null or empty input returns an empty string.
        if (pinyinName.length() >= 1) {
            return pinyinName.substring(0, 1).toUpperCase();
        }
        return "#";
    }


    /**
     * 将字符串中的汉字转化为拼音,ASCII 字符不变
     * <p>
     * 中文-->zhongwen
     */
    public static String toPinyin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        // inputString must be non-null. Chars above 128 without a reading are dropped from the
        // output.
        char[] input = inputString.toCharArray();
        StringBuffer output = new StringBuffer();

        for (char curchar : input) {
            if (curchar > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    if (temp != null) {
                        output.append(temp[0]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else
                output.append(curchar);
        }
        return output.toString();
    }

    public static String toPinyinSimple(String inputString) {
        String out = "";
        for (int i = 0; i < inputString.length(); i++) {
            char inp = inputString.charAt(i);
            // Uses the default output format, so readings carry tone numbers such as "zhong1", but
            // only their first letter is kept. Every char is looked up, and chars without a
            // reading are copied unchanged, so "中a" gives "za".
            String[] temp = PinyinHelper.toHanyuPinyinStringArray(inp);
            //不是汉字的话直接不转换
            if (temp != null) {
                out += temp[0].charAt(0);
            } else {
                out += inp;
            }
        }
        return out;
    }
}
