/*
 * Produces the lowercase hexadecimal MD5 digest of a string or byte array, 32 characters long.
 * md5Bytes returns null for null input or when MD5 is unavailable.
 */
package com.dorbetro.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 字符串md5
     */
    public static String md5(String key) {
        // getBytes() uses the platform default charset. A null key throws NullPointerException
        // here, unlike md5Bytes, which returns null.
        byte[] keyBytes = key.getBytes();
        return md5Bytes(keyBytes);
    }

    public static String md5Bytes(byte[] keyBytes) {
        if (keyBytes == null) {
            return null;
        }

        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        md5.update(keyBytes);
        return toHex(md5.digest());
    }

    private static String toHex(byte[] bytes) {
        // 把摘要转换成十六进制的字符串形式
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Bytes 0x00 to 0x0F would print as a single digit, so a 0 is added first; 0x0A gives
            // "0a". Negative bytes fail the test and are masked below, so -1 becomes 255 and
            // prints as "ff".
            if (bytes[i] >= 0x00 && bytes[i] < 0x10) {
                md5str.append("0");
            }
            digital = bytes[i] & 0xFF;//byte是有符号类型，需要转为无符号的int
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }
}
