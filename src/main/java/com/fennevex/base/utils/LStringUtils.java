/*
 * Static string helpers: turn a comma-separated list of day digits into localized weekday names,
 * join an array with a separator, find which of four charsets a string round-trips through, format
 * the app version, count the decimal digits of a float, and report a package name. The methods are
 * independent of each other, except that getEncoding calls isEncoding once for each candidate
 * charset in a fixed order. Resource and version lookups go through XUI's global context, so that
 * library must be initialized before they are called.
 */
package com.fennevex.base.utils;

import com.king.base.util.SystemUtils;
import com.fennevex.base.R;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.StringUtils;

import java.io.UnsupportedEncodingException;

public class LStringUtils {
    /**
     * 数字转换成中文
     * @param sb
     * @return
     */
    public static StringBuilder weakArrToChineseStr(String sb){
        // Starts as an empty array, so a null or empty input skips the loop and returns an empty
        // builder.
        String[] test = new String[0];
        if (!StringUtils.isEmpty(sb)){
            test = sb.split(",");
        }
        StringBuilder s = new StringBuilder("");
        for (int i =0; i<test.length;i++){
            if (i !=0){
                s.append(",");
            }
            // Digits 1 to 6 map to day_wek_1 through day_wek_6, and 7 maps to day_wek_0. Any other
            // token appends nothing, but its comma is still added, so "1,9,3" gives name1 + ",," +
            // name3.
            if (test[i].equals("1")){
                s.append(ResUtils.getString(R.string.day_wek_1));
            }else if (test[i].equals("2")){
                s.append(ResUtils.getString(R.string.day_wek_2));
            }else if (test[i].equals("3")){
                s.append(ResUtils.getString(R.string.day_wek_3));
            }else if (test[i].equals("4")){
                s.append(ResUtils.getString(R.string.day_wek_4));
            }else if (test[i].equals("5")){
                s.append(ResUtils.getString(R.string.day_wek_5));
            }else if (test[i].equals("6")){
                s.append(ResUtils.getString(R.string.day_wek_6));
            }else if (test[i].equals("7")){
                s.append(ResUtils.getString(R.string.day_wek_0));
            }
        }
        return s;
    }
    /**
     * Puts symbol between elements but not after the last one: {"a","b","c"} with "-" gives
     * "a-b-c". A null element is appended as "null" by StringBuilder.
     */
    public static String List2String(String[] array, String symbol) {
        if (array == null || 0 == array.length) {
            return "";
        }
        StringBuilder content = new StringBuilder();
        int i = array.length;
        for (int j = 0; j < i; j++) {
            content.append(array[j]);
            if (j < i - 1) {
                content.append(symbol);
            }
        }
        return content.toString();
    }
    /**
     * Tries GB2312, ISO-8859-1, UTF-8 and then GBK, and returns the first charset for which
     * isEncoding reports a round trip, so the order decides which one wins when several match. An
     * empty string means none matched. Any exception from a candidate, such as the one a null str
     * raises in isEncoding, is swallowed and the next charset is tried.
     */
    public static String getEncoding(String str) {
        String encode = "GB2312";
        try {
            if (LStringUtils.isEncoding(str, encode)) {
                return encode;
            }
        } catch (Exception ignored) {
        }
        encode = "ISO-8859-1";
        try {
            if (LStringUtils.isEncoding(str, encode)) {
                return encode;
            }
        } catch (Exception ignored) {
        }
        encode = "UTF-8";
        try {
            if (LStringUtils.isEncoding(str, encode)) {
                return encode;
            }
        } catch (Exception ignored) {
        }
        encode = "GBK";
        try {
            if (LStringUtils.isEncoding(str, encode)) {
                return encode;
            }
        } catch (Exception ignored) {
        }
        return "";
    }
    public static boolean isEncoding(String str, String encode) {
        try {
            // Encodes with the platform default charset and decodes with encode; the result is
            // true only when the decoded text equals the original.
            return str.equals(new String(str.getBytes(), encode));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }
    public static String getVersionName(){
        // The result has the form versionName(versionCode), for example "1.2.0(12)".
        return SystemUtils.getVersionName(XUI.getContext())+"("+ StringUtils.toString(SystemUtils.getVersionCode(XUI.getContext()))+")";
    }

    public static int getDecimalNum(float param){
        int num = 0;
        // Counts the characters after the dot in Float's string form. 3.25f gives "3.25", with
        // length 4 and the dot at index 1, so 4 - 1 - 1 = 2. Whole numbers give "5.0" and so count
        // 1. Values printed in exponent form, such as "1.0E-5", also count the exponent
        // characters, giving 4.
        String str = String.valueOf(param);
        int index = str.indexOf(".");
        if (index > -1){
            num = str.length() - 1 - index;
        }
        return num;
    }

    public static String getPackageName(){
        String pac = AppUtils.getAppInfo().getPackageName();
        // Any package name containing "fennevex" collapses to "com.fennevex.app". Other names are
        // returned unchanged.
        if (pac.contains("fennevex")){
            return  "com.fennevex.app";
        }
        return  pac;
    }
}
