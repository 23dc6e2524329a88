/*
 * Turns a sorted request parameter map into one string according to the crypto type: a signature
 * digest for SIGN, an encrypted JSON body for RSA and AES, or plain JSON otherwise. The keys come
 * from MmkvStore: the personnel key for SIGN and RSA, and a random AES key for AES.
 */
package com.dorbetro.common.utils;

import com.google.gson.Gson;
import com.dorbetro.common.retrofit.CryptoType;
import com.dorbetro.common.shake.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class ParamEncryptor {

    public static String encryptParams(TreeMap<String, Object> params, CryptoType cryptoType) {
        if (cryptoType == CryptoType.SIGN) {
            List<String> sl = new ArrayList<>();
            for (String key : params.keySet()) {
                // Keys that start with "_", contain "encrypt" or "file", or equal "headPhoto" are
                // left out of the signature; an empty key makes subSequence throw.
                if (!(key.subSequence(0, 1)).equals("_") && !(key.contains("encrypt")) && !(key.contains("file")) && !(key.equals("headPhoto"))) {
                    sl.add(key);
                }
            }
            String[] sortTree = sl.toArray(new String[sl.size()]);
            Arrays.sort(sortTree);

            StringBuilder signString = new StringBuilder();
            // Null values are skipped; for {b=2, a=1, _t=9}, the string becomes "a=1&b=2" once the
            // trailing '&' is cut below, and an empty map signs "".
            for (String key : sortTree) {
                Object value = params.get(key);
                if (value != null) {
                    signString.append(key + "=" + value.toString() + "&");
                }
            }

            String finalSignString;
            if (signString.length() > 0) {
                finalSignString = signString.substring(0, signString.length() - 1);
            } else {
                finalSignString = "";
            }
            LogUtil.logWarn("EncryptUtilsTag","finalSignString: "+finalSignString);
            // The personnel key is appended to the joined string before hashing, and the digest is
            // upper-cased.
            String md5 = Md5Util.md5(finalSignString + MmkvStore.getPersonnelKey());
            return md5.toUpperCase();

        } else if (cryptoType == CryptoType.RSA) {
            try {
                return RsaUtils.encryptRsa(new Gson().toJson(params).getBytes(), MmkvStore.getPersonnelKey());
            } catch (Exception e) {
                e.printStackTrace();
                // Encryption failures surface as IllegalStateException, so no plain-text body is
                // returned in their place.
                throw new IllegalStateException("RSA encryption failed", e);
            }
        } else if (cryptoType == CryptoType.AES) {
            try {
                return AesUtil.encryptBase64(new Gson().toJson(params), MmkvStore.getRandomAesKey());
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("AES encryption failed", e);
            }
        } else if (cryptoType == CryptoType.PLAINTEXT) {
            return new Gson().toJson(params);
        }
        // Any other type, including a null cryptoType, also produces plain JSON.
        return new Gson().toJson(params);
    }
}
