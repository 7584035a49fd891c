package com.velvibex.baselibrary.util;

import android.text.TextUtils;

import h.a.a.e.a;
import h.a.a.e.b_2;
import h.a.a.e.c_2;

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
        b_2 defaultFormat = new b_2();
        defaultFormat.a(a.b);
        defaultFormat.a(c_2.b);
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    //取得相应字符的所有语音列表
                    String[] mPinyin = h.a.a.c_2.b(nameChar[i], defaultFormat);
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
        b_2 format = new b_2();
        format.a(a.b);
        format.a(c_2.b);

        char[] input = inputString.toCharArray();
        StringBuffer output = new StringBuffer();

        for (char curchar : input) {
            if (curchar > 128) {
                try {
                    String[] temp = h.a.a.c_2.b(curchar, format);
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
            String[] temp = h.a.a.c_2.b(inp);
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
