/*
 * Immutable model holding a single status string fixed at construction and exposed through
 * StatusSource.
 */
package com.dorbetro.common.common_base.elvis_base;

import com.dorbetro.common.common_model.BaseModel;

public class MCommonStatus extends BaseModel implements StatusSource {
    private String status;

    public MCommonStatus(String status) {
        this.status = status;
    }

    @Override
    public String getStatus() {
        return status;
    }
}
