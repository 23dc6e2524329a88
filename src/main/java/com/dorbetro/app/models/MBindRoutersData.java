/*
 * Pairs a list of MRouterListItemData with a separate int count. The two are set independently, so
 * routerNum is not taken from the list's size.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

import java.util.List;

public class MBindRoutersData extends BaseModel {

    /**
     * Null until set; the getter returns this same list reference, not a copy.
     */
    private List<MRouterListItemData> routerListVo;
    private int routerNum;

    public List<MRouterListItemData> getRouterListVo() {
        return routerListVo;
    }

    public int getRouterNum() {
        return routerNum;
    }

    public void setRouterListVo(List<MRouterListItemData> routerListVo) {
        this.routerListVo = routerListVo;
    }

    public void setRouterNum(int routerNum) {
        this.routerNum = routerNum;
    }
}
