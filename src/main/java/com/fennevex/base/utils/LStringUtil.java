/*
 * Converts between text, hex strings and byte arrays.
 */
package com.fennevex.base.utils;

/**
 * 字符串的工具类
 */

public class LStringUtil {


    /**
     *  字符串转16进制值
     */
    public static String stringToHexString(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            // Each char is written as lowercase hex with no padding, so "AB" gives "4142", but a
            // tab gives just "9" and chars above 0xFF give three or four digits.
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }

    /**
     * 16进制转字符串
     */
    public static String hexStringToString(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        // Spaces are removed, then each pair of digits becomes one byte, and the bytes are decoded
        // as GBK. A trailing odd digit is dropped, a bad pair leaves a zero byte, and if decoding
        // fails the space-stripped input is returned.
        s = s.replace(" ", "");
        byte[] baKeyword = new byte[s.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            s = new String(baKeyword, "gbk");
            new String();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return s;
    }


    /**
     * 16进制转字节
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Expects an even number of hex digits, e.g. "0aFF" gives {0x0A, (byte) 0xFF}.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }


    /**
     * 字节转16进制字符串
     */
    public static String bytesToHexString(byte[] src) {
        StringBuffer stringBuilder = new StringBuffer(src.length);
        for (byte aSrc : src) {
            // Masking with 0xFF stops sign extension, so -1 gives "ff" rather than "ffffffff".
            // Single digits get a leading zero and the output is uppercase, e.g. {0x0A, -1} gives
            // "0AFF".
            String hv = Integer.toHexString(aSrc & 0xFF);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv.toUpperCase());
        }
        return stringBuilder.toString();
    }


}
