/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using the password bytes directly
 * as the key and one fixed IV. It also provides Base64 string wrappers and a random alphanumeric
 * string generator. The string methods convert text to UTF-8 bytes, call encrypt or decrypt, and
 * Base64-encode or decode the ciphertext. Both encrypt and decrypt go through crypt, so decryption
 * succeeds only with the same key bytes used to encrypt.
 */
package com.dorbetro.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    // 解密
    public static String decryptBase64(String content, String password) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] temp = decrypt(Base64.decode(content, Base64.DEFAULT), password.getBytes("UTF-8"));
        return new String(temp, "UTF-8");
    }

    //加密
    public static String encryptBase64(String content, String password) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptResult = encrypt(content.getBytes("UTF-8"), password.getBytes("UTF-8"));
        // Base64.DEFAULT wraps output lines with newlines; decryptBase64 decodes with the same
        // flag, which accepts them.
        return Base64.encodeToString(encryptResult, Base64.DEFAULT);
    }

    // 解密
    public static byte[] decrypt(byte[] content, byte[] password) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(content, password, Cipher.DECRYPT_MODE);
    }

    //加密
    public static byte[] encrypt(byte[] content, byte[] password) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(content, password, Cipher.ENCRYPT_MODE);
    }

    private static byte[] crypt(byte[] content, byte[] password, int cipherMode)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The password bytes are the raw key, so they must be 16, 24 or 32 bytes long or init
        // throws InvalidKeyException. A 16-character ASCII password gives AES-128.
        SecretKeySpec skeySpec = new SecretKeySpec(password, "AES");
        // These are 16 ASCII bytes, matching the AES block size that CBC needs for its IV.
        byte[] iv = "A-16-Byte-String".getBytes("UTF-8");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(cipherMode, skeySpec, ivSpec);
        // PKCS5 padding rounds up to the next 16-byte block: 10 plaintext bytes give 16 ciphertext
        // bytes, and 16 give 32. A wrong key or corrupted input usually fails here with
        // BadPaddingException.
        return cipher.doFinal(content);
    }

    public static String generateRandomString(int len) {
        // 62 symbols; a len of 16 yields 16 characters.
        char letters[] = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        int size = letters.length;
        int seat;
        StringBuffer str = new StringBuffer();
        Random random = new SecureRandom();
        for (int i = 0; i < len; i++) {
            // nextInt(62) picks each index uniformly from 0 to 61. A len of 0 or a negative len
            // gives an empty string.
            seat = random.nextInt(size);
            str.append(letters[seat]);
        }
        return str.toString();
    }
}
