/*
 * Decrypts content with a key taken from MmkvStore, chosen by mode. It returns the input unchanged
 * when the input is empty, the mode is not handled, or decryption throws.
 */
package com.dorbetro.common.utils;

import android.text.TextUtils;

public class DecryptUtils {

    public static String decrypt(String content, int decryptMode) {
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // 1: RSA, 3: AES; other modes return the content unchanged
        switch (decryptMode) {
            case 1:
                try {
                    // RsaUtils.decryptRsa reads this content as a hex string.
                    return RsaUtils.decryptRsa(content, MmkvStore.getPersonnelKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    return AesUtil.decryptBase64(content, MmkvStore.getRandomAesKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return content;
    }
}
