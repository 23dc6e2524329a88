/*
 * Bean for a WAN port's PPPoE account and password. The setters store values unchecked, and both
 * fields stay null until set.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

/**
 * PPPoE dial-up account of a WAN port.
 */
public class MPPPOEData extends BaseModel {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
