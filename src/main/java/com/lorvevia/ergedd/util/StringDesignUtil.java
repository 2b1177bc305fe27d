/*
 * Colors parts of a text for display. Some methods wrap matched text in font tags and parse it
 * with Html.fromHtml; others place ForegroundColorSpan on a SpannableStringBuilder. Variants
 * either color substrings inside a given text or join an array of pieces, each in its own color.
 * Colors pair with strings by array index.
 */
package com.lorvevia.ergedd.util;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Des : 内容指定字符处理类
 */
public class StringDesignUtil {
    /**
     * 改变指定字符的颜色(返回)
     *
     * @param content
     * @param color      颜色
     * @param startIndex 开始索引
     * @param endIndex   结束索引
     * @return
     */
    public static SpannableStringBuilder getSpannableStringBuilder(String content, int color, int startIndex, int endIndex) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Out-of-range or empty ranges leave the text uncolored instead of throwing. For example,
        // "hello" with 1 and 3 colors "el".
        if (startIndex >= 0 && endIndex > startIndex && endIndex <= content.length()) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStringBuilder;
    }

    /**
     * 根据指定的字符串,改变指定字符的颜色
     *
     * @param content
     * @param dealNeedString
     * @param color
     */
    public static Spanned getSpanned(String content, String dealNeedString, String color) {

        // Every occurrence is wrapped. The color and the text are inserted as they are, so any
        // HTML in them is parsed too.
        String replaceString = content.replace(dealNeedString, "<font color=" + color + ">" + dealNeedString + "</font>");
        return Html.fromHtml(replaceString);
    }

    /**
     * 根据指定的字符串,以及颜色集合
     * 改变指定字符的颜色
     *
     * @param content
     * @param dealNeedString
     * @param color
     */
    public static Spanned getSpanned(String content, String[] dealNeedString, String[] color) {
        if (dealNeedString != null && color != null) {
            // Strings without a matching color are skipped. Replacements run in order over the
            // already-tagged text, outside its tags.
            for (int i = 0; i < dealNeedString.length; i++) {
                if (color.length > i) {
                    // Pattern.quote and quoteReplacement make regex symbols and "$" literal.
                    // Example: after "ab" becomes "<font color=#f00>ab</font>", a later string
                    // "color" sits inside a tag and is left alone.
                    content = content.replaceAll(Pattern.quote(dealNeedString[i]) + "(?![^<]*>)", Matcher.quoteReplacement("<font color=" + color[i] + ">" + dealNeedString[i] + "</font>"));
                }
            }
        }
        return Html.fromHtml(content);
    }

    /**
     * 根据指定的字符串,以及颜色集合
     * 改变指定字符的颜色
     *
     * @param content
     * @param dealNeedString
     * @param color
     */
    public static SpannableStringBuilder getSpannableStringBuilder(String content, String[] dealNeedString, int[] color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        if (dealNeedString != null) {
            for (int i = 0; i < dealNeedString.length; i++) {
                String s = dealNeedString[i];
                if (!TextUtils.isEmpty(s) && content.contains(s) && color != null && color.length > i) {
                    // Only the first occurrence is colored. For "aXbX" with "X", only the span
                    // from 1 to 2 is colored.
                    int startIndex = content.indexOf(s);
                    int endIndex = startIndex + s.length();
                    if (endIndex > startIndex && endIndex <= content.length()) {
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(color[i]), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }
        }
        return spannableStringBuilder;
    }

    /**
     * 根据指定的字符串,以及颜色集合
     * 生成混合字符串
     *
     * @param dealNeedString
     * @param color
     */
    public static Spanned getSpanned(String[] dealNeedString, String[] color) {
        StringBuffer stringBuffer = new StringBuffer();
        if (dealNeedString != null && color != null) {
            for (int i = 0; i < dealNeedString.length; i++) {
                if (color.length > i) {
                    // A string without a matching color is left out of the output entirely.
                    stringBuffer.append("<font color=" + color[i] + ">" + dealNeedString[i] + "</font>");
                }
            }
        }
        return Html.fromHtml(stringBuffer.toString());
    }

    /**
     * 根据指定的字符串,以及颜色集合
     * 生成混合字符串
     *
     * @param dealNeedString
     * @param color
     */
    public static SpannableStringBuilder getSpannableStringBuilder(String[] dealNeedString, int[] color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (dealNeedString != null) {
            for (int i = 0; i < dealNeedString.length; i++) {
                // The length before appending marks where this piece starts. For the pieces "ab"
                // and "cde", the spans are 0 to 2 and 2 to 5. A piece without a color is still
                // appended, just uncolored.
                int length = spannableStringBuilder.length();
                spannableStringBuilder.append(dealNeedString[i]);
                if (color != null && color.length > i) {
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(color[i]), length, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableStringBuilder;
    }
}
