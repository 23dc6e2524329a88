/*
 * Holds one ad's settings as plain fields with matching getters and setters. Nothing is checked or
 * derived, so each getter returns what its setter last stored, or 0 or null if it was never set.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MAdData extends BaseModel {
    /**
     * An int flag rather than a boolean; the code gives its values no meaning, and it defaults to
     * 0.
     */
    private int enable;
    private String jumpUrl;
    private String pageImg;

    /**
     * A long, unlike the int flags, so it can hold values beyond the int range.
     */
    private long showTime;

    private int skipAd;

    public int getEnable() {
        return enable;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getPageImg() {
        return pageImg;
    }

    public long getShowTime() {
        return showTime;
    }

    public int getSkipAd() {
        return skipAd;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setPageImg(String pageImg) {
        this.pageImg = pageImg;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setSkipAd(int skipAd) {
        this.skipAd = skipAd;
    }
}
