/*
 * Small static text helpers for the UI: marking labels as required, parsing HTML across API
 * levels, cleaning and masking strings, checking phone numbers, and copying to the clipboard. Each
 * method works on its own without shared state.
 */
package com.ixvoro.android.twinkle.base.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import com.ixvoro.android.twinkle.base.AppContext;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {


    private static String tag = "StringUtil";
    private final static AtomicInteger counter = new AtomicInteger(1);

    /**
     * 规则判断用该属性文本打印星号标识
     *
     * @param textView 显示文本的控件
     * @param rawText  原始文本
     */
    public static void markRequired(TextView textView, String rawText) {
        String innerText;
        // Only the full-width colon is recognized. Text after the first one is dropped, so
        // "Name：x" becomes "Name*：", while text without it just gets "*" appended.
        if (rawText.contains("：")) {
            innerText = rawText.substring(0, rawText.indexOf("：")) + "*：";
        } else {
            innerText = rawText + "*";
        }
        SpannableString spannableString = new SpannableString(innerText);
        //星号以红色上标展示
        spannableString.setSpan(new SuperscriptSpan(), innerText.indexOf("*"), innerText.indexOf("*") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover the first "*" in the result, which is the label's own asterisk if the
        // part before the colon already contained one.
        int color=Color.parseColor("#d13d38");
        spannableString.setSpan(new ForegroundColorSpan(color), innerText.indexOf("*"),
                innerText.indexOf("*") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }


    /**
     * 转换成html
     *
     * @param source html文本
     * @return 转换后的文本
     */
    public static Spanned fromHtml(String source) {
        // FROM_HTML_MODE_LEGACY on API 24 and up keeps the same parsing that the older
        // single-argument overload gives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * 去除字符串中的null文本信息
     * @param text 原始文本
     * @return 去除null后的文本
     */
    public static String removeNullText(String text){
        // Every occurrence is removed, even inside words, so "nullable" becomes "able"; a null
        // argument throws.
        if(text.contains("null")){
            text=text.replace("null","");
        }
        return text;
    }

    /**
     * 拷贝字符串到剪贴板
     * @param text 要拷贝的文本
     */
    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) AppContext.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String label = "data";
        // Replaces whatever is on the primary clip with plain text labelled "data".
        ClipData clipData = ClipData.newPlainText(label, text);
        cm.setPrimaryClip(clipData);
    }

    /**
     * 空字符串转null
     * @param str 原始字符串
     * @return 空字符串时返回null
     */
    public static String emptyToNull(String str) {
        return TextUtils.isEmpty(str) ? null : str;
    }


    /**
     * 隐藏手机号中间四位
     * @param str 原始字符串
     * @return 处理后的字符串，空时返回空串
     */
    public static String maskPhone(String str) {
        // Keeps three digits, masks four and keeps four, so "13812345678" becomes "138****5678".
        // Every such 11-digit run in the string is masked, and null or empty input gives "".
        return TextUtils.isEmpty(str) ? "" : str.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 正则匹配，简单的手机号码规则校验
     * @param mobileNumber 手机号码
     * @return 是否为合法手机号
     */
    public static boolean isMobileNumber(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return false;
        } else {
            // Requires exactly 11 digits: one of the listed three-digit prefixes followed by eight
            // more, so "13800000000" matches. The pattern is compiled on every call.
            Pattern pattern = Pattern.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(16[6])|(17[0-9])|(18[0-9])|(19[8-9]))\\d{8}$");
            Matcher matcher = pattern.matcher(mobileNumber);
            return matcher.matches();
        }
    }
}
