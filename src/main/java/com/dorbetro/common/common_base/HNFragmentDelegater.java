package com.dorbetro.common.common_base;

import com.dorbetro.common.shake.LogUtil;

/**
 * Logs a fragment's lifecycle messages under the fragment's tag.
 */
public class HNFragmentDelegater {
    private final String tag;

    public HNFragmentDelegater(String tag) {
        this.tag = tag;
    }

    public void logMessage(String message) {
        LogUtil.logWarn(tag, message);
    }

    public void onDestroyView() {
        logMessage("onDestroyView done");
    }
}
