/*
 * Turns text into pinyin with pinyin4j. Characters above 128 are looked up and replaced by their
 * first reading without tone; all others are copied as they are. One output format object is
 * shared by all calls on an instance, and toPinyinFormatted resets its case type on every call.
 * toPinyin is the uppercase, no-separator form.
 */
package com.telvara.tatalib.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {

    HanyuPinyinOutputFormat formatter = null;
    public PinyinConverter(){
        this.formatter = new HanyuPinyinOutputFormat();
        formatter.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        formatter.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public String toPinyin(String str) {
        // # is returned only when the format combination is rejected; blank input yields an empty
        // string instead.
        String res = "#";
        try {
            res = toPinyinFormatted(str, "", CaseMode.UPPERCASE);
        } catch (BadHanyuPinyinOutputFormatCombination ignored) {
        }
        return res;
    }

    /**
     * 判断是否为ASCII码中的字母
     *
     * @param ch 待判断的字符ASCII值
     * @return 是字母则返回true，否则返回false
     */
    public static boolean isAsciiLetter(int ch) {
        // Accepts 'A' to 'Z' (65 to 90) and 'a' to 'z' (97 to 122) only.
        return ((ch >= 65 && ch <= 90) || (ch >= 97 && ch <= 122));
    }

    public enum CaseMode {UPPERCASE, LOWERCASE, FIRSTUPPER}

    public String toPinyinFormatted(String str, String sep, CaseMode caseMode) throws BadHanyuPinyinOutputFormatCombination {
        // Null or whitespace-only input returns an empty string before any lookup.
        if (str == null || str.trim().length() == 0) {
            return "";
        }
        if (caseMode == CaseMode.UPPERCASE) {
            formatter.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        }else{
            // FIRSTUPPER also gets lowercase readings; its first letter is raised below.
            formatter.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        }
        StringBuilder pybf = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
// 强制转化为char类型进行运算符作用,非汉字的话正常显示
            char current_char = str.charAt(i);
    // 字符在ASCII字符表中的话，直接追加
            if (current_char <= 128) {
                pybf.append(current_char);
            } else {
                String[] tmp_pinyin_arr = PinyinHelper.toHanyuPinyinStringArray(str.charAt(i),formatter);
                if (tmp_pinyin_arr == null) {
        //如果没有相应的拼音，则直接追加
                    pybf.append(str.charAt(i));
                } else {
                    String c = tmp_pinyin_arr[0];
        //当首字母大写，其他字母小写时
                    if (caseMode == CaseMode.FIRSTUPPER) {
                        c = tmp_pinyin_arr[0].toUpperCase().charAt(0) + c.substring(1);
                    }
                    // The separator follows each converted character unless it ends the string,
                    // and copied characters get none. For Han, 'a', Han with readings P1 and P2
                    // and separator '-', the result is P1-aP2.
                    pybf.append(c).append(i == str.length() - 1 ? "" : sep);
                }
            }
        }
        return pybf.toString().trim();
    }

}
