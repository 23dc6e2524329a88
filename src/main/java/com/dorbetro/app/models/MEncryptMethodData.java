/*
 * Pairs an encryption name with an encryption type string. Neither value is checked, so any pair
 * can be stored.
 */
package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

public class MEncryptMethodData extends BaseModel {
    /**
     * Both fields default to null until their setters run.
     */
    private String encryptionName;
    private String encryptionType;

    public String getEncryptionName() {
        return encryptionName;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionName(String encryptionName) {
        this.encryptionName = encryptionName;
    }

    public void setEncryptionType(String encryptionType) {
        this.encryptionType = encryptionType;
    }
}
