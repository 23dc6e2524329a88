/*
 * Describes a WAN connection: a wanType string, a connectCategory int, the device sn, and three
 * nested objects for DHCP, PPPoE and static IP settings.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MNetTypeData extends BaseModel{
    /**
     * An int kept alongside the string wanType; no code here links the two.
     */
    private int connectCategory;
    /**
     * The three nested objects are set independently, and each stays null until its own setter
     * runs.
     */
    private MDHCPData dhcp;
    private MPPPOEData pppoe;
    private String sn;
    private MStaticIpData staticIp;
    private String wanType;

    public int getConnectCategory() {
        return connectCategory;
    }

    public MDHCPData getDhcp() {
        return dhcp;
    }

    public MPPPOEData getPppoe() {
        return pppoe;
    }

    public String getSn() {
        return sn;
    }

    public MStaticIpData getStaticIp() {
        return staticIp;
    }

    public String getWanType() {
        return wanType;
    }

    public void setConnectCategory(int connectCategory) {
        this.connectCategory = connectCategory;
    }

    public void setDhcp(MDHCPData dhcp) {
        this.dhcp = dhcp;
    }

    public void setPppoe(MPPPOEData pppoe) {
        this.pppoe = pppoe;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStaticIp(MStaticIpData staticIp) {
        this.staticIp = staticIp;
    }

    public void setWanType(String wanType) {
        this.wanType = wanType;
    }
}
