package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

/**
 * One tile of the router home page: type 1 devices, 2 signal, 3 guest Wi-Fi, 4 internet,
 * 5 security, 6 manager. The setters return this so tiles can be built in one chain.
 */
public class MRouterStatesPageData extends BaseModel {
    private String content;
    private int icon;
    private String title;
    private int type;

    public String getContent() {
        return content;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public MRouterStatesPageData setContent(String content) {
        this.content = content;
        return this;
    }

    public MRouterStatesPageData setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public MRouterStatesPageData setTitle(String title) {
        this.title = title;
        return this;
    }

    public MRouterStatesPageData setType(int type) {
        this.type = type;
        return this;
    }
}
