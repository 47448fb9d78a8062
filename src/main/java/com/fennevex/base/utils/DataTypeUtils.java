package com.fennevex.base.utils;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the robot's binary frames (map, path and channel-1 command frames).
 * All multi-byte integers are big-endian.
 */
public class DataTypeUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Copies len bytes of src starting at start. A range running past the end is cut to the bytes
     * that exist, and a start outside src gives an empty array.
     */
    public static byte[] getBytesFromBytes(byte[] src, int start, int len) {
        if (src == null || start < 0 || len <= 0 || start >= src.length) {
            return new byte[0];
        }
        int n = Math.min(len, src.length - start);
        byte[] out = new byte[n];
        System.arraycopy(src, start, out, 0, n);
        return out;
    }

    /** Upper-case hex, two digits per byte, no separators: {0x01, 0xAB} gives "01AB". */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /** Unsigned value of a hex string (either case); "" gives 0. Eight digits wrap into int. */
    public static int hexToDecimal(String hex) {
        if (hex == null || hex.isEmpty()) {
            return 0;
        }
        return (int) Long.parseLong(hex, 16);
    }

    /** a followed by b. */
    public static byte[] mergeBytes(byte[] a, byte[] b) {
        byte[] first = a == null ? new byte[0] : a;
        byte[] second = b == null ? new byte[0] : b;
        byte[] out = new byte[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }

    /** UTF-8 bytes of s; null gives an empty array. */
    public static byte[] getBytes(String s) {
        if (s == null) {
            return new byte[0];
        }
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Big-endian int32. */
    public static byte[] intTo4Byte(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    /**
     * AA frame: 0xAA, uint16 payload length, type, payload. Same layout as the literal restore
     * frame {AA 00 01 20 20}; receivers read the payload from offset 4.
     */
    public static byte[] encapsulationMapAgreementAA(byte type, byte[] payload) {
        byte[] body = payload == null ? new byte[0] : payload;
        byte[] header = new byte[]{
                (byte) 0xAA,
                (byte) (body.length >>> 8),
                (byte) body.length,
                type
        };
        return mergeBytes(header, body);
    }

    /**
     * AB frame (map management: save, delete, use, no-disturb): 0xAB, uint32 payload length, type,
     * one reserved 0x00 byte, payload. The 7-byte header puts the payload at offset 7, where the
     * no-disturb report parser reads it.
     */
    public static byte[] encapsulationMapAgreementAB(byte type, byte[] payload) {
        byte[] body = payload == null ? new byte[0] : payload;
        byte[] header = mergeBytes(new byte[]{(byte) 0xAB}, intTo4Byte(body.length));
        header = mergeBytes(header, new byte[]{type, 0x00});
        return mergeBytes(header, body);
    }
}
