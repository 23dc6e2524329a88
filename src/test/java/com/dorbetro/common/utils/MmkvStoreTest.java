/*
 * Stores a token under one mobile number and checks that it is still there after MMKV is
 * initialized again. Switching to another number shows "" and switching back brings "token-a"
 * back, so tokens are kept per number.
 */
package com.dorbetro.common.utils;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MmkvStoreTest {

    /** The sign-in token is kept per mobile number and outlives the store instance that wrote it. */
    @Test
    public void tokenSurvivesANewStoreAndBelongsToItsMobile() {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MmkvStore.saveMobile("13800000000");
        MmkvStore.saveToken("token-a");

        // Initializing again stands for a later start of the app; the token must still be there
        // afterwards.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        assertEquals("token-a", MmkvStore.getToken());

        MmkvStore.saveMobile("13900000000");
        // The other number has no token saved, so the result is "".
        assertEquals("", MmkvStore.getToken());
        MmkvStore.saveMobile("13800000000");
        assertEquals("token-a", MmkvStore.getToken());
    }
}
