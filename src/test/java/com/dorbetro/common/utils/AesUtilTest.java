/*
 * Encrypts a JSON string with AesUtil under a random 16-character key, checks that the Base64
 * result differs from the input, and decrypts it back with the same key. The `app_name` check
 * confirms the app's resources are loaded.
 */
package com.dorbetro.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;

import com.dorbetro.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesUtilTest {

    @Test
    public void encryptsAndDecryptsWithTheSameKeyUnderTheAppResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Dorbetro", context.getString(R.string.app_name));
        // Sixteen characters, used here as the key for both the encrypt and decrypt calls.
        String key = AesUtil.generateRandomString(16);
        String sealed = AesUtil.encryptBase64("{\"mobile\":\"13800000000\"}", key);
        assertNotEquals("{\"mobile\":\"13800000000\"}", sealed);
        assertEquals("{\"mobile\":\"13800000000\"}", AesUtil.decryptBase64(sealed, key));
    }
}
