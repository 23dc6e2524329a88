/*
 * Checks TopicUtils topic strings. User paths are the current router serial plus "_app" and the
 * joined parts, or "" when no router is saved. Router paths use the given serial plus "_rt", and
 * the search topic is one fixed wildcard.
 */
package com.dorbetro.app.mqtt;

import static org.junit.Assert.assertEquals;

import com.dorbetro.common.utils.MmkvStore;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicUtilsTest {

    @Test
    public void resultTopicsFollowTheSelectedRouter() {
        MMKV.initialize(RuntimeEnvironment.getApplication()); // as HNApplication does at start
        MmkvStore.saveCurrentRouterSn(null);
        // no router selected: screens subscribe to nothing
        assertEquals("", TopicUtils.userPath("wifi_setting_result"));

        MmkvStore.saveCurrentRouterSn("HN123");
        assertEquals("HN123_app/wifi_setting_result", TopicUtils.userPath("wifi_setting_result"));
        // Parts are joined with "/", and "#" is kept as the MQTT multi-level wildcard.
        assertEquals("HN123_app/dev/d1/#", TopicUtils.userPath("dev", "d1", "#"));
        assertEquals("HN9_rt/common_config_service/set_pppoe",
                TopicUtils.routerPath("HN9", "common_config_service", "set_pppoe"));
        assertEquals("hn_rt_search/#", TopicUtils.routerSearchTopic());
    }
}
