/*
 * Carries the new key string delivered on the up_rsa_pk user topic. HNUserMqttService stores it
 * only when it is non-empty.
 */
package com.dorbetro.app.models.mqttModel;

import com.dorbetro.common.common_model.BaseModel;

public class MUpdateRSAMsg extends BaseModel {
    private String newRsaKey;

    public String getNewRsaKey() {
        return newRsaKey;
    }

    public void setNewRsaKey(String newRsaKey) {
        this.newRsaKey = newRsaKey;
    }
}
