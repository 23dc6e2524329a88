/*
 * Static IP settings: the address, net mask, gateway and two DNS servers, all kept as strings with
 * no address validation.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MStaticIpData extends BaseModel{
    private String dns1;
    /**
     * Independent of dns1; either one may stay null if it is never set.
     */
    private String dns2;
    private String gateWay;
    private String ip;
    /**
     * No check links netMask, ip and gateWay, so a gateway outside the subnet is stored as given.
     */
    private String netMask;

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public String getGateWay() {
        return gateWay;
    }

    public String getIp() {
        return ip;
    }

    public String getNetMask() {
        return netMask;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setNetMask(String netMask) {
        this.netMask = netMask;
    }
}
