/*
 * One router entry in the list of MBindRoutersData. It holds the mac, product and router names,
 * rtId, sn and image url, plus a dynamic int and a select flag.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MRouterListItemData extends BaseModel {

    private String macAddress;
    private String productName;
    private String routerName;
    private String rtId;
    /**
     * The sn, rtId and macAddress are separate strings, and nothing here checks that any of them
     * is set.
     */
    private String sn;

    private String imageUrl;
    /**
     * An int that defaults to 0; no meaning is given to its values here.
     */
    private int dynamic;

    /**
     * Not inherited from MBaseSelectData, so this class has its own select flag but no edit or
     * position fields.
     */
    private boolean select;

    public int getDynamic() {
        return dynamic;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductName() {
        return productName;
    }

    public String getRouterName() {
        return routerName;
    }

    public String getRtId() {
        return rtId;
    }

    public String getSn() {
        return sn;
    }

    public boolean isSelect() {
        return select;
    }

    public void setDynamic(int dynamic) {
        this.dynamic = dynamic;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRouterName(String routerName) {
        this.routerName = routerName;
    }

    public void setRtId(String rtId) {
        this.rtId = rtId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
