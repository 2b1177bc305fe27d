/*
 * Static helpers for text handling: null-tolerant checks and conversions, date and duration
 * formatting, marker-based substring extraction, search-term splitting, phone masking and width
 * counting where half-width characters count 1 and others 2. The methods keep no instance state.
 * The only shared object is the static DATE_FORMAT_PART formatter. Several helpers go through
 * isEmpty, which also treats the literal text "null" (any case) as empty. getLength and left share
 * isDbcCase, so a change to it alters both the counted width and where truncation stops.
 */
package com.lorvevia.ergedd.util;

import android.text.TextPaint;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
    private static final String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Uses dashes instead of colons, so the timestamp can sit inside a file name.
     */
    private static final String DEFAULT_FILE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    public static final String EMPTY = "";
    /**
     * Held as doubles so generateFileSize divides in floating point and keeps the fraction.
     */
    private static final double KB = 1024.;
    private static final double MB = KB * 1024.;
    private static final double GB = MB * 1024.;

    /**
     * Formats hours and minutes in the default time zone; currentTimeString formats through this
     * one instance.
     */
    public final static SimpleDateFormat DATE_FORMAT_PART = new SimpleDateFormat("HH:mm");


    /**
     * Returns 0 for null, empty or "null" text, because isEmpty is used rather than a plain length
     * check.
     */
    public static float GetTextWidth(String text, float fontSize) {
        if (isEmpty(text)) {
            return 0;
        }
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        // Leading and trailing whitespace is not measured, and 10% of the font size is added as a
        // truncated int, e.g. fontSize 25 adds 2.
        Float textLen = paint.measureText(text.trim()) + (int) (0.1 * fontSize);// 得到总体长度
        return textLen;
    }

    /**
     * Null or empty input gives a space; otherwise index must be in range or charAt throws.
     */
    public static char chatAt(String str, int index) {
        if (str == null || str.length() <= 0) {
            return ' ';
        }
        return str.charAt(index);
    }

    /**
     * Null entries are skipped and a null array gives "", so concat("a", null, "b") returns "ab".
     */
    public static String concat(String... args) {
        StringBuffer buf = new StringBuffer();
        if (args != null) {
            for (String item : args) {
                if (item == null) {
                    continue;
                }
                buf.append(item);
            }
        }
        return buf.toString();
    }

    public static String createFileName() {
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(DEFAULT_FILE_PATTERN);
        return dateFormat.format(date);
    }

    /**
     * 拿到当前时间段
     *
     * @return
     */
    public static String currentTimeString() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        return DATE_FORMAT_PART.format(date);
    }

    /**
     * Uses form encoding, so a space becomes '+'; any failure, including null text, gives ""
     * instead of an exception.
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Prefixes each regex metacharacter with a backslash, e.g. "a.b" becomes "a\.b"; null or empty
     * input is returned unchanged.
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The backslash is listed first so the backslashes added for later characters are not
            // escaped again.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

    /**
     * Returns the text between the first start marker and the next end marker after it, or "" when
     * either is missing or end is empty; unlike substring it never falls back to the rest of the
     * string.
     */
    public static String findString(String target, String start, String end) {
        int startLength = start.length();
        int iStart = 0;
        if (isEmpty(start)) {
            iStart = 0;
        } else {
            iStart = target.indexOf(start);
        }
        if (iStart > -1) {
            int iEnd = 0;
            if (isEmpty(end)) {
                iEnd = -1;
            } else {
                // The end marker is searched only after the start marker, so a copy of end inside
                // or before start is not matched.
                iEnd = target.indexOf(end, iStart + startLength);
            }
            if (iEnd > -1) {
                String findValue = target.substring(iStart + start.length(), iEnd);

                return findValue;
            }
        }
        return "";
    }

    /**
     * 把毫秒转换成：1:20:30这里的形式
     *
     * @param timeMs
     * @return
     */
    public static String formPlayerTimer(int timeMs) {
        // Zero and negative values show as "00:00".
        if (timeMs <= 0) {
            return "00:00";
        }
        // Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes, 5 seconds and "1:02:05"; 65000
        // ms gives "01:05".
        long totalSeconds = timeMs / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) (totalSeconds / 60 % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder sb = new StringBuilder();
        Formatter mFormatter = new Formatter(sb, Locale.getDefault());
        // Hours are shown unpadded and only when non-zero; minutes and seconds are always two
        // digits.
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 将日期以特定的格式转换成字符串
     *
     * @param date
     * @param dateFormat
     * @return
     */
    public static String formatDate(Date date, String dateFormat) {
        SimpleDateFormat dateFormater = new SimpleDateFormat(dateFormat);
        return dateFormater.format(date);
    }

    /**
     * 将日期以特定的格式转换成字符串
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_DATE_PATTERN);
    }

    /**
     * 将日期以特定的格式转换成字符串
     *
     * @param date
     * @return
     */
    public static String formatDateTime(Date date) {
        return formatDate(date, DEFAULT_DATETIME_PATTERN);
    }

    /**
     * 将日期以特定的格式转换成字符串
     *
     * @param time
     * @return
     */
    public static String formatDateTime(long time) {
        return formatDate(new Date(time), DEFAULT_DATETIME_PATTERN);
    }

    /**
     * @param dateFormat
     * @param time
     * @return
     */
    public static String formatDate(long time, String dateFormat) {
        SimpleDateFormat dateFormater = new SimpleDateFormat(dateFormat);
        return dateFormater.format(new Date(time));
    }

    /**
     * 以短格式（yyyy-MM-dd）输出日期
     *
     * @param time
     * @return
     */
    public static String formatDate(long time) {
        return formatDate(new Date(time), DEFAULT_DATE_PATTERN);
    }

    /**
     * 将日期格式化到当前的格林威治时间
     *
     * @param timezoneid
     * @return
     */
    public static String formatGMTDate(String timezoneid) {
        // The current date as it reads in the given zone, not in the default one.
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneid));
        SimpleDateFormat dateFormater = new SimpleDateFormat(DEFAULT_DATE_PATTERN);
        // A Date is an instant, so the formatter needs the target zone; without it the date would
        // be printed in the default zone. An unknown id makes TimeZone fall back to GMT.
        dateFormater.setTimeZone(mCalendar.getTimeZone());
        return dateFormater.format(mCalendar.getTime());
    }

    //转换文件大小
    public static String generateFileSize(long longSize) {
        // Below 1024 the byte count is printed as an integer with "B"; otherwise one decimal is
        // kept in the default locale, e.g. 1536 gives "1.5KB" and 5242880 gives "5.0MB".
        String suffix = "KB";
        if (longSize < KB) {
            return longSize + "B";
        } else {
            double size = longSize;
            if (size < MB) {
                size = size / KB;
                suffix = "KB";
            } else if (size < GB) {
                size = size / MB;
                suffix = "MB";
            } else {
                size = size / GB;
                suffix = "GB";
            }
            return String.format("%.1f", size) + suffix;
        }

    }

    //转换时间
    public static String generateTime(long time) {
        // Takes milliseconds; unlike formPlayerTimer, hours are padded to two digits, so 3725000
        // gives "01:02:05".
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }


/**
 * Takes seconds, not milliseconds, and shows no hours: minutes wrap at 60, so 3725 gives "02:05".
 */
public static String gennerTime(int time) {
        int seconds = time % 60;
        int minutes = (time / 60) % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * 输出当前的日期（yyyy-MM-dd）
     *
     * @return 当前日期
     */
    public static String getDate() {
        return formatDate(new Date(), DEFAULT_DATE_PATTERN);
    }

    /**
     * 输出当前的日期和时间（yyyy-MM-dd HH:mm:ss）
     *
     * @return 当前日期和时间
     */
    public static String getDateTime() {
        return formatDate(new Date(), DEFAULT_DATETIME_PATTERN);
    }

    /**
     * 获取英文（需要包含数字）
     *
     * @param str
     * @return
     */
    private static String getEnglish(String str) {
        // Inside the brackets the second caret is literal, so the class keeps ASCII letters,
        // digits and '^'; all other characters are removed.
        String reg = "[^a-z^A-Z0-9]";
        Pattern mPattern = Pattern.compile(reg);
        Matcher mMatcher = mPattern.matcher(str);
        return mMatcher.replaceAll("");
    }

    /**
     * 提取异常信息
     *
     * @param e
     * @return
     */
    public static String getExceptionInfo(Exception e) {
        // Writes the full stack trace into a string; if that fails, only the exception's toString
        // is returned.
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            return sw.toString();
        } catch (Exception e2) {
            return e.toString();
        }
    }

    /**
     * 返回字符串长度 1长度对应一个英文字母，2个长度对应一个汉字
     *
     * @param strParameter
     * @return
     */
    public static int getLength(String strParameter) {
        // Width in half-width units: each character passing isDbcCase adds 1 and any other adds 2,
        // so "ab中" gives 4; null input throws.
        int returnValue = 0;

        for (int i = 0; i < strParameter.length(); i++) {
            char c = strParameter.charAt(i);

            if (isDbcCase(c)) {
                returnValue += 1;
            } else {
                returnValue += 2;
            }
        }
        System.out.println("#### LEN =" + returnValue);
        return returnValue;
    }

    public static List<String> getSearchList(String str) {
        return showSplitStr(str);
    }

    /**
     * 电话号码中间四位****替换
     *
     * @param str
     * @return
     */
    public static String hidePhoneNumber(String str) {
        // Only 11-digit numbers starting with 1 and a second digit of 3 to 9 are masked:
        // "13812345678" becomes "138****5678"; other input comes back unchanged.
        if (isPhoneNumber(str)) {
            return str.substring(0, 3) + "****" + str.substring(7);
        } else {
            return str;
        }
    }

    /**
     * Unlike isEmpty, the text "null" counts as not blank here.
     */
    public static boolean isBlank(String pParam) {
        return TextUtils.isEmpty(pParam);
    }

    /**
     * 判段是否包含中文
     *
     * @param str
     * @return
     */
    private static boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 检测字符串是否是空的，空的准则如下：
     * 1.如果字符串为null、长度为0，那肯定是空的
     * 2.如果字符串的内容是null(大小写皆可),那也被认为是空的
     *
     * @param pParam
     * @return boolean 为真表示为空
     */
    public static boolean isEmpty(String pParam) {
        // The literal "null" check catches values that were turned into text from a null
        // reference.
        if (pParam == null || pParam.length() == 0 || pParam.equalsIgnoreCase("null")) {
            return true;
        }
        return false;
    }

    /**
     * 检测字符串是否不为空。这个方法是 isEmpty()的逆方法。所以，要想更加容易理解这个方法的作用，请参考 isEmpty() 的描述。
     *
     * @param pParam
     * @return boolean 为真表示这个字符串非空
     */
    public static boolean isNotEmpty(String pParam) {
        return !isEmpty(pParam);
    }

    /**
     * 判断字符串是否为手机号
     *
     * @param phoneNumber
     * @return
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // A null argument makes matcher throw, which is caught, so null gives false.
        try {
            String regStr = "^1[3-9]\\d{9}$";
            Pattern pattern = Pattern.compile(regStr);
            Matcher matcher = pattern.matcher(phoneNumber);
            return matcher.matches();
        } catch (Exception e1) {
            return false;
        }
    }

    public static String join(List<String> pCol, String pDelim) {
        StringBuffer str = new StringBuffer();
        if (pCol != null && pCol.size() > 0) {
            for (String item : pCol) {
                // The delimiter is added only once something has been written, so empty leading
                // items add no delimiter: ["", "a"] joined with "," gives "a".
                if (str.length() > 0) {
                    str.append(pDelim);
                }
                str.append(item);
            }
        }
        return str.toString();
    }

    /**
     * 取字符串截止到 maxLength的位置
     *
     * @param src
     * @param maxLength
     * @return
     */
    public static String left(String src, int maxLength) {
        // Input already within maxLength width units is returned as is.
        if (getLength(src) <= maxLength) {
            return src;
        }

        char[] chaList = src.toCharArray();

        String targetTxt = "";
        int txtLength = 0;
        for (int i = 0; i < chaList.length; i++) {
            if (isDbcCase(chaList[i])) {
                txtLength += 1;
            } else {
                txtLength += 2;
            }
            // A two-unit character that would cross the limit is dropped: "中文ab" with maxLength 3
            // keeps 中 (width 2) and stops at 文 (width 4), giving "中".
            if (txtLength > maxLength) {
                return targetTxt;
            }
            targetTxt += chaList[i];
            if (txtLength == maxLength) {
                return targetTxt;
            }
        }
        return "";
    }

    public static String makeSafe(String param) {
        return param == null ? "" : param;
    }

    public static String num2Uppercase(int num) {
        String returnString = "" + num;
        switch (num) {
            case 1:
                returnString = "1";
                break;
            case 2:
                returnString = "2";
                break;
            case 3:
                returnString = "3";
                break;
            case 4:
                returnString = "4";
                break;
            case 5:
                returnString = "5";
                break;
            case 6:
                returnString = "6";
                break;
            case 7:
                returnString = "7";
                break;
            case 8:
                returnString = "8";
                break;
            case 9:
                returnString = "9";
                break;
        }
        return returnString;
    }

    /**
     * 1.将输入字符串按照空格和英文分割 2.这种方法无法解决中英混写，暂做此折中处理
     *
     * @param str
     * @return
     */
    private static List<String> showSplitStr(String str) {
        // Splits on single spaces and drops duplicates. Words without CJK ideographs are kept
        // whole. For a word with them, the ASCII letters and digits are added as one term and each
        // remaining character as its own term, e.g. "abc中文" gives ["abc", "中", "文"].
        String mSearchWords = str;
        String[] mSearchWordsArray = mSearchWords.split(" ");
        List<String> mSearchList = new ArrayList<String>();
        String mArrayTemp[] = null;
        boolean isContainChinese;
        for (String item : mSearchWordsArray) {
            isContainChinese = isContainChinese(item);
            if (isContainChinese) {
                String tempEnglish = "";
                tempEnglish = getEnglish(item);
                if (!mSearchList.contains(tempEnglish)) {
                    mSearchList.add(tempEnglish);
                }
                // The extracted English is used as a regex separator, so the CJK parts on each
                // side of it are what remain to be split into characters.
                mArrayTemp = item.split(tempEnglish);
                for (String itemTemp : mArrayTemp) {
                    if (!TextUtils.isEmpty(itemTemp)) {

                        char[] mTempCharArray = itemTemp.toCharArray();
                        for (char chartemp : mTempCharArray) {
                            if (!mSearchList
                                    .contains(String.valueOf(chartemp))) {
                                mSearchList.add(String.valueOf(chartemp));
                            }
                        }
                    }
                }
            } else {
                if (!mSearchList.contains(item)) {
                    mSearchList.add(item);
                }
            }
        }
        return mSearchList;
    }

    /**
     * Null or unparseable text gives 0; the same holds for str2float, str2int and str2long below.
     */
    public static double str2double(String param) {
        try {
            return Double.parseDouble(param);
        } catch (Exception e) {
            return 0;
        }
    }

    public static float str2float(String param) {
        try {
            return Float.parseFloat(param);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int str2int(String param) {
        try {
            return Integer.parseInt(param);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long str2long(String param) {
        try {
            return Long.parseLong(param);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String subStringLength(String msg, int length) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return "";
            }
            // A negative length leaves the message whole; the catch turns any failure into "".
            if (length >= 0 && msg.length() > length) {
                msg = msg.substring(0, length);
            }
            return msg;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 截取一个子字符串，例如 substring("abc(de)", "(", ")") 返回字符串 "de"
     *
     * @param target
     * @param start
     * @param end
     * @return
     */
    public static String substring(String target, String start, String end, String defaultValue) {
        // Unlike findString, a missing end marker returns everything after start; defaultValue is
        // returned only when start is not found.
        int startLength = start.length();
        int iStart = 0;
        if (isEmpty(start)) {
            iStart = 0;
        } else {
            iStart = target.indexOf(start);
        }
        if (iStart > -1) {
            int iEnd = 0;
            if (isEmpty(end)) {
                iEnd = -1;
            } else {
                iEnd = target.indexOf(end, iStart + startLength);
            }
            if (iEnd > -1) {
                String findValue = target.substring(iStart + start.length(), iEnd);

                return findValue;
            } else {// 找不到终点，则直接截取到字符串末尾。
                return target.substring(iStart + start.length());
            }
        }
        return defaultValue;
    }

    /**
     * 截取一个子字符串，例如 substring("abc(de)", "(", ")") 返回字符串 "de"
     *
     * @param source
     * @param start
     * @param end    如果没有找到匹配end，则默认返回的字符串是从start开始到字符串尾部的所有字符
     * @return
     */
    public static String substring(String source, String start, String end) {
        return substring(source, start, end, "");
    }

    /**
     * 修整字符串首位的空格字符 例如：" asdf " ==> "asdf"
     *
     * @param pParam
     * @return
     */
    public static String trim(String pParam) {
        return pParam == null ? "" : pParam.trim();
    }

    /**
     * 判断字符是否是半角
     *
     * @param c
     * @return
     */
    public static boolean isDbcCase(char c) {
        // Half-width means code 32 to 127 (printable ASCII and DEL) or U+FF61 to U+FF9F; every
        // other char, including CJK, counts as full-width.
        return c >= 32 && c <= 127 || c >= 65377 && c <= 65439;
    }
}
