/*
 * Checks whether a waybill code fits one of a fixed table of Q9Rule entries. For some
 * electronic-waybill prefixes, it also checks whether the code's embedded check digit passes a
 * Luhn-style test. The table is built once into a shared static list. validate walks that list and
 * stops at the first rule whose prefix and total length fit the code. It then picks a digit layout
 * from the code's own leading characters and hands the rearranged digits to luhnCheck. Codes that
 * fit a rule but start with none of the special prefixes pass without any digit check.
 */
package com.ixvoro.android.twinkle.base.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.android.twinkle.base.model.Q9Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 运单校验工具类，采用{@link #validate(String)}进行运单规则校验
 */
public class BillCodeValidator {

    /**
     * Built when the class loads and shared by every caller; the field is not final, so getRules
     * rebuilds the list if it has been set to null.
     */
    static List<Q9Rule> rules = buildRules();

    public static List<Q9Rule> getRules() {
        if (rules == null)
            rules = buildRules();

        return rules;
    }

    /**
     * Returns false for null or empty input and when no rule fits. The first fitting rule ends the
     * loop with either true or the Luhn result, so later rules are never consulted. The prefix
     * branches test the code itself rather than the matched rule, so once any rule fits, the
     * outcome depends only on the code.
     */
    public static boolean validate(String billCode) {
        if (!TextUtils.isEmpty(billCode)) {
            int codeLength = billCode.length();
            // A rule fits only when its prefix and exact total length agree with the code and the
            // whole code is ASCII letters and digits; the regex is re-run for each rule tried.
            for (Q9Rule rule : getRules()) {
                // 1.匹配前缀
                if ((!billCode.startsWith(rule.preString)
                        || codeLength != rule.totalLength)
                        || !billCode.matches("^[A-Za-z0-9]+$")) {
                    continue;
                }
                // 2.单双是校验位判断,
                if ((billCode.startsWith("50")
                        || billCode.startsWith("51"))
                        && codeLength == 14) {
                    // For a 14-character code the check digit is at index 11. The body fed to
                    // luhnCheck is indices 0-6, 8, 10, 12 and 13, so indices 7 and 9 take no part:
                    // an 11-character body, with the check digit appended last.
                    int changeDigitIndex = codeLength - 3;
                    String cDigit = billCode.substring(changeDigitIndex, changeDigitIndex + 1);
                    String code = billCode.substring(0, codeLength - 7) +
                            billCode.substring(codeLength - 6, codeLength - 5) +
                            billCode.substring(codeLength - 4, codeLength - 3) +
                            billCode.substring(codeLength - 2);
                    return luhnCheck(code, cDigit);
                }
                if ((billCode.startsWith("7")
                        || billCode.startsWith("6"))
                        && codeLength == 14) {
                    // For 14-character codes starting with 7 or 6, the check digit is at index 7
                    // and the other 13 characters, in order, form the body.
                    int changeDigitIndex = codeLength - 7;
                    String cDigit = billCode.substring(changeDigitIndex, changeDigitIndex + 1);
                    String code = billCode.substring(0, changeDigitIndex) +
                            billCode.substring(changeDigitIndex + 1);
                    return luhnCheck(code, cDigit);
                }
                if ((billCode.startsWith("58")
                        || billCode.startsWith("56"))
                        && codeLength == 16) {
                    // For 16-character codes starting with 58 or 56, the check digit is again at
                    // index 7 (16 - 9) and the remaining 15 characters form the body.
                    int changeDigitIndex = codeLength - 9;
                    String cDigit = billCode.substring(changeDigitIndex, changeDigitIndex + 1);
                    String code = billCode.substring(0, changeDigitIndex) +
                            billCode.substring(changeDigitIndex + 1);
                    return luhnCheck(code, cDigit);
                }
                // Any other fitting rule is accepted on prefix, length and character set alone.
                return true;
            }
        }
        return false;
    }

    /**
     * 校验数字校验位规则。
     */
    private static boolean luhnCheck(String code, String cDigit) {
        // The check digit becomes the rightmost position. The loop walks from right to left,
        // doubling every position at odd distance from the end and subtracting 9 when the double
        // exceeds 9. The code passes when the total is a multiple of 10. Example: body "7" with
        // check "5" gives 5 + (14 - 9) = 10, so it passes.
        String num = code + cDigit.substring(0, 1);
        int even = 0;
        int sum = 0;
        for (int i = num.length() - 1; i >= 0; i--) {
            int tmpINT;
            String tmpStr = num.substring(i, i + 1);
            try {
                // Any non-digit, such as a letter that validate's regex allows, makes
                // Integer.valueOf throw, and the check returns false instead of propagating the
                // exception.
                tmpINT = Integer.valueOf(tmpStr);
            } catch (Exception e) {
                Log.e("Q9ValiUtil", "checkElectronBillCode failed:", e);
                return false;
            }
            if (even % 2 != 0) {
                tmpINT *= 2;
                if (tmpINT > 9) tmpINT -= 9;
            }
            even++;
            sum += tmpINT;
        }
        return (sum % 10 == 0);
    }

    /**
     * Each added entry widens what validate accepts; entry order does not change validate's
     * result, because once any entry fits, the outcome depends only on the code.
     */
    private static ArrayList<Q9Rule> buildRules() {
        ArrayList<Q9Rule> rules = new ArrayList<Q9Rule>();
        rules.add(new Q9Rule("001", "四联单", "0000", 9, 13, "普通"));
        rules.add(new Q9Rule("002", "五联单", "000", 10, 13, "普通"));
        rules.add(new Q9Rule("003", "三联单", "C0000", 8, 13, "普通"));
        rules.add(new Q9Rule("004", "代收", "D000", 9, 13, "代收货款"));
        rules.add(new Q9Rule("006", "到付面单", "B000", 9, 13, "到付"));
        rules.add(new Q9Rule("007", "物料部发货面单", "0000000", 6, 13, "普通"));
        rules.add(new Q9Rule("010", "广东五联单2", "02", 11, 13, "普通"));
        rules.add(new Q9Rule("011", "广东五联单1", "02000", 8, 13, "普通"));
        rules.add(new Q9Rule("013", "发货标签", "10", 10, 12, "普通"));
        rules.add(new Q9Rule("073", "封箱标签", "11", 10, 12, "普通"));
        rules.add(new Q9Rule("075", "O2O寄件", "12", 8, 10, "普通"));

        rules.add(new Q9Rule("014", "VIP面单", "A000", 9, 13, "普通"));
        rules.add(new Q9Rule("015", "特种面单", "BXA0", 9, 13, "保价单"));
        rules.add(new Q9Rule("016", "广东子母单", "Z0000", 8, 13, "普通"));
        rules.add(new Q9Rule("017", "广东回单", "HD00000", 6, 13, "回单"));
        rules.add(new Q9Rule("018", "淘宝面单", "E000", 9, 13, "普通"));
        rules.add(new Q9Rule("019", "回单专用", "HD", 11, 13, "回单"));
        rules.add(new Q9Rule("020", "中心发车单", "FC", 11, 13, "普通"));
        rules.add(new Q9Rule("021", "TEST", "TEST", 9, 13, "普通"));
        rules.add(new Q9Rule("022", "班车封扣", "Q", 8, 9, "普通"));
        rules.add(new Q9Rule("023", "四联单(128码)", "21", 10, 12, "普通"));
        rules.add(new Q9Rule("024", "五联单(128码)", "22", 10, 12, "普通"));
        rules.add(new Q9Rule("025", "三联单(128码)", "23", 10, 12, "普通"));
        rules.add(new Q9Rule("026", "代收(128码)", "24", 10, 12, "代收货款"));
        rules.add(new Q9Rule("027", "到付面单(128码)", "25", 10, 12, "到付"));
        rules.add(new Q9Rule("028", "物料部发货面单(128码)", "26", 10, 12, "普通"));
        rules.add(new Q9Rule("029", "广东五联单2(128码)", "27", 10, 12, "普通"));
        rules.add(new Q9Rule("030", "广东五联单1(128码)", "28", 10, 12, "普通"));
        rules.add(new Q9Rule("032", "发货标签(128码)", "30", 10, 12, "普通"));
        rules.add(new Q9Rule("033", "VIP(128码)", "31", 10, 12, "普通"));
        rules.add(new Q9Rule("034", "特种面单(128码)", "32", 10, 12, "保价单"));
        rules.add(new Q9Rule("035", "广东子母单(128码)", "33", 10, 12, "普通"));
        rules.add(new Q9Rule("036", "广东回单(128码)", "34", 10, 12, "回单"));
        rules.add(new Q9Rule("037", "淘宝专用(128码)", "35", 10, 12, "普通"));
        rules.add(new Q9Rule("038", "回单专用(128码)", "360", 9, 12, "回单"));
        rules.add(new Q9Rule("039", "中心发车单(128码)", "37", 10, 12, "普通"));
        rules.add(new Q9Rule("040", "内件信封(128码)", "41", 10, 12, "普通"));
        rules.add(new Q9Rule("041", "班车封口(128码)", "39", 10, 12, "普通"));
        rules.add(new Q9Rule("042", "内件", "HTKY", 9, 13, "普通"));
        rules.add(new Q9Rule("043", "广东回单2", "GDHD", 9, 13, "回单"));
        rules.add(new Q9Rule("044", "北京代收货款", "K8", 11, 13, "代收货款"));

        rules.add(new Q9Rule("045", "物料发放面单", "HTWL", 9, 13, "普通"));
        rules.add(new Q9Rule("046", "大包单", "40", 10, 12, "大包单"));
        rules.add(new Q9Rule("047", "分拨包签", "42", 10, 12, "大包单"));

        rules.add(new Q9Rule("050", "电子面单(50)", "50", 12, 14, "普通"));
        rules.add(new Q9Rule("051", "电子面单(51)", "51", 12, 14, "普通"));
        rules.add(new Q9Rule("052", "直营点部面单", "61", 10, 12, "普通"));
        rules.add(new Q9Rule("060", "特大包", "43", 10, 12, "大包单"));
        rules.add(new Q9Rule("063", "回单专用(主单)", "63", 10, 12, "普通"));
        rules.add(new Q9Rule("070", "菜鸟电子面单", "7", 13, 14, "普通"));
        rules.add(new Q9Rule("369", "供应链回单专用(返单)", "369", 9, 12, "回单"));
        rules.add(new Q9Rule("639", "供应链回单专用(主单)", "639", 9, 12, "普通"));
        rules.add(new Q9Rule("649", "供应链专用面单", "649", 9, 12, "普通"));
        rules.add(new Q9Rule("66", "优洗面单", "66", 10, 12, "优洗"));
        rules.add(new Q9Rule("58", "电子面单(58)", "58", 14, 16, "普通"));
        rules.add(new Q9Rule("56", "电子面单(56)", "56", 14, 16, "普通"));
        rules.add(new Q9Rule("60", "京东电子面单", "6", 13, 14, "普通"));
        return rules;
    }


}
