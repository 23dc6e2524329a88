/*
 * Loads RSA keys from Base64 text, PKCS#8 for private keys and X.509 for public keys. It encrypts
 * and decrypts with RSA/ECB/PKCS1Padding one block at a time. encryptRsa returns Base64, while
 * decryptRsa takes hex text, not Base64. decryptRsa decodes the joined plaintext with the default
 * charset.
 */
package com.dorbetro.common.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    /**
     * 117 is 128 minus the 11 bytes PKCS#1 v1.5 padding needs, the largest plaintext one block of
     * a 1024-bit key can carry.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    /**
     * One ciphertext block of a 1024-bit key is 128 bytes.
     */
    private static final int MAX_DECRYPT_BOLCK = 128;

    /**
     * 加载私钥
     */
    public static PrivateKey loadPrivateKey(String privateStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Base64.decode throws IllegalArgumentException on malformed Base64, before the key bytes
        // are checked.
        byte[] bytes = Base64.decode(privateStr, Base64.NO_WRAP);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);

    }

    /**
     * 加载公钥
     */
    public static PublicKey loadPublicKey(String publicStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decode = Base64.decode(publicStr, Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decode);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * 16进制字符串转为字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        // Reads two hex digits per byte: "0aff" gives 0x0a and 0xff, where parseInt returns 255
        // and the cast wraps it to -1. An odd trailing digit is dropped, null or blank text gives
        // an empty array, and a non-hex pair throws NumberFormatException.
        if (hexString == null || hexString.trim().equals("")) {
            return new byte[0];
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length() / 2; i++) {
            String subStrig = hexString.substring(i * 2, i * 2 + 2);
            bytes[i] = (byte) Integer.parseInt(subStrig, 16);
        }

        return bytes;
    }

    public static String encryptRsa(byte[] plainBytes, String key) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] encryptedData = null;
        PublicKey publicKey = loadPublicKey(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLen = plainBytes.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offset > 0) {
            if (inputLen - offset > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(plainBytes, offset, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(plainBytes, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * MAX_ENCRYPT_BLOCK;

        }

        encryptedData = out.toByteArray();
        out.close();
        // NO_WRAP keeps line breaks out of the output.
        String stringDecryptedData = android.util.Base64.encodeToString(encryptedData, Base64.NO_WRAP);

        return stringDecryptedData;

    }

    public static String decryptRsa(String encryptedStr, String key) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] decryptedData = null;
        String stringDecryptedData = null;
        // An empty or null input skips the loop and returns an empty string, although the key is
        // still loaded first.
        byte[] byteArrayEncryped = hexToBytes(encryptedStr);
        PrivateKey privateKey = loadPrivateKey(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = byteArrayEncryped.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offset > 0) {
            if (inputLen - offset > MAX_DECRYPT_BOLCK) {
                cache = cipher.doFinal(byteArrayEncryped, offset, MAX_DECRYPT_BOLCK);
            } else {
                cache = cipher.doFinal(byteArrayEncryped, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * MAX_DECRYPT_BOLCK;

        }
        decryptedData = out.toByteArray();
        out.close();
        // With no charset given, Android uses UTF-8.
        stringDecryptedData = new String(decryptedData);
        return stringDecryptedData;

    }
}
